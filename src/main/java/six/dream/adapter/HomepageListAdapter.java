/*
 * Binds FlowTag rows, each with a title, content and square image, into a ListView2ScrollView. The
 * image key is getImageUri() + getUri(). getView shows a bitmap already stored on the tag.
 * Otherwise loadImage checks the adapter's BitmapCache2 under that key, and if that misses it
 * shows a gray placeholder and starts an ImageLoadTask. Each task is tracked in pendingTasks until
 * it finishes or is cancelled, and cancelAll cancels every tracked task. A finished task finds its
 * row by the key set as the image view's tag, sets the image and stores the bitmap on the FlowTag
 * so later binds skip loading.
 */
package six.dream.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import six.dream.R;
import six.dream.util.BitmapCache2;
import six.dream.util.BitmapLoader;
import six.dream.custom.ListView2ScrollView;
import six.dream.model.FlowTag;

public class HomepageListAdapter extends BaseAdapter {
	private List<FlowTag> tags;
	private ListView2ScrollView listView;
	private BitmapCache2 bitmapCache;
	/**
	 * Tasks are added in loadImage and removed in onPostExecute or onCancelled. AsyncTask runs all
	 * of these on the main thread.
	 */
	private Set<ImageLoadTask> pendingTasks;
	private Context context;
	private LayoutInflater inflater;
	private int imageSize;
	private String defaultText = "";

	public HomepageListAdapter(Context context, List<FlowTag> tags,
			int imageSize, ListView2ScrollView listView) {
		this.context = context;
		this.tags = tags;
		this.imageSize = imageSize;
		this.listView = listView;
		inflater = LayoutInflater.from(this.context);
		bitmapCache = new BitmapCache2();
		pendingTasks = new HashSet<ImageLoadTask>();
	}

	private void loadImage(FlowTag tag, ImageView imageView) {
		Bitmap bitmap = null;
		// The cache is consulted only when getUri() is non-empty. Otherwise bitmap stays null and
		// a load task is started anyway.
		if (tag.getUri() != null && !"".equals(tag.getUri())) {
			bitmap = bitmapCache.getBitmap(tag.getImageUri() + tag.getUri());
		}

		if (bitmap == null || bitmap.isRecycled()) {
			imageView.setImageResource(R.color.lightgray);
			ImageLoadTask imageLoadTask = new ImageLoadTask();
			pendingTasks.add(imageLoadTask);
			imageLoadTask.execute(tag);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * 取消所有正在下载或等待下载的任务。
	 * 
	 */
	public void cancelAll() {
		if (pendingTasks != null) {
			for (ImageLoadTask task : pendingTasks) {
				// Removal happens later in onCancelled on the main thread, so this loop does not
				// change the set while walking it.
				task.cancel(true);
			}
		}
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A position past the end returns null instead of throwing.
		if (tags.size() <= position)
			return null;
		FlowTag tag = tags.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.homepage2_list_item, null);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.homepage2_list_img);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.homepage2_list_img_name);
			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.homepage2_list_img_content);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					imageSize, imageSize);
			viewHolder.imageView.setLayoutParams(params);
			viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
		// defaultText is cleared first, so a row whose tag has no tags shows no title.
		defaultText = "";
		if (tag.getTags() != null && !"".equals(tag.getTags())) {
			// Only the first CRLF-separated entry is used; for example "a\r\nb" gives "a".
			String[] splittedTags = tag.getTags().split("\r\n");
			if (splittedTags.length > 0)
				defaultText = splittedTags[0];
		}

		// A name that is null, empty or the literal text "null" falls back to defaultText.
		if (tag.getName() != null && !"null".equals(tag.getName())
				&& !"".equals(tag.getName()))
			viewHolder.titleView.setText(tag.getName());
		else
			viewHolder.titleView.setText(defaultText);
		viewHolder.contentView.setText(tag.getContent());
		// This tag is the key onPostExecute passes to findViewWithTag.
		viewHolder.imageView.setTag(tag.getImageUri() + tag.getUri());
		if (tag.getBitmap() != null && !tag.getBitmap().isRecycled())
			viewHolder.imageView.setImageBitmap(tag.getBitmap());
		else
			loadImage(tag, viewHolder.imageView);
		return convertView;
	}

	public class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {
		private String url;
		private FlowTag tag;

		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap bitmap = null;
			tag = (FlowTag) params[0];
			url = tag.getImageUri() + tag.getUri();

			// A task cancelled before it starts skips the load and returns null.
			if (!isCancelled()) {
				BitmapLoader bitmapLoader = new BitmapLoader();
				try {
					// Any exception is printed and leaves bitmap null. onPostExecute then skips
					// the image, so the placeholder stays.
					bitmap = bitmapLoader.loadBitmap(url, context, bitmapCache,
							imageSize, imageSize);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			ImageView imageView = (ImageView) listView.findViewWithTag(url);
			if (bitmap != null) {
				// the row may have been recycled for another item meanwhile
				if (imageView != null)
					imageView.setImageBitmap(bitmap);
				tag.setBitmap(bitmap);
			}
			// The task is dropped from tracking whether or not a bitmap came back.
			pendingTasks.remove(this);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			pendingTasks.remove(this);
		}
	}

	public class ViewHolder {
		public ImageView imageView;
		public TextView titleView;
		public TextView contentView;
	}

}
