/*
 * Shows a paged grid of picture entries for one category, loaded in the background from one of two
 * sources picked by the intent's clickType (1 or 2). onCreate reads the title, typeId and
 * clickType extras, builds both sources and calls initViews, which wires the listeners and starts
 * the first LoadFlowTagsTask for page 1. Later pages are requested by tapping the footer or by
 * lifting a finger after scrolling to the bottom. loadNextPage increments the shared page counter
 * before starting the task, and onPostExecute rolls it back on failure. The task appends into the
 * static flowTags list, which the adapter displays.
 */
package six.dream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.umeng.analytics.MobclickAgent;

import six.dream.adapter.PhotoWallAdapter;
import six.dream.custom.GridView2ScrollView;
import six.dream.model.FlowTag;
import six.dream.api.PictureListService;
import six.dream.api.PictureService;
import six.dream.api.impl.PictureRemoteSource;
import six.dream.api.impl.PictureServiceImpl;
import six.dream.util.CommonUtils;
import six.dream.util.PathConfig;

/**
 * 写真专辑列表页
 */
public class Class2SlideActivity extends Activity implements
		android.view.View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {
	private Context context;
	private PictureService typeOneSource;
	private PictureListService typeTwoSource;
	private PhotoWallAdapter adapter;
	private String title; // 标题
	private String typeId = ""; // 专辑类型ID
	private int clickType = 0; // 1 或 2 决定数据来源
	public static ArrayList<FlowTag> flowTags;

	private int page = 1;
	private boolean loading = false;
	private int scrollThreshold = 0;
	private int loadMoreArmed = 0; // 是否开启加载更多
	private int errorCode = 0; // 错误码：1 网络异常，2 内存不足

	// 控件命名
	private TextView titleView;
	private Button backButton;
	private ProgressBar progressBar;
	private GridView2ScrollView gridView;
	private ScrollView scrollView;
	private LinearLayout moreLayout;
	private ProgressBar moreProgressBar;
	private TextView moreText;
	private LinearLayout scrollLayout;

	/**
	 * 获取滑动位置
	 */
	public boolean onTouch(View v, MotionEvent event) {
		// The threshold is the largest possible scroll offset, for example a 3000px content layout
		// in a 1200px scroll view gives 1800, so a scrollY of 1800 or more means the bottom is
		// reached.
		scrollThreshold = scrollLayout.getHeight() - scrollView.getHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:

			if (v.getScrollY() >= scrollThreshold) {
				loadMoreArmed = 1;
			} else {
				loadMoreArmed = 0;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Loading starts only when the finger lifts after reaching the bottom and no request
			// is in flight, so one gesture starts at most one request.
			if (loadMoreArmed == 1 && loading == false) {
				loadNextPage();
			}
			break;
		}

		// Returning false leaves the event to the ScrollView, so it still scrolls normally.
		return false;
	}

	/**
	 * 添加加载列表
	 */
	private void loadNextPage() {
		// Without a network only a toast is shown and page stays unchanged; if checkCacheSize
		// returns false nothing happens at all.
		if (!CommonUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT)
					.show();
		} else if (CommonUtils.checkCacheSize(context)) {
			loading = true;
			loadMoreArmed = 0;
			moreProgressBar.setVisibility(View.VISIBLE);
			moreText.setText(context.getResources().getString(R.string.loading));
			// The task reads this shared page field, so it must be advanced before execute; a
			// failed load decrements it again in onPostExecute.
			page++;
			new LoadFlowTagsTask().execute(typeId);
		}
	}

	/**
	 * 解析布局
	 */
	public void initViews() {
		titleView = (TextView) findViewById(R.id.classes_slide_title);
		backButton = (Button) findViewById(R.id.classes_slide_back);
		progressBar = (ProgressBar) findViewById(R.id.classes_slide_progressBar);
		gridView = (GridView2ScrollView) findViewById(R.id.classes_slide_gridview);
		scrollView = (ScrollView) findViewById(R.id.classes_slide_scrollview);
		scrollLayout = (LinearLayout) findViewById(R.id.classes_slide_scroll_layout);
		moreLayout = (LinearLayout) findViewById(R.id.classes_slide_more_layout);
		moreProgressBar = (ProgressBar) findViewById(R.id.classes_slide_more_bar);
		moreText = (TextView) findViewById(R.id.classes_slide_more_text);

		// The full-screen spinner stays up and the content stays hidden until the first task
		// finishes.
		progressBar.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.GONE);
		adapter = new PhotoWallAdapter(this, flowTags, gridView,
				PathConfig.thirdScreenWidth);
		gridView.setAdapter(adapter);
		titleView.setText(title);

		backButton.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		scrollView.setOnTouchListener(this);
		moreLayout.setOnClickListener(this);

		new LoadFlowTagsTask().execute(typeId);
	}

	/**
	 * 单击控件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.classes_slide_back:// 标题返回按钮
			finish();
			break;
		case R.id.classes_slide_more_layout:
			if (loading == false) {
				loadNextPage();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化操作
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classes_slide);
		context = this;
		title = (String) getIntent().getExtras().get("title");
		// Concatenating with an empty string turns the extra into text, which the task later
		// parses back to an int.
		typeId = getIntent().getExtras().get("typeId") + "";
		clickType = getIntent().getExtras().getInt("clickType");
		// The list must exist before initViews, because the adapter is built around this same list
		// object.
		flowTags = new ArrayList<FlowTag>();

		typeOneSource = new PictureServiceImpl();
		typeTwoSource = new PictureRemoteSource();
		initViews();
	}

	/**
	 * 释放资源
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the adapter's pending work and empties the static list so it does not keep this
		// screen's entries.
		adapter.cancelAll();
		flowTags.clear();
	}

	/**
	 * 点击图片进入详情页
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The detail screen receives only the tapped position and a fixed type value.
		if (CommonUtils.checkCacheSize(context)) {
			Intent intent = new Intent(context, ViewDescActivity.class);
			intent.putExtra("pos", position);
			intent.putExtra("type", "6");
			startActivity(intent);
		}
	}

	/**
	 * 统计页面结束
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Class2SlideActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * 统计页面开始
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Class2SlideActivity");
		MobclickAgent.onResume(this);
	}

	/**
	 * 添加数据类
	 */
	private class LoadFlowTagsTask extends
			AsyncTask<Object, Integer, List<FlowTag>> {
		/**
		 * Shadows the activity's String typeId and holds the parsed numeric id.
		 */
		private int typeId;

		/**
		 * 请求网络数据 并返回
		 */
		@Override
		protected List<FlowTag> doInBackground(Object... param) {
			List<FlowTag> result = null;
			// errorCode is stored on the activity so onPostExecute can choose the toast; in both
			// error cases the result stays null.
			if (!CommonUtils.isNetworkAvailable(context)) { // 检测网络状况
				errorCode = 1;
			} else if (CommonUtils.getAvailableStorageKb() < 500) {
				errorCode = 2;
			} else {
				typeId = Integer.parseInt((String) param[0]);
				if (clickType == 1) {
					// A clickType other than 1 or 2 fetches nothing and is handled like a failed
					// load.
					result = typeOneSource.fetchGroupPics(typeId, page);
				} else if (2 == clickType) {
					result = typeTwoSource.fetchAlbumPics(typeId, page);
				}
			}
			return result;
		}

		/**
		 * 处理加载结果
		 */
		@Override
		protected void onPostExecute(List<FlowTag> result) {
			// These run for every outcome, so both the full-screen and footer spinners always stop
			// and new loads are allowed again.
			progressBar.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			loading = false;
			moreProgressBar.setVisibility(View.GONE);

			if (null == result) {
				// Rolls back the increment from loadNextPage so the next attempt asks for the same
				// page, e.g. a failed page 3 resets to 2 and the retry requests 3.
				page--;
				if (1 == errorCode) {
					Toast.makeText(context, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT)
							.show();
				} else if (2 == errorCode) {
					Toast.makeText(context, "内存大小不足，请整理后再试",
							Toast.LENGTH_SHORT).show();
				}
				moreText.setText(context.getResources().getString(
						R.string.load_error));
			} else if ((result.size() == 0)) {// 没有更多数据在专辑里
				moreText.setText(context.getResources().getString(
						R.string.load_over));
			} else {
				// Page 1 replaces any existing entries; later pages append.
				if (page == 1) {
					flowTags.clear();
				}
				flowTags.addAll(result);
				adapter.notifyDataSetChanged();
				moreText.setText(context.getResources().getString(
						R.string.load_more));
			}
		}
	}
}
