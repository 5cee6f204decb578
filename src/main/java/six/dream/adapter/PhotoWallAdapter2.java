/*
 * Binds FlowTag entries to photo-wall cells showing a square, centre-cropped image with a title on
 * a semi-transparent strip. Each cell reuses the FlowTag's cached bitmap while it is still usable,
 * and otherwise asks the ImageLoader for imageUri followed by uri, with a FlowTagImageListener
 * that stores the result back on the tag.
 */
package six.dream.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import six.dream.R;
import six.dream.model.FlowTag;
import six.dream.util.BitmapUtils;

public class PhotoWallAdapter2 extends BaseAdapter {

    private Context context;
    private List<FlowTag> tags;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private int imageSize;
    /**
     * Title fallback, set from the first entry of a tag's tags string and held on the adapter
     * between getView calls.
     */
    private String firstTag= "";

    public PhotoWallAdapter2(Context context, List<FlowTag> tags,ImageLoader imageLoader, int imageSize) {

        this.tags = tags;
        this.context = context;
        this.imageSize = imageSize;
        this.imageLoader=imageLoader;
        this.displayOptions= BitmapUtils.createDisplayOptions();

    }
    // 加载图片
    private void loadImage(FlowTag tag, ImageView image) {
        // The URL is the plain concatenation of the two parts, the same string getView sets as the
        // ImageView's tag.
        imageLoader.displayImage(tag.getImageUri()+tag.getUri(),image,displayOptions, new FlowTagImageListener(this, tag));
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FlowTag tag=tags.get(position);

        PhotoWallHolder holder;
        if (view==null) {
            holder=new PhotoWallHolder();
            view = LayoutInflater.from(context).inflate(R.layout.photo_wall_item,null);
            holder.title = (TextView) view.findViewById(R.id.photowall_item_text);
            holder.background = (LinearLayout) view.findViewById(R.id.photowall_item_layout);
            holder.image = (ImageView) view.findViewById(R.id.photowall_item_img);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Alpha runs from 0 to 255, so 100 leaves the strip's background about 39% opaque.
            holder.background.getBackground().setAlpha(100);// 设置为半透明
            // RelativeLayout params make the image a square of imageSize pixels; they are set once
            // at inflation and stay with the recycled cell.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageSize, imageSize);
            holder.image.setLayoutParams(lp);
            view.setTag(holder);
        }else{
            holder=(PhotoWallHolder) view.getTag();
        }
        // Tags are CRLF-separated and the first entry is the fallback title, e.g. "sky" CR LF
        // "sea" gives "sky".
        if (tag.getTags()!=null&&!"".equals(tag.getTags())) {
            String[] arr = tag.getTags().split("\r\n");
            if(arr.length>0){
                firstTag=arr[0];
            }
        }
        // The name wins unless it is null, empty or the literal text "null".
        if(tag.getName()!=null && !"null".equals(tag.getName())&&!"".equals(tag.getName())){
            holder.title.setText(tag.getName());
        }else{
            holder.title.setText(firstTag);
        }


        holder.image.setTag(tag.getImageUri() + tag.getUri());

        //图片是否在内存中
         /*
            1.判断bitmap是否为null,是否回收
            2.bitmap为null,加载,为回收,使用
         */
        if(tag.getBitmap() == null || tag.getBitmap().isRecycled()) {
            // A missing or recycled bitmap triggers a fresh load, since drawing a recycled Bitmap
            // throws.
            loadImage(tag, holder.image);
        }else{
            holder.image.setImageBitmap(tag.getBitmap());
        }
        return view;
    }

    public class PhotoWallHolder {
        public ImageView image;
        public TextView title;
        public LinearLayout background;
    }
}
