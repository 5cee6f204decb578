/*
 * Builds one pager page per FlowTag, each an inflated image view with a progress bar. Loading is
 * handed to the shared Universal Image Loader rather than to a hand-made task. instantiateItem
 * derives the URL from the tag, stores it as the view's tag and attaches one ScreenClickListener
 * shared by every page. It then calls displayImage with a ProgressImageListener built with this
 * adapter, that page's progress bar and the tag. The imageLoader and handler fields are
 * package-private, so classes in this package, such as those listeners, can reach them.
 */
package six.dream.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import six.dream.R;
import six.dream.model.FlowTag;

public class VScreenViewPagerAdapter2 extends PagerAdapter {

	private List<FlowTag> tags;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Built once in the field initializer, before the constructor body runs, and shared by every
	 * page.
	 */
	private OnClickListener clickListener = new ScreenClickListener(this);
	ImageLoader imageLoader; // 用于加载图片
	Handler handler;
	private DisplayImageOptions displayOptions;

	public VScreenViewPagerAdapter2(Context context, List<FlowTag> tags,
			Handler handler, ImageLoader imageLoader) {
		this.tags = tags;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.imageLoader = imageLoader;
		this.handler = handler;
		// The options show empty_photo while loading and when the URI is empty. They cache in
		// memory and on disk and decode to the exact target size in RGB_565, at 2 bytes per pixel
		// instead of 4. They also clear the view before loading, so it never shows a previous
		// image, and fade the result in over 100 ms.
		this.displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.empty_photo).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
	}

	@Override
	public void destroyItem(View view, int position, Object object) {
		((ViewPager) view).removeView((View) object);
	}

	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public Object instantiateItem(View view, int position) {
		FlowTag tag = tags.get(position);
		View layout = inflater.inflate(R.layout.vscreenviewpager_item, null);
		ImageView imageView = (ImageView) layout
				.findViewById(R.id.viewpager_image);
		ProgressBar progressBar = (ProgressBar) layout
				.findViewById(R.id.viewpager_loading);
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ScaleType.FIT_CENTER);
		String uri = null;
		if (null == tag.getImageUri() || "".equals(tag.getImageUri())) {
			uri = tag.getUri();
		} else {
			if (!tag.getImageUri().startsWith("http://")) {
				uri = "http://" + tag.getImageUri() + tag.getUri();
			} else {
				uri = tag.getImageUri() + tag.getUri();

			}
		}

		imageView.setTag(uri);
		imageView.setOnClickListener(clickListener);
		imageLoader.displayImage(uri, imageView, displayOptions,
				new ProgressImageListener(this, progressBar, tag));
		((ViewPager) view).addView(layout, 0);
		return layout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

}
