/*
 * Lists NavigationBarBean rows, each with a name and up to four square images, loaded through the
 * supplied Universal Image Loader using display options built once in the constructor. For each
 * slot 1 to 4, a null or empty uri hides that image view. Otherwise the slot shows the bean's
 * stored bitmap, or asks the loader to display the uri with a NavigationBitmapListener built from
 * the adapter, the slot index and the bean. Tapping a row's layout sends the handler a message
 * with what 11111 and arg1 set to the row position.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import six.dream.R;
import six.dream.util.AppHelper;
import six.dream.util.BitmapUtils;
import six.dream.model.NavigationBarBean;

public class SpecialSubjectAdapter extends BaseAdapter {
	private List<NavigationBarBean> items;
	private Context context;
	private LayoutInflater inflater;
	private Handler handler;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	public SpecialSubjectAdapter(Context context,
			List<NavigationBarBean> items, Handler handler, ImageLoader loader) {
		this.context = context;
		this.items = items;
		this.handler = handler;
		inflater = LayoutInflater.from(this.context);
		this.imageLoader = loader;
		displayOptions = BitmapUtils.createDisplayOptions();
	}

	private void loadNavigationImage(final NavigationBarBean naviBean,
			final int index, ImageView imageView) {
		// getView passes only indexes 1 to 4, one for each image slot, so one of the cases below
		// always picks the url.
		String url = "";
		switch (index) {
		case 1:
			url = naviBean.getUri1();
			break;
		case 2:
			url = naviBean.getUri2();
			break;
		case 3:
			url = naviBean.getUri3();
			break;
		case 4:
			url = naviBean.getUri4();
			break;
		}

		// The loader takes charge of putting the image into imageView. The listener gets the slot
		// index and bean so the result can be tied back to the right slot.
		imageLoader.displayImage(url, imageView, displayOptions,
				new NavigationBitmapListener(this, index, naviBean));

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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A position past the end returns null instead of throwing.
		if (items.size() <= position)
			return null;
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.special_subject_item, null);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.special_subject_item_textview);
			viewHolder.image1 = (ImageView) convertView
					.findViewById(R.id.special_subject_item_img1);
			viewHolder.image2 = (ImageView) convertView
					.findViewById(R.id.special_subject_item_img2);
			viewHolder.image3 = (ImageView) convertView
					.findViewById(R.id.special_subject_item_img3);
			viewHolder.image4 = (ImageView) convertView
					.findViewById(R.id.special_subject_item_img4);
			viewHolder.layout = (LinearLayout) convertView
					.findViewById(R.id.special_subject_item_layout);
			// Sizing runs only when a row is inflated. One LayoutParams object, itemWidth square
			// with 5-pixel left and right margins, is shared by all four images.
			int itemWidth = AppHelper.getItemWidth();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemWidth);
			params.leftMargin = 5;
			params.rightMargin = 5;
			viewHolder.image1.setLayoutParams(params);
			viewHolder.image2.setLayoutParams(params);
			viewHolder.image3.setLayoutParams(params);
			viewHolder.image4.setLayoutParams(params);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
		NavigationBarBean bean = items.get(position);
		viewHolder.titleView.setText(bean.getName());
		// Visibility is set in both branches because a recycled row may still have this slot
		// hidden from its previous bean. The same pattern repeats for slots 2 to 4.
		if (bean.getUri1() != null && !"".equals(bean.getUri1())) {
			viewHolder.image1.setVisibility(View.VISIBLE);
			if (bean.getBitmap1() != null)
				viewHolder.image1.setImageBitmap(bean.getBitmap1());
			else
				loadNavigationImage(bean, 1, viewHolder.image1);
		} else
			viewHolder.image1.setVisibility(View.GONE);
		if (bean.getUri2() != null && !"".equals(bean.getUri2())) {
			viewHolder.image2.setVisibility(View.VISIBLE);
			if (bean.getBitmap2() != null)
				viewHolder.image2.setImageBitmap(bean.getBitmap2());
			else
				loadNavigationImage(bean, 2, viewHolder.image2);
		} else
			viewHolder.image2.setVisibility(View.GONE);
		if (bean.getUri3() != null && !"".equals(bean.getUri3())) {
			viewHolder.image3.setVisibility(View.VISIBLE);
			if (bean.getBitmap3() != null)
				viewHolder.image3.setImageBitmap(bean.getBitmap3());
			else
				loadNavigationImage(bean, 3, viewHolder.image3);
		} else
			viewHolder.image3.setVisibility(View.GONE);
		if (bean.getUri4() != null && !"".equals(bean.getUri4())) {
			viewHolder.image4.setVisibility(View.VISIBLE);
			if (bean.getBitmap4() != null)
				viewHolder.image4.setImageBitmap(bean.getBitmap4());
			else
				loadNavigationImage(bean, 4, viewHolder.image4);
		} else
			viewHolder.image4.setVisibility(View.GONE);
		// A new listener on each bind makes a recycled row report its current position.
		viewHolder.layout.setOnClickListener(new ItemClickListener(position));
		return convertView;
	}

	private class ViewHolder {
		public TextView titleView;
		public ImageView image1;
		public ImageView image2;
		public ImageView image3;
		public ImageView image4;
		public LinearLayout layout;
	}

	public class ItemClickListener implements View.OnClickListener {
		private int position;

		public ItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The message goes to the handler supplied at construction, with the position captured
			// when the row was bound.
			Message msg = handler.obtainMessage();
			msg.arg1 = this.position;
			msg.what = 11111;
			handler.sendMessage(msg);
		}

	}
}
