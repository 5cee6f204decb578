/*
 * Shows a grid of VIP pictures fetched page by page from PictureServiceImpl, and opens a tapped
 * picture in VipDetailActivity. onCreate runs a refresh for page 1. Further pages load when the
 * more row is tapped, or when a drag ends with the scroll view at its bottom. The callbacks and
 * both tasks share page, loading and touchState: loading blocks a second request while one is
 * running. The grid adapter reads the same flowTags list that the tasks fill.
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
import six.dream.api.PictureService;
import six.dream.api.impl.PictureServiceImpl;
import six.dream.util.CommonUtils;
import six.dream.util.PathConfig;

/**
 * VIP列表
 */
public class VipActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener {
	private Context context;
	private TextView moreText;
	private Button backButton;
	private ProgressBar progressBar, moreProgressBar;
	private ScrollView scrollView;
	private LinearLayout scrollLayout, moreLayout;
	private GridView2ScrollView gridView;
	private PhotoWallAdapter adapter;
	private PictureService repository;
	/**
	 * Shared with PhotoWallAdapter and only changed in place (clear, addAll), so the adapter
	 * always sees the current items.
	 */
	private ArrayList<FlowTag> flowTags;

	/**
	 * page is the page number the next task requests. touchState is 1 while the last move left the
	 * scroll at or past scrollThreshold, else 0.
	 */
	private int page = 1, scrollThreshold = 0, touchState = 0;
	/**
	 * True from the start of a request until its onPostExecute; onClick and onTouch both check it
	 * before calling loadData.
	 */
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

	/**
	 * Starts a load-more request only when the network is available and the cache check passes;
	 * without a network it just shows a toast.
	 */
	private void loadData() {
		if (!CommonUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
		} else {
			if (CommonUtils.checkCacheSize(context)) {
				// 可用内存是否充足
				if (flowTags != null && flowTags.size() == 0) {
					// An empty list means nothing has loaded yet. For example, if the first
					// refresh failed, page is still 1 and the tap requests page 1 again, not page
					// 2.
					page = 1;
				} else {
					// The task reads page after this increment. onPostExecute steps it back after a
					// failed request, so the same page is asked again.
					page++;
				}
				loading = true;
				// Reset so that a later ACTION_UP cannot start another load until a new move
				// reaches the bottom.
				touchState = 0;
				moreProgressBar.setVisibility(View.VISIBLE);
				moreText.setText(context.getResources().getString(
						R.string.loading));
				new LoadMoreVipTask().execute();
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
		setContentView(R.layout.vip);
		repository = new PictureServiceImpl();
		flowTags = new ArrayList<FlowTag>();
		context = VipActivity.this;
		initViews();

		if (!CommonUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
		} else {
			if (CommonUtils.checkCacheSize(context)) {
				// 可用内存是否充足
				loading = true;
				// loading is set before this refresh starts, so load-more requests are blocked
				// until it returns.
				new RefreshVipTask().execute();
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
		// The grid position indexes flowTags directly, the list the adapter was built on.
		FlowTag flowTag = flowTags.get(pos);
		Intent intent = new Intent(context, VipDetailActivity.class);
		// Sent as the bean extra; VipDetailActivity reads it back with getParcelable.
		intent.putExtra("bean", flowTag);
		startActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page end and page start use the same name, so the analytics visit is paired across
		// onPause and onResume.
		MobclickAgent.onPageEnd("VipActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VipActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (R.id.vip_scrollview == v.getId()) {
			// Recomputed on every event because the content grows as pages are added. For example,
			// content 3000 px tall in a 1200 px scroll view gives 1800, so a scrollY of 1800 or
			// more counts as the bottom.
			scrollThreshold = scrollLayout.getHeight()
					- scrollView.getHeight();
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:// 滑动结束
				// A load starts only when the drag ended with its last move at the bottom and no
				// request is in flight.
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
		// Returning false leaves the event to the ScrollView, so it still scrolls.
		return false;
	}

	/**
	 * 刷新
	 */
	private class RefreshVipTask extends
			AsyncTask<Object, Integer, ArrayList<FlowTag>> {

		@Override
		protected ArrayList<FlowTag> doInBackground(Object... params) {
			// Runs off the UI thread and reads page at that moment; from onCreate it is still 1.
			return (ArrayList<FlowTag>) repository.fetchVipPics(page);
		}

		@Override
		protected void onPostExecute(ArrayList<FlowTag> result) {
			// The full-screen progress bar is hidden and loading cleared whether or not the
			// request worked; a null result leaves the list as it was.
			progressBar.setVisibility(View.GONE);
			loading = false;
			if (result != null) {
				// Replaces the items instead of appending, so a refresh shows only the fetched
				// page.
				flowTags.clear();
				flowTags.addAll(result);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 加载更多
	 */
	private class LoadMoreVipTask extends
			AsyncTask<Object, Integer, ArrayList<FlowTag>> {

		@Override
		protected ArrayList<FlowTag> doInBackground(Object... params) {
			return (ArrayList<FlowTag>) repository.fetchVipPics(page);
		}

		@Override
		protected void onPostExecute(ArrayList<FlowTag> result) {
			loading = false;
			moreProgressBar.setVisibility(View.GONE);
			// Null means the request failed; the more row then shows the error text and can be
			// tapped again.
			if (result == null) {
				page--;
				moreText.setText(context.getResources().getString(
						R.string.load_error));
			} else {
				// An empty page is taken as the end of the list. page is not stepped back: after
				// an empty page 3, a later tap requests page 4.
				if (result.size() == 0) {
					moreText.setText(context.getResources().getString(
							R.string.load_over));
				} else {
					flowTags.addAll(result);
					adapter.notifyDataSetChanged();
					moreText.setText(context.getResources().getString(
							R.string.load_more));
				}
			}
		}
	}
}
