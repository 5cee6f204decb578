/*
 * Backs a grid of local images with a checkbox on each cell, and keeps a list of checked items
 * that the caller reads through getSelected and resets through clearSelection. getView binds each
 * cell from its DownLoadImage. If the item already holds a bitmap, that is shown; otherwise a
 * background task reads the adapter's own BitmapCache2 or decodes the file at the item's path.
 * When the task finishes, it finds the target cell by searching the grid for the path used as a
 * view tag. Checkbox clicks flip the item's own selected flag and add the item to, or drop it
 * from, the shared list.
 */
package six.dream.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import six.dream.R;
import six.dream.util.BitmapCache2;
import six.dream.util.BitmapLoader;
import six.dream.util.PathConfig;
import six.dream.model.DownLoadImage;

public class DownloadManagerAdapter extends BaseAdapter {
	private Context context;
	private List<DownLoadImage> items;
	/**
	 * Filled by CheckListener in click order. Each entry also has its selected flag set.
	 */
	private List<DownLoadImage> selectedItems;
	private GridView gridView;
	private LayoutInflater inflater;
	private BitmapCache2 bitmapCache;

	public DownloadManagerAdapter(Context context, List<DownLoadImage> items,
			GridView gridView) {
		this.context = context;
		this.items = items;
		this.gridView = gridView;
		selectedItems = new ArrayList<DownLoadImage>();
		this.inflater = LayoutInflater.from(this.context);
		bitmapCache = new BitmapCache2();
	}

	/**
	 * Returns the live field, not a copy, so later checkbox clicks and clearSelection change the
	 * list the caller already holds.
	 */
	public List<DownLoadImage> getSelected() {
		return selectedItems;
	}

	/**
	 * Each flag is cleared before the list is emptied, because getView checks the box from the
	 * item's flag, not from this list.
	 */
	public void clearSelection() {
		for (int i = 0; i < selectedItems.size(); i++) {
			DownLoadImage image = selectedItems.get(i);
			image.setSelected(false);
		}
		selectedItems.clear();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownLoadImage image = items.get(position);
		ViewHolder viewHolder = null;
		// Inflation, view lookup and square sizing run only for a new cell; a recycled cell gets
		// its holder back from the view tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.download_manager_item, null);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.download_manager_item_img);
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.download_manager_item_checkbox);
			viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Each image is a square halfScreenWidth pixels on a side, the same size
			// BitmapLoadTask decodes to.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					PathConfig.halfScreenWidth, PathConfig.halfScreenWidth);
			viewHolder.imageView.setLayoutParams(params);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
		// Every bind shows the item's own selection. The box is shown only for items whose
		// isVisible() is true.
		viewHolder.checkBox.setChecked(image.isSelected());
		viewHolder.checkBox.setVisibility(image.isVisible() ? View.VISIBLE
				: View.GONE);
		// The path tag is the key onPostExecute passes to findViewWithTag to locate this cell
		// later.
		viewHolder.imageView.setTag(image.getPath());
		if (image.getBitmap() != null)
			viewHolder.imageView.setImageBitmap(image.getBitmap());
		else {
			// A new task starts on every bind of an item that has no bitmap yet, so binding the
			// same item twice before a load ends starts two tasks.
			BitmapLoadTask bitmapLoadTask = new BitmapLoadTask();
			bitmapLoadTask.execute(image);
		}
		// A fresh listener on each bind ties the box to the current item, replacing the listener
		// left by the cell's previous item.
		viewHolder.checkBox.setOnClickListener(new CheckListener(image));
		return convertView;
	}

	public class ViewHolder {
		public ImageView imageView;
		public CheckBox checkBox;
	}

	private class BitmapLoadTask extends AsyncTask<Object, Integer, Bitmap> {
		/**
		 * Set in doInBackground and read in onPostExecute, which runs after it.
		 */
		private DownLoadImage image;

		@Override
		protected Bitmap doInBackground(Object... params) {
			image = (DownLoadImage) params[0];
			// The cache is checked first. A file is decoded only on a miss, sampled to a
			// halfScreenWidth square.
			Bitmap bitmap = bitmapCache.getBitmap(image.getPath());
			if (bitmap == null) {
				BitmapLoader loader = new BitmapLoader();
				bitmap = loader.decodeSampledBitmap(image.getPath(),
						PathConfig.halfScreenWidth, PathConfig.halfScreenWidth);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Null when no view in the grid carries this path as its tag, for example after the
			// cell was recycled for another item. The bitmap is still stored on the item and in
			// the cache below.
			ImageView imageView = (ImageView) gridView.findViewWithTag(image
					.getPath());
			if (imageView != null) {
				imageView.setImageBitmap(bitmap);
			}
			image.setBitmap(bitmap);
			bitmapCache.cacheBitmap(image.getPath(), bitmap);
		}

	}

	private class CheckListener implements View.OnClickListener {
		private DownLoadImage image;

		public CheckListener(DownLoadImage image) {
			this.image = image;
		}

		@Override
		public void onClick(View v) {
			// The toggle follows the item's flag. indexOf guards the remove, so an item flagged
			// selected but missing from the list is just unflagged.
			if (image.isSelected()) {
				image.setSelected(false);
				if (selectedItems.indexOf(image) > -1)
					selectedItems.remove(image);
			} else {
				image.setSelected(true);
				selectedItems.add(image);
			}
		}

	}
}
