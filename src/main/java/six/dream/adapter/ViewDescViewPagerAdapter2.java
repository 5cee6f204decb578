/*
 * Builds one detail page per FlowTag from the view_desc_viewpager layout and fills in its data
 * itself. instantiateItem gathers the widgets into a ViewDesc2Holder, underlines the three related
 * buttons and the advert text, hides the related label and sends image clicks to a
 * PositionClickListener. A TagLoadTask fetches the full record through ContentService on a worker
 * thread. Back on the main thread, a record with status 0 has bindData fill in the texts and the
 * related buttons, while the shared ImageLoader shows the image and the list's tag receives the
 * author, number and content. Every task ends by posting a what 111 message with the position and
 * the record to the handler.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import six.dream.R;
import six.dream.api.ContentService;
import six.dream.api.impl.ContentServiceImpl;
import six.dream.custom.MarqueeText;
import six.dream.custom.NewTextView;
import six.dream.listener.PositionClickListener;
import six.dream.listener.TextMessageClickListener;
import six.dream.listener.UrlClickListener;
import six.dream.model.FlowTag;

public class ViewDescViewPagerAdapter2 extends PagerAdapter {
	private ArrayList<FlowTag> tags;
	private Context context;
	private LayoutInflater inflater;
	private Handler handler;
	private ContentService contentService;

	/**
	 * The list is static, so every adapter instance shares it. The synchronized wrapper locks each
	 * single call, but iterating over it still needs the caller to hold the list's lock.
	 */
	static final List<String> loadedUrls = Collections
			.synchronizedList(new LinkedList<String>());

	private DisplayImageOptions displayOptions;
	protected ImageLoader imageLoader;

	public ViewDescViewPagerAdapter2(Context context,
			ArrayList<FlowTag> tags,
			Handler handler, ImageLoader imageLoader) {
		this.tags = tags;
		this.handler = handler;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		// Creating any new adapter clears the shared static list for all instances.
		loadedUrls.clear();
		this.contentService = new ContentServiceImpl();
		this.imageLoader = imageLoader;

		// These are the same options as in VScreenViewPagerAdapter2: a placeholder while loading
		// or for an empty URI, memory and disk caching, an exact-size RGB_565 decode, a reset view
		// and a 100 ms fade-in.
		displayOptions = new DisplayImageOptions.Builder()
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
		// A null tags list counts as zero pages, so the pager never asks for an item from it.
		return tags == null ? 0 : tags.size();
	}

	@Override
	public Object instantiateItem(View view, int position) {
		FlowTag tag = tags.get(position);
		View layout = inflater.inflate(R.layout.view_desc_viewpager, null);
		ViewDesc2Holder holder = new ViewDesc2Holder();
		holder.image = (ImageView) layout
				.findViewById(R.id.view_desc_viewpager_img);
		holder.progressBar = (ProgressBar) layout
				.findViewById(R.id.view_desc_viewpager_bar);
		holder.author = (TextView) layout
				.findViewById(R.id.view_desc_viewpager_author);
		holder.advert = (MarqueeText) layout
				.findViewById(R.id.view_desc_viewpager_advert);
		holder.number = (TextView) layout
				.findViewById(R.id.view_desc_viewpager_number);
		holder.time = (TextView) layout
				.findViewById(R.id.view_desc_viewpager_time);
		holder.info = (NewTextView) layout
				.findViewById(R.id.view_desc_viewpager_info);
		holder.related1 = (Button) layout
				.findViewById(R.id.view_desc_viewpager_related_1);
		holder.related2 = (Button) layout
				.findViewById(R.id.view_desc_viewpager_related_2);
		holder.related3 = (Button) layout
				.findViewById(R.id.view_desc_viewpager_related_3);
		holder.related = (TextView) layout
				.findViewById(R.id.view_desc_viewpager_related);
		holder.related1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		holder.related2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		holder.related3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		holder.advert.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		holder.related.setVisibility(View.GONE);
		holder.image.setOnClickListener(new PositionClickListener(handler,
				position));

		// doInBackground casts params in this order (tag, holder, position).
		new TagLoadTask().execute(tag, holder, position);
		((ViewPager) view).addView(layout, 0);
		return layout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	/**
	 * 加载tag对应内容的详细信息和图片
	 * 
	 */
	class TagLoadTask extends AsyncTask<Object, Integer, FlowTag> {
		FlowTag flowTag;
		ViewDesc2Holder holder;
		private int position;
		FlowTag tag = null;

		private TagLoadTask() {
		}

		@Override
		protected FlowTag doInBackground(Object... params) {
			flowTag = (FlowTag) params[0];
			holder = (ViewDesc2Holder) params[1];
			position = (Integer) params[2];
			// 返回编号为对应的tag编号的内容的详细信息
			tag = contentService.fetchById(flowTag.getId());
			return tag;
		}

		@Override
		protected void onPostExecute(FlowTag result) {
			// A null record or any non-zero status leaves the page with its placeholders and the
			// list's tag unchanged, but the message below is still sent.
			if (null != tag && tag.getStatus() == 0) {
				bindData();
				imageLoader
						.displayImage(tag.getImageUri() + tag.getUri(),
								holder.image, displayOptions,
								new ViewDescImageListener(this));
				holder.image.setLayoutParams(new RelativeLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						android.view.ViewGroup.LayoutParams.MATCH_PARENT));
				holder.image.setScaleType(ScaleType.CENTER_INSIDE);
				if (null != tag) {
					flowTag.setAuthor(tag.getAuthor());
					flowTag.setNumber("" + tag.getId());
					flowTag.setContent(tag.getContent());
				}
			}
			// The message is sent in every case, with obj null when the fetch returned nothing, so
			// the handler must accept a null record.
			Message message = handler.obtainMessage();
			message.what = 111;
			message.arg1 = position;
			message.obj = tag;
			handler.sendMessage(message);
		}

		// 绑定要显示的数据
		private void bindData() {
			holder.author.setText(tag.getAuthor());
			String advert = "";
			// Both a Java null and the literal text "null" give an empty advert.
			if (null != tag.getAdvertContent()
					&& !tag.getAdvertContent().equals("null")) {
				advert = tag.getAdvertContent();
			}
			holder.advert.setText(advert);
			holder.advert.setOnClickListener(new UrlClickListener(context, tag
					.getAdvertLink()));
			// Date(long) takes milliseconds since the epoch, and the format uses the device's
			// default time zone. A lastEditTime of 0 is treated as unknown and shows "编辑时间:" with
			// nothing after it.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String time = "";
			if (0 != tag.getLastEditTime())
				time = sdf.format(new Date(tag.getLastEditTime()));
			holder.info.setText(tag.getContent());
			holder.number.setText("编号:" + tag.getId());
			holder.time.setText("编辑时间:" + time);
			holder.related.setVisibility(View.VISIBLE); // 设置相关标签为的显示,没有则为空
			if (null != tag.getTags()) {
				// The split is on "\r\n" only, so "a\r\nb" fills two buttons, while lines
				// separated by a bare "\n" stay as one entry. String.split drops trailing empty
				// strings, so a value made only of separators, such as "\r\n", gives length 0 and
				// fills no button.
				String[] tagTextArr = tag.getTags().split("\r\n");

				if (tagTextArr.length == 0) {

				} else if (tagTextArr.length == 1) {
					holder.related1.setText(tagTextArr[0]);
					holder.related1
							.setOnClickListener(new TextMessageClickListener(
									handler, tagTextArr[0]));
				} else if (tagTextArr.length == 2) {
					holder.related1.setText(tagTextArr[0]);
					holder.related2.setText(tagTextArr[1]);
					holder.related1
							.setOnClickListener(new TextMessageClickListener(
									handler, tagTextArr[0]));
					holder.related2
							.setOnClickListener(new TextMessageClickListener(
									handler, tagTextArr[1]));
				} else {
					// Three or more entries fill all three buttons, and any entries after the
					// third are dropped. Buttons left without an entry keep their text and
					// listener from the layout.
					holder.related1.setText(tagTextArr[0]);
					holder.related2.setText(tagTextArr[1]);
					holder.related3.setText(tagTextArr[2]);
					holder.related1
							.setOnClickListener(new TextMessageClickListener(
									handler, tagTextArr[0]));
					holder.related2
							.setOnClickListener(new TextMessageClickListener(
									handler, tagTextArr[1]));
					holder.related3
							.setOnClickListener(new TextMessageClickListener(
									handler, tagTextArr[2]));
				}
			}
		}

	}

	public class ViewDesc2Holder {
		public ImageView image; // 标签对应的图片
		public ProgressBar progressBar; // 标签加载对应图片的进度条
		public TextView author; // 标签作者
		public MarqueeText advert; // 标签相关广告
		public TextView number;// 标签的编号
		public TextView time;// 标签被最后一次编辑的时间
		public NewTextView info;// 依据tag对应内容的详细信息
		public TextView related; // 标签相关的标签
		public Button related1; // 标签相关的标签
		public Button related2; // 标签相关的标签
		public Button related3; // 标签相关的标签

	}
}
