/*
 * Binds a list of FlowTag categories to rows that each show the tag's name and a local drawable
 * picked by the tag's gid. Row views are inflated once and then recycled, with their child views
 * cached in a ContainerClassHolder kept as the view's tag. A tap on a row does not act directly;
 * it sends the row position to the Handler given at construction, as a message with what 100001
 * and arg1 set, so whoever owns that Handler reacts to the choice.
 */
package six.dream.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import six.dream.R;
import six.dream.model.FlowTag;

/**
 * 容器点击进去的多个类目适配器
 */
public class ContainerClassAdapter extends BaseAdapter {

    /**
     * Made once from the context in the constructor and reused for every row inflation.
     */
    private LayoutInflater inflater;
    /**
     * Kept by reference, not copied; getCount and getView read it live, so after changing the list
     * its owner has to call notifyDataSetChanged for the view to catch up.
     */
    private List<FlowTag> flowTags;
    private Context context;
    /**
     * Receives every row-click message; its handling runs on the thread of the Handler's looper.
     */
    private Handler handler;

    public ContainerClassAdapter(List<FlowTag> flowTags, Context context, Handler handler) {
        this.flowTags = flowTags;
        this.context = context;
        this.handler = handler;
        // LayoutInflater.from is called right away, so the context has to be non-null when the
        // adapter is built.
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return flowTags.size();
    }

    @Override
    public Object getItem(int position) {
        return flowTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot in the list rather than a
        // particular FlowTag.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Positions at or past the list size give null instead of an out-of-bounds read; with
        // three tags, position 3 returns null.
        if(flowTags.size()<=position){
            return null;
        }
        FlowTag tag = flowTags.get(position);
        ContainerClassHolder holder;
        // Inflation and the three findViewById lookups happen only for a new row; a recycled row
        // reuses the holder stored on its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.container_class, null);
            holder = new ContainerClassHolder();
            holder.layout = (LinearLayout) view
                    .findViewById(R.id.container_class_layout);
            holder.image = (ImageView) view
                    .findViewById(R.id.container_class_img);
            holder.name = (TextView) view
                    .findViewById(R.id.container_class_text);
            view.setTag(holder);
        } else {
            holder = (ContainerClassHolder) view.getTag();
        }
        // The name is set on every bind, since a recycled row still holds the text of the tag it
        // showed before.
        holder.name.setText(tag.getName());

        // A fresh listener is made on each bind so a recycled row reports its current position,
        // not the one it was first built for.
        holder.layout.setOnClickListener(new ContainerClickListener(position));

        // Gids 142 through 174 and 177 each select one drawable, e.g. gid 150 selects
        // military_weapons; 175, 176 and any other gid match no case, so the image keeps whatever
        // background it already had.
        switch(tag.getGid()){
            case 142:
                // The icon is drawn as the ImageView's background rather than its image content.
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.plant_flower));
                break;
            case 143:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.beauty_scenic));
                break;
            case 144:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.advertising_creative));
                break;
            case 145:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.city_street));
                break;
            case 146:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cartoon_funny));
                break;
            case 147:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sports));
                break;
            case 148:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.car));
                break;
            case 149:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.digital_computer));
                break;
            case 150:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.military_weapons));
                break;
            case 151:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pet_star));
                break;
            case 152:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.fruit_food));
                break;
            case 153:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.fashion_trend));
                break;
            case 154:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.domestic_woman_star));
                break;
            case 155:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.domestic_actor));
                break;
            case 156:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gangtai_mx));
                break;
            case 157:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.west_star));
                break;
            case 158:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.japan_korea_star));
                break;
            case 159:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.charm_female));
                break;
            case 160:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.vehicle));
                break;
            case 161:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.film_performance));
                break;
            case 162:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.curiosity_curio));
                break;
            case 163:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.creative_photography));
                break;
            case 164:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.game_wallpaper));
                break;
            case 165:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.art));
                break;
            case 166:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.world_characters));
                break;
            case 167:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.engine_construct));
                break;
            case 168:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.odd_graphs_jin));
                break;
            case 169:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.animal_world));
                break;
            case 170:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.geographical_wonders));
                break;
            case 171:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.humanistic_history));
                break;
            case 172:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.famous_brand));
                break;
            case 173:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bird));
                break;
            case 174:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.insect_expo));
                break;
            case 177:
                holder.image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.creative_design));
                break;
        }
        return view;
    }

    /**
     * Holds the child views of one inflated row so they are looked up once per inflation, not once
     * per bind.
     */
    public class ContainerClassHolder {
        public ImageView image;
        public TextView name;
        public LinearLayout layout;
    }

    /**
     * 点击的多个tag
     */
    private class ContainerClickListener implements View.OnClickListener {
        /**
         * The -1 default is always replaced, since the only constructor stores the position passed
         * in.
         */
        private int position = -1;


        public ContainerClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // obtainMessage takes a Message from the shared pool with this handler as target; arg1
            // carries the clicked position and what 100001 tells the receiver which event it is.
            final Message message = handler.obtainMessage();
            message.arg1 = position;
            message.what = 100001;
            // Queued, not handled inline: onClick returns before the message is processed on the
            // handler's thread.
            handler.sendMessage(message);
        }
    }

}
