/*
 * Shows the pictures of one VIP album in a paged grid, loaded like VipActivity's. The album is
 * chosen by the sid of the FlowTag passed as the bean extra. The list lives in the public static
 * flowTags: each onCreate assigns a new list and onDestroy clears it. Tapping an item opens
 * ViewDescActivity with only its position and type "7".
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

import com.umeng.analytics.MobclickAgent;

import six.dream.adapter.PhotoWallAdapter;
import six.dream.custom.GridView2ScrollView;
import six.dream.model.FlowTag;
import six.dream.api.PictureListService;
import six.dream.api.impl.PictureRemoteSource;
import six.dream.util.CommonUtils;
import six.dream.util.PathConfig;

/**
 * VIP详情列表
 */
public class VipDetailActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener {

	private Context context;
	private TextView moreText;
	private Button backButton;
	private ProgressBar progressBar, moreProgressBar;
	private ScrollView scrollView;
	private LinearLayout scrollLayout, moreLayout;
	private GridView2ScrollView gridView;
	private PhotoWallAdapter adapter;
	private PictureListService repository;
	/**
	 * Read by both tasks through getSid, so it must be set before either task starts.
	 */
	private FlowTag tag;
	/**
	 * Static, so it outlives this activity instance; the adapter holds whichever list was current
	 * when initViews ran.
	 */
	public static ArrayList<FlowTag> flowTags;

	/**
	 * Same roles as in VipActivity: the page to request next, the bottom offset of the scroll, and
	 * whether the last move reached it.
	 */
	private int page = 1, scrollThreshold = 0, touchState = 0;
	private boolean loading = false;

	private void initViews() {
		moreText = (TextView) findViewById(R.id.vip_more_text);
		backButton = (Button) findViewById(R.id.vip_back);
		progressBar = (ProgressBar) findViewById(R.id.vip_progressBar);
		moreProgressBar = (ProgressBar) findViewById(R.id.vip_more_bar);
		scrollView = (ScrollView) findViewById(R.id.vip_scrollview);
		scrollLayout = (LinearLayout) findViewById(R.id.vip_scroll_layout);
		moreLayout = (LinearLayout) findViewById(R.id.vip_more_layout);
		gridView = (GridView2ScrollView) findViewById(R.id.vip_gridview);
		adapter = new PhotoWallAdapter(this, flowTags, gridView,
				PathConfig.gridItemSize);
		gridView.setAdapter(adapter);

		scrollView.setOnTouchListener(this);
		moreLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
	}

	private void loadData() {
		if (!CommonUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
		} else {
			if (CommonUtils.checkCacheSize(context)) {
				// 可用内存是否充足
				if (flowTags != null && flowTags.size() == 0) {
					// Nothing has loaded yet, so requests restart at page 1. For example, after a
					// failed first load, a tap asks for page 1 rather than page 2.
					page = 1;
				} else {
					page++;
				}
				loading = true;
				// Cleared so a later ACTION_UP does not trigger another load before a new move
				// reaches the bottom.
				touchState = 0;
				moreProgressBar.setVisibility(View.VISIBLE);
				moreText.setText(context.getResources().getString(
						R.string.loading));
				new LoadMoreDetailTask().execute();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vip_more_layout:// 加载更多
			if (!loading) {
				loadData();
			}
			break;
		case R.id.vip_back:// 返回
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the vip layout, so the view ids are the same as VipActivity's.
		setContentView(R.layout.vip);
		repository = new PictureRemoteSource();
		// Must be assigned before initViews, which hands this list to the adapter; the tasks then
		// fill the same list in place.
		flowTags = new ArrayList<FlowTag>();
		context = VipDetailActivity.this;
		// The bean extra selects the album for every request made by this screen.
		tag = getIntent().getExtras().getParcelable("bean");
		initViews();

		if (!CommonUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
		} else {
			if (CommonUtils.checkCacheSize(context)) {
				// 可用内存是否充足
				new RefreshDetailTask().execute();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		flowTags.clear();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Opening an item is also gated on the network and cache checks; only pos and type "7" are
		// sent, not the FlowTag.
		if (!CommonUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
		} else {
			if (CommonUtils.checkCacheSize(context)) {
				Intent intent = new Intent(context, ViewDescActivity.class);
				intent.putExtra("pos", pos);
				intent.putExtra("type", "7");
				startActivity(intent);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("VipDetailActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VipDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (R.id.vip_scrollview == v.getId()) {
			// Recomputed on each event because the content height grows as pages are appended.
			scrollThreshold = scrollLayout.getHeight()
					- scrollView.getHeight();
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:// 滑动结束
				// Loads only when the drag ended at the bottom and no load-more is in flight.
				if (touchState == 1 && !loading) {
					loadData();
				}
				break;
			case MotionEvent.ACTION_MOVE:// 滑动
				if (v.getScrollY() >= scrollThreshold) {
					touchState = 1;
				} else {
					touchState = 0;
				}
				break;
			}
		}
		// Returning false lets the ScrollView still handle the touch and scroll.
		return false;
	}

	/**
	 * 刷新
	 */
	private class RefreshDetailTask extends
			AsyncTask<Object, Integer, ArrayList<FlowTag>> {

		@Override
		protected ArrayList<FlowTag> doInBackground(Object... params) {
			// Runs off the UI thread, reading tag and the current page.
			return (ArrayList<FlowTag>) repository.fetchAlbumPics(tag.getSid(),
					page);
		}

		@Override
		protected void onPostExecute(ArrayList<FlowTag> result) {
			// The full-screen bar hides whatever the result; a null result keeps the list as it
			// was.
			progressBar.setVisibility(View.GONE);
			if (result != null) {
				// Replaces the items, so a refresh shows only the fetched page.
				flowTags.clear();
				flowTags.addAll(result);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 加载更多
	 */
	private class LoadMoreDetailTask extends
			AsyncTask<Object, Integer, ArrayList<FlowTag>> {

		@Override
		protected ArrayList<FlowTag> doInBackground(Object... params) {
			return (ArrayList<FlowTag>) repository.fetchAlbumPics(tag.getSid(),
					page);
		}

		@Override
		protected void onPostExecute(ArrayList<FlowTag> result) {
			loading = false;
			moreProgressBar.setVisibility(View.GONE);
			if (result == null) {
				moreText.setText(context.getResources().getString(
						R.string.load_error));
			} else {
				// An empty page is treated as the end of the album, and the more row shows the
				// load-over text.
				if (result.size() == 0) {
					moreText.setText(context.getResources().getString(
							R.string.load_over));
				} else {
					// Appended in place to the shared list, then the adapter is told to redraw.
					flowTags.addAll(result);
					adapter.notifyDataSetChanged();
					moreText.setText(context.getResources().getString(
							R.string.load_more));
				}
			}
		}
	}
}
