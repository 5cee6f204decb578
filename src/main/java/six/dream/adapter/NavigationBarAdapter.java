/*
 * Binds NavigationBarBean entries to navigation-bar items, each an icon and a title showing the
 * bean's name. The item at position 0 is styled apart from the rest. Whether its icon shows
 * depends on the static HomePage2Activity.interestImagesOutdated flag, read at bind time, so items
 * have to be rebound before a flag change appears.
 */
package six.dream.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import six.dream.HomePage2Activity;
import six.dream.R;
import six.dream.model.NavigationBarBean;

public class NavigationBarAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<NavigationBarBean> beans;

    public NavigationBarAdapter(Context context,
                                List<NavigationBarBean> beans, Handler handler) {
        this.beans = beans;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return beans.size();

    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        NavigationBarHolder holder;
        // Only a new item is inflated; a recycled one reuses the NavigationBarHolder from its tag.
        if (view == null) {

            holder = new NavigationBarHolder();
            view = inflater.inflate(R.layout.homepage_class_textview_item,
                    null);
            holder.icon = (ImageView) view
                    .findViewById(R.id.homepage_class_text_icon);
            holder.title = (TextView) view
                    .findViewById(R.id.homepage_class_text);
            view.setTag(holder);
        } else {
            holder = (NavigationBarHolder) view.getTag();
        }
        // The position must be inside the list, since beans.get is read without a guard.
        holder.title.setText(beans.get(position).getName());
        // Only position 0 is styled: its title turns green, and its icon is made visible when
        // HomePage2Activity.interestImagesOutdated is true. Other rows, recycled ones too, get the plain
        // colour and no icon.
        if (position == 0) {
            holder.title.setTextColor(context.getResources().getColor(
                    R.color.green));
            // When the flag is false the icon's visibility is not touched, so it keeps the state
            // from the inflated layout or from its previous bind.
            if(HomePage2Activity.interestImagesOutdated){
                holder.icon.setVisibility(View.VISIBLE);
            }
        } else {
            holder.title.setTextColor(context.getResources().getColor(
                    R.color.homepage_class_txt_color));
            holder.icon.setVisibility(View.GONE);
        }

        return view;
    }
    public class NavigationBarHolder {
        public TextView title;
        public ImageView icon;
    }

}
