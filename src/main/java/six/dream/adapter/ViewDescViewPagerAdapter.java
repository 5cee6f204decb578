/*
 * Builds one detail page per FlowTag from the view_desc_viewpager layout, gathering its widgets
 * into a ViewDescHolder. The page first shows the tag's current bitmap, and an image click goes to
 * a PositionClickListener with the handler and position. A BitmapLoadTask then fetches the full
 * record by id through ContentService on a worker thread. Only when that record has status 0 does
 * it load the bitmap, sized to pageWidth square, through BitmapLoader and the cache. On the main
 * thread, the task copies the author, number, content and bitmap onto the list's tag and posts a
 * what 111 message to the handler. The adapter sets none of the page's text views itself.
 */
package six.dream.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import six.dream.R;
import six.dream.api.ContentService;
import six.dream.api.impl.ContentServiceImpl;
import six.dream.custom.NewTextView;
import six.dream.listener.PositionClickListener;
import six.dream.model.FlowTag;
import six.dream.util.BitmapCache2;
import six.dream.util.BitmapLoader;

public class ViewDescViewPagerAdapter extends PagerAdapter {
	Context context;
	private LayoutInflater inflater;
	private ArrayList<FlowTag> tags;
	private BitmapCache2 imageCache;
	Handler handler;
	private ContentService contentService;
	private int pageWidth;

	public ViewDescViewPagerAdapter(Context context, ArrayList<FlowTag> tags,
			BitmapCache2 imageCache, Handler handler, int pageWidth) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.tags = tags;
		this.imageCache = imageCache;
		this.handler = handler;
		// Each adapter creates its own ContentServiceImpl, which every task started by this
		// adapter uses for fetchById.
		this.contentService = new ContentServiceImpl();
		this.pageWidth = pageWidth;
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
		View layout = inflater.inflate(R.layout.view_desc_viewpager, null);
		ViewDescHolder holder = new ViewDescHolder();
		holder.image = (ImageView) layout
				.findViewById(R.id.view_desc_viewpager_img);
		holder.progress = (ProgressBar) layout
				.findViewById(R.id.view_desc_viewpager_bar);
		holder.author = (TextView) layout
				.findViewById(R.id.view_desc_viewpager_author);
		holder.advertText = (TextView) layout
				.findViewById(R.id.view_desc_viewpager_advert);
		holder.number = (TextView) layout
				.findViewById(R.id.view_desc_viewpager_number);
		holder.info = (NewTextView) layout
				.findViewById(R.id.view_desc_viewpager_info);
		holder.related1 = (Button) layout
				.findViewById(R.id.view_desc_viewpager_related_1);
		holder.related2 = (Button) layout
				.findViewById(R.id.view_desc_viewpager_related_2);
		holder.related = (TextView) layout
				.findViewById(R.id.view_desc_viewpager_related);
		holder.related1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		holder.related2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		holder.related.setVisibility(View.GONE);
		// The tag's bitmap may still be null here, which leaves the image empty until the task
		// finishes.
		holder.image.setImageBitmap(tag.getBitmap());// 设置默认的图片
		holder.image.setOnClickListener(new PositionClickListener(handler,
				position));

		// doInBackground casts params in this order (tag, holder, position), so it must stay in
		// step with this call.
		new BitmapLoadTask().execute(tag, holder, position);
		((ViewPager) view).addView(layout, 0);
		return layout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	class BitmapLoadTask extends AsyncTask<Object, Integer, Bitmap> {
		private FlowTag tag;
		private int position;
		private Bitmap bitmap = null;
		FlowTag flowTag = null;
		ViewDescHolder holder;
		ViewDescViewPagerAdapter adapter = ViewDescViewPagerAdapter.this;
		private Handler updateHandler = new ViewDescHandler(this);

		private BitmapLoadTask() {
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			tag = (FlowTag) params[0];
			holder = (ViewDescHolder) params[1];
			position = (Integer) params[2];
			// 返回编号为对应的tag编号的内容的详细信息
			flowTag = contentService.fetchById(tag.getId());
			// A null record or any status other than 0 skips the image load, leaving bitmap null.
			if (null != flowTag && flowTag.getStatus() == 0) {// 内容有效的时候，才加载图片
				// Sent from the worker thread to the task's ViewDescHandler once the record is
				// known valid, before the image download starts.
				updateHandler.sendEmptyMessage(1);
				BitmapLoader loader = new BitmapLoader();
				try {
					bitmap = loader.loadBitmap(flowTag.getImageUri()
							+ flowTag.getUri(), context, imageCache, pageWidth,
							pageWidth);
				} catch (Exception e) {
					// Any exception during loading is only printed, so bitmap stays null and the
					// page ends with no image.
					e.printStackTrace();
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// The full-size layout and CENTER_INSIDE are applied only after loading, even when
			// result is null.
			holder.image.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			holder.image.setScaleType(ScaleType.CENTER_INSIDE);
			holder.image.setImageBitmap(result);
			holder.progress.setVisibility(View.GONE);
			// This branch runs whenever a record was fetched, even one whose status is not 0. In
			// that case result is null, so setBitmap(null) clears the tag's earlier bitmap; for
			// example, status 1 leaves the tag with no bitmap.
			if (null != flowTag) {
				tag.setBitmap(result);
				tag.setAuthor(flowTag.getAuthor());
				// The number is the record id as text, so id 42 becomes "42".
				tag.setNumber("" + flowTag.getId());
				tag.setContent(flowTag.getContent());
				flowTag.setBitmap(result);
			}
			// The message is sent in every case, with obj null when the fetch returned nothing, so
			// the handler must accept a null record.
			Message message = handler.obtainMessage();
			message.what = 111;
			message.arg1 = position;
			message.obj = flowTag;
			handler.sendMessage(message);

		}
	}

	public class ViewDescHolder {
		public ImageView image; // 标签对应的图片
		public ProgressBar progress; // 标签加载对应图片的进度条
		public TextView author; // 标签作者
		public TextView advertText;
		public TextView number;
		public NewTextView info;// 依据tag对应内容的详细信息
		public TextView related; // 标签相关的标签
		public Button related1; // 标签相关的标签
		public Button related2; // 标签相关的标签
	}

}
