/*
 * Fills a grid with FlowTag cells, each a square image under a partly transparent title strip.
 * Images are found in three steps: a bitmap already stored on the tag, then the adapter's
 * BitmapCache2 under getImageUri() + getUri(), then a tracked ImageLoadTask. The task receives the
 * ImageView itself. On completion it sets the image only if that view's tag still equals the
 * task's key, and it always stores the bitmap on the FlowTag. The constructor registers the
 * adapter as the grid's scroll listener.
 */
package six.dream.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import six.dream.R;
import six.dream.util.BitmapCache2;
import six.dream.util.BitmapLoader;
import six.dream.model.FlowTag;

public class PhotoWallAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	private List<FlowTag> tags;
	private BitmapCache2 bitmapCache;
	private Set<ImageLoadTask> pendingTasks;
	private Context context;
	private GridView gridView;
	private int imageSize;
	private String defaultText = "";

	public PhotoWallAdapter(Context context, List<FlowTag> tags,
			GridView gridView, int imageSize) {
		this.gridView = gridView;
		this.tags = tags;
		this.context = context;
		this.imageSize = imageSize;
		bitmapCache = new BitmapCache2();
		pendingTasks = new HashSet<ImageLoadTask>();
		// A GridView keeps one scroll listener, so this replaces any listener set before.
		this.gridView.setOnScrollListener(this);
	}

	private void loadImage(FlowTag tag, ImageView imageView) {
		Bitmap bitmap = null;
		if (tag.getUri() != null && !"".equals(tag.getUri())) {
			bitmap = bitmapCache.getBitmap(tag.getImageUri() + tag.getUri());
		}

		// A null or recycled cache entry shows the gray placeholder and starts a tracked load.
		if (bitmap == null || bitmap.isRecycled()) {
			imageView.setImageResource(R.color.lightgray);
			ImageLoadTask imageLoadTask = new ImageLoadTask();
			pendingTasks.add(imageLoadTask);
			// The view travels as the second parameter and is read back in doInBackground as
			// params[1].
			imageLoadTask.execute(tag, imageView);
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
		FlowTag tag = tags.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.photo_wall_item, null);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.photowall_item_text);
			viewHolder.layout = (LinearLayout) convertView
					.findViewById(R.id.photowall_item_layout);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.photowall_item_img);
			viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Alpha 100 out of 255 makes the title strip's background drawable partly transparent.
			// It is set only when the cell is first inflated.
			viewHolder.layout.getBackground().setAlpha(100);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					imageSize, imageSize);
			viewHolder.imageView.setLayoutParams(params);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
		// defaultText is cleared first, so a row whose tag has no tags shows no title.
		defaultText = "";
		if (tag.getTags() != null && !"".equals(tag.getTags())) {
			// Only the first CRLF-separated entry becomes the fallback; for example "a\r\nb" gives
			// "a".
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
		// onPostExecute compares this tag with its key before setting the image.
		viewHolder.imageView.setTag(tag.getImageUri() + tag.getUri());
		if(tag.getBitmap()!=null&&!tag.getBitmap().isRecycled())
			viewHolder.imageView.setImageBitmap(tag.getBitmap());
		else
			loadImage(tag, viewHolder.imageView);
		return convertView;
	}
	class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {
		private ImageView imageView;
		private FlowTag tag;

		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap bitmap = null;
			tag = (FlowTag) params[0];
			// The task keeps this view until it finishes, even if the grid recycles the view for
			// another item.
			imageView = (ImageView) params[1];

			// A task cancelled before it starts skips the load. An exception is printed and leaves
			// bitmap null.
			if (!isCancelled()) {
				BitmapLoader bitmapLoader = new BitmapLoader();
				try {
					bitmap = bitmapLoader.loadBitmap(
							tag.getImageUri() + tag.getUri(), context,
							bitmapCache, imageSize, imageSize);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (imageView != null && bitmap != null) {
				// A row rebound to another item meanwhile keeps that item's image.
				if ((tag.getImageUri() + tag.getUri()).equals(imageView.getTag()))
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
		public TextView titleView;
		public LinearLayout layout;
		public ImageView imageView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
}
