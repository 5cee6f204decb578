/*
 * Binds FlowTag entries to home-list rows with a square image, a title and the content text. A
 * row's image comes from the FlowTag's cached bitmap while it is usable, otherwise from an
 * ImageLoader request for imageUri followed by uri, with an ImageLoadListener built from this
 * adapter and the tag. Row taps go to a TabSelectClickListener holding the shared Handler and the
 * row position.
 */
package six.dream.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import six.dream.R;
import six.dream.listener.TabSelectClickListener;
import six.dream.model.FlowTag;
import six.dream.util.BitmapUtils;

public class HomeListAdapter extends BaseAdapter {
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private Context context;
    private List<FlowTag> flowTags;
    /**
     * Side length in pixels of the square image, applied only when a row is first inflated.
     */
    private int imageSize;
    private Handler handler;
    private DisplayImageOptions displayOptions;
    private String firstTag = "";

    public HomeListAdapter(Context context,
                           List<FlowTag> flowTags, int imageSize,
                           ImageLoader imageLoader, Handler handler) {
        this.context = context;
        this.flowTags = flowTags;
        this.imageSize = imageSize;
        this.handler = handler;
        this.inflater = LayoutInflater.from(this.context);
        this.imageLoader = imageLoader;
        this.displayOptions = BitmapUtils.createDisplayOptions();

    }

    private void loadImage(FlowTag tag, ImageView image) {
        // The request URL is the plain concatenation of the two parts, e.g. base "/img/" and uri
        // "a.jpg" give "/img/a.jpg"; getView sets the same string as the ImageView's tag.
        imageLoader.displayImage(tag.getImageUri() + tag.getUri(), image, displayOptions, new ImageLoadListener(this, tag));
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
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if(flowTags.size()<=position){
             return null;
        }
        FlowTag tag = flowTags.get(position);
        HomeListHolder holder;
        if (view == null) {
            holder = new HomeListHolder();
            view = inflater.inflate(R.layout.homepage2_list_item,
                    null);
            holder.image = (ImageView) view
                    .findViewById(R.id.homepage2_list_img);
            holder.name = (TextView) view
                    .findViewById(R.id.homepage2_list_img_name);
            holder.content = (TextView) view
                    .findViewById(R.id.homepage2_list_img_content);
            holder.layout = (LinearLayout) view
                    .findViewById(R.id.homepage2_list_item_layout);
            // The square size and CENTER_INSIDE scaling are set once at inflation and stay with
            // the recycled view.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    imageSize, imageSize);
            holder.image.setLayoutParams(lp);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view.setTag(holder);
        } else {
            holder = (HomeListHolder) view.getTag();
        }
        firstTag = "";
        // The first CRLF-separated entry of the tags string is the fallback title; e.g. tags "sky"
        // CR LF "sea" give "sky".
        if (tag.getTags() != null && !"".equals(tag.getTags())) {
            String[] arr = tag.getTags().split("\r\n");
            if(arr.length>0) {
                firstTag = arr[0];
            }
        }
        // A null or empty name, or the literal text "null", falls back to the first tag, or to an
        // empty title when there are no tags.
        if (tag.getName() != null && !"null".equals(tag.getName())
                && !"".equals(tag.getName())) {
            holder.name.setText(tag.getName());
        } else {
            holder.name.setText(firstTag);
        }

        holder.content.setText(tag.getContent());

        holder.image.setTag(tag.getImageUri() + tag.getUri());

        //图片是否在内存中
         /*
            1.判断bitmap是否为null,是否回收
            2.bitmap为null,加载,为回收,使用
         */

        if(tag.getBitmap() == null || tag.getBitmap().isRecycled()) {
            // Reload when the tag has no bitmap or its bitmap was recycled, since drawing a
            // recycled Bitmap throws.
            loadImage(tag, holder.image);
        }else{
            holder.image.setImageBitmap(tag.getBitmap());
        }
        // A new listener per bind keeps the position current for recycled rows.
        holder.layout.setOnClickListener(new TabSelectClickListener(handler,position));
        return view;
    }

    public class HomeListHolder {
        public ImageView image;
        public TextView name;
        public TextView content;
        public LinearLayout layout;
    }
}
