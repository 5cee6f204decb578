/*
 * Builds one pager page per FlowTag, each an inflated image view with a progress bar.
 * instantiateItem works out the image URL from the tag, stores it as the view's tag, attaches the
 * shared click listener and starts an ImageLoadTask. The task decodes the bitmap on a worker
 * thread through BitmapLoader and the supplied BitmapCache2, targeting the screen width in both
 * dimensions. Back on the main thread it hides the progress bar, shows the bitmap and stores it on
 * the tag. The context must be an Activity, because the task casts it to read the display width.
 */
package six.dream.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.List;

import six.dream.R;
import six.dream.model.FlowTag;
import six.dream.util.BitmapCache2;
import six.dream.util.BitmapLoader;
import six.dream.util.BitmapUtils;

@SuppressWarnings("unused")
public class VScreenViewPagerAdapter extends PagerAdapter {
	private List<FlowTag> tags;
	private BitmapCache2 imageCache;
	private Context context;

	private LayoutInflater inflater;
	private OnClickListener clickListener;

	public VScreenViewPagerAdapter(Context context, List<FlowTag> tags,
			BitmapCache2 imageCache, OnClickListener clickListener) {
		this.context = context;
		this.tags = tags;
		this.imageCache = imageCache;
		this.inflater = LayoutInflater.from(context);
		this.clickListener = clickListener;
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
		if (null != tag.getImageUri() && !tag.getImageUri().startsWith("http://")) {
			uri = "http://" + tag.getImageUri() + tag.getUri();
		} else if (tag.getImageUri() != null) {
			uri = tag.getImageUri() + tag.getUri();
		
		}
		Log.d("VScreenViewPagerAdapter", "图片路径=" + uri);
		// Storing the URL as the view's tag lets any code holding only the view read it back with
		// getTag.
		imageView.setTag(uri);
		imageView.setOnClickListener(clickListener);

		// The task casts params[0] to params[3] in exactly this order (view, URL, progress bar,
		// tag), so reordering these arguments causes a ClassCastException.
		new ImageLoadTask().execute(imageView, uri, progressBar, tag);
		((ViewPager) view).addView(layout, 0);
		// The inflated layout itself is the page key, which is what isViewFromObject compares
		// against and what destroyItem removes.
		return layout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	private class ImageLoadTask extends AsyncTask<Object, Integer, Bitmap> {
		private ImageView imageView;
		private ProgressBar progressBar;
		private String url;
		private FlowTag tag;

		@Override
		protected Bitmap doInBackground(Object... params) {
			imageView = (ImageView) params[0];
			url = (String) params[1];
			progressBar = (ProgressBar) params[2];
			tag = (FlowTag) params[3];
			// The screen width is used as both the target width and height passed to loadBitmap.
			int width = ((Activity) context).getWindowManager()
					.getDefaultDisplay().getWidth();

			BitmapLoader loader = new BitmapLoader();
			Bitmap bitmap = loader.loadBitmap(url, context, imageCache, width,
					width);
			// A null result from the loader, for example when the URL is null or loading fails, is
			// replaced by the empty_photo resource, so onPostExecute always gets a bitmap to show.
			if (null == bitmap)
				bitmap = BitmapUtils.decodeResource(context,
						R.drawable.empty_photo);

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// onPostExecute runs on the main thread, so touching the views and the tag here
			// happens after the background decode finishes.
			progressBar.setVisibility(View.GONE);
			imageView.setImageBitmap(result);
			tag.setBitmap(result);
		}
	}

}
