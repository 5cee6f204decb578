/*
 * Supplies list rows for a list of Businesses, inflating a look_item row only when no recycled
 * view is given and keeping its three widgets in a holder stored as the view's tag. Each getView
 * writes the screen width and a height of 60 onto the model, then fills in the store name and
 * content. It shows the model's own bitmap when that bitmap is still usable; otherwise the shared
 * ImageLoader fetches the image URL, using options from BitmapUtils and a BusinessImageListener
 * built with this adapter and the model. The context must be an Activity.
 */
package six.dream.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import six.dream.R;
import six.dream.custom.RoundAngleImageView;
import six.dream.model.Businesses;
import six.dream.util.BitmapUtils;

public class BusinessAdapter extends BaseAdapter {
	private Context context;
	private List<Businesses> businesses;
	private LayoutInflater inflater;
	private int screenWidth; // 屏幕宽度
	private int imageHeight = 60; // 图片高度
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	public BusinessAdapter(Context context, List<Businesses> businesses,
			ImageLoader imageLoader) {
		this.context = context;
		this.businesses = businesses;
		this.inflater = LayoutInflater.from(this.context);
		// The cast throws ClassCastException for any non-Activity context, and the width is read
		// once here, so later display changes are not picked up.
		this.screenWidth = ((Activity) this.context).getWindowManager()
				.getDefaultDisplay().getWidth();
		this.imageLoader = imageLoader;
		this.displayOptions = BitmapUtils.createDisplayOptions();
	}

	private void loadImage(Businesses business, ImageView image) {
		imageLoader.displayImage(business.getImgUrl(), image, displayOptions,
				new BusinessImageListener(this, business));
	}

	@Override
	public int getCount() {
		return businesses.size();
	}

	@Override
	public Object getItem(int position) {
		return businesses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the model, so two businesses with the same id report the same item id.
		return businesses.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Businesses business = businesses.get(position);

		// These values are written into the model on every bind, before the image is chosen, so
		// anything reading them later sees the screen width and 60.
		business.setWidth(screenWidth);
		business.setHeight(imageHeight);

		BusinessViewHolder holder = null;

		if (convertView == null) {
			holder = new BusinessViewHolder();
			convertView = inflater.inflate(R.layout.look_item, null);

			holder.image = (RoundAngleImageView) convertView
					.findViewById(R.id.look_item_img);
			holder.storeName = (TextView) convertView
					.findViewById(R.id.look_item_storename);
			holder.info = (TextView) convertView
					.findViewById(R.id.look_item_storeinfo);
			holder.image.setScaleType(ScaleType.FIT_XY);
			holder.storeName.getPaint().setFakeBoldText(true);
			// Registered once per inflated row with that row's holder; recycled rows reuse the
			// same holder object, so the listener always sees the current texts.
			holder.info.getViewTreeObserver().addOnGlobalLayoutListener(
					new EllipsizeLayoutListener(this, holder));
			convertView.setTag(holder);
		} else {
			holder = (BusinessViewHolder) convertView.getTag();
		}

		holder.storeName.setText(business.getStoreName());
		holder.info.setText(business.getContent());
		// Setting the tag on every bind keeps a recycled ImageView marked with the URL of the item
		// it now shows, readable back through getTag.
		holder.image.setTag(business.getImgUrl());
		// A recycled Bitmap can no longer be drawn, so a null or recycled model bitmap both go
		// through loadImage instead.
		if (business.getBitmap() != null && !business.getBitmap().isRecycled()) {
			holder.image.setImageBitmap(business.getBitmap());

		} else {
			loadImage(business, holder.image);
		}

		return convertView;
	}

	public class BusinessViewHolder {
		public RoundAngleImageView image;
		public TextView storeName;
		public TextView info;
	}
}
