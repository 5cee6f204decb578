/*
 * Shows two pages inside one activity: a paged wall of albums and, after an album is tapped, a
 * paged wall of that album's pictures, swapped by layout visibility in switchView. Each page keeps
 * its own page number, a loading flag that blocks overlapping requests and a bottom flag set while
 * dragging. Releasing at the bottom, or tapping the more row, fetches the next page on a
 * background task and appends it. LoadFlowsTask loads the first album page, LoadMoreTask later
 * album pages, and LoadDetailTask every picture page, held in the public static flowTags.
 */
package six.dream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import six.dream.adapter.PhotoWallAdapter;
import six.dream.api.PictureListService;
import six.dream.api.impl.PictureRemoteSource;
import six.dream.custom.GridView2ScrollView;
import six.dream.model.FlowTag;
import six.dream.util.CommonUtils;
import six.dream.util.PathConfig;
import six.dream.util.PrefsStore;

public class SetsActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener {
	private Button searchButton;
	private ProgressBar loadingBar;
	private LinearLayout firstPageLayout;
	private LinearLayout contentLayout;
	private GridView2ScrollView flowGrid;
	private PhotoWallAdapter flowAdapter;
	private ScrollView scrollView;
	private LinearLayout scrollContent;
	private LinearLayout moreLayout;
	private TextView moreText;
	private ProgressBar moreProgress;

	private PictureListService tagRepository;
	private Context context;

	private ArrayList<FlowTag> flowList;
	/**
	 * Album page last requested; starts at 1 and loadMore raises it before each fetch.
	 */
	private int page = 1;
	/**
	 * True from loadMore until LoadMoreTask finishes, blocking another request meanwhile.
	 */
	private boolean isLoadingMore = false;
	/**
	 * Largest scrollY of the album scroll view, recomputed on each touch.
	 */
	private int currentScrollLimit = 0;
	/**
	 * 1 while the last move ended at or past currentScrollLimit, else 0; read on ACTION_UP.
	 */
	private int isTouchBottom = 0;

	private LinearLayout detailLayout;
	private Button detailBack;
	private TextView detailTitle;
	private ProgressBar detailProgress;
	private GridView2ScrollView detailGrid;
	private PhotoWallAdapter detailAdapter;
	/**
	 * Pictures of the open album; being static it belongs to the class, and onCreate assigns a
	 * fresh list on each creation.
	 */
	public static ArrayList<FlowTag> flowTags;
	/**
	 * Picture page to fetch; switchView(2) sets it back to 1.
	 */
	private int detailPage = 1;
	private boolean isDetailLoadingMore = false;
	private int detailCurrentScrollLimit = 0;
	private int detailIsTouchBottom = 0;
	/**
	 * sid of the open album, passed to every LoadDetailTask.
	 */
	private int detailId = 0;
	private ScrollView detailScrollView;
	private LinearLayout detailScrollContent;
	private LinearLayout detailMoreLayout;
	private TextView detailMoreText;
	private ProgressBar detailMoreProgress;
	/**
	 * True while the detail page is visible; onKeyDown reads it.
	 */
	private boolean isInDetail = false;

	/**
	 * Written by LoadFlowsTask in the background and read in its onPostExecute to choose the
	 * message: 1 for no network, 2 for low storage, 0 otherwise.
	 */
	private int errorCode = 0;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;

	// 1 shows the album detail page, 2 goes back to the album list.
	private void switchView(int which) {
		// Values other than 1 and 2 change nothing.
		if (1 == which) {
			this.firstPageLayout.setVisibility(View.GONE);
			this.detailLayout.setVisibility(View.VISIBLE);
			// The detail spinner stays visible until LoadDetailTask's onPostExecute hides it.
			this.detailProgress.setVisibility(View.VISIBLE);
			this.isInDetail = true;
		} else if (2 == which) {
			this.firstPageLayout.setVisibility(View.VISIBLE);
			this.detailLayout.setVisibility(View.GONE);
			this.isInDetail = false;
			// Resetting here makes the next album opened start from its first picture page.
			this.detailPage = 1;
		}
	}

	private void loadMore() {
		if (!CommonUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络连接异常，请稍后再试",
					Toast.LENGTH_SHORT).show();
		} else {
			// When checkCacheSize returns false nothing happens: no message, no flag or page
			// change.
			if (!CommonUtils.checkCacheSize(context)) {
				return;
			}
			// Flags are set before the task starts so another tap or release cannot start a second
			// fetch.
			isLoadingMore = true;
			isTouchBottom = 0;
			moreProgress.setVisibility(View.VISIBLE);
			moreText.setText(context.getResources().getString(R.string.loading));
			// page is raised before the fetch, so LoadMoreTask reads the new number; after the
			// first page the first call asks for page 2.
			page++;
			new LoadMoreTask().execute();
		}
	}

	private void loadMoreDetail() {
		if (!CommonUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络连接异常，请稍后再试",
					Toast.LENGTH_SHORT).show();
		} else {
			if (!CommonUtils.checkCacheSize(context)) {
				return;
			}
			isDetailLoadingMore = true;
			detailIsTouchBottom = 0;
			detailMoreProgress.setVisibility(View.VISIBLE);
			detailMoreText.setText(context.getResources().getString(
					R.string.loading));
			// Same order for pictures: detailPage is raised first, then LoadDetailTask reads it
			// and fetches the album in detailId.
			detailPage++;
			new LoadDetailTask().execute(detailId);
		}
	}

	public void initViews() {
		searchButton = (Button) findViewById(R.id.sets_search);
		loadingBar = (ProgressBar) findViewById(R.id.sets_progressBar);
		firstPageLayout = (LinearLayout) findViewById(R.id.sets_layout_1);
		contentLayout = (LinearLayout) findViewById(R.id.sets_layout);
		flowGrid = (GridView2ScrollView) findViewById(R.id.sets_wallfall);
		// The adapter wraps flowList while it is still empty; items appear when LoadFlowsTask
		// fills the same list.
		flowAdapter = new PhotoWallAdapter(this, flowList, flowGrid,
				PathConfig.thirdScreenWidth);
		scrollView = (ScrollView) findViewById(R.id.sets_scrollview);
		scrollContent = (LinearLayout) findViewById(R.id.sets_scroll_layout);
		moreLayout = (LinearLayout) findViewById(R.id.sets_more_layout);
		moreProgress = (ProgressBar) findViewById(R.id.sets_more_bar);
		moreText = (TextView) findViewById(R.id.sets_more_text);

		// Content stays hidden behind the spinner until LoadFlowsTask's onPostExecute swaps them.
		loadingBar.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);

		searchButton.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		scrollView.setOnTouchListener(this);

		detailLayout = (LinearLayout) findViewById(R.id.sets_layout_2);
		detailBack = (Button) findViewById(R.id.sets_2_back);
		detailTitle = (TextView) findViewById(R.id.sets_2_title);
		detailProgress = (ProgressBar) findViewById(R.id.sets_2_progressBar);
		detailGrid = (GridView2ScrollView) findViewById(R.id.sets_2_wallfall);
		// Uses the flowTags list onCreate has just assigned, so onCreate must set it before
		// calling initViews.
		detailAdapter = new PhotoWallAdapter(this, flowTags, detailGrid,
				PathConfig.thirdScreenWidth);
		detailScrollView = (ScrollView) findViewById(R.id.sets_2_scrollview);
		detailScrollContent = (LinearLayout) findViewById(R.id.sets_2_scroll_layout);
		detailMoreLayout = (LinearLayout) findViewById(R.id.sets_2_more_layout);
		detailMoreProgress = (ProgressBar) findViewById(R.id.sets_2_more_bar);
		detailMoreText = (TextView) findViewById(R.id.sets_2_more_text);

		detailBack.setOnClickListener(this);
		detailMoreLayout.setOnClickListener(this);
		detailScrollView.setOnTouchListener(this);
		// Starts on the album list with detailPage at 1.
		switchView(2);
	}

	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.sets_search:
			intent = new Intent(context, SearchNewActivity.class);
			startActivity(intent);
			break;
		case R.id.sets_more_layout:
			// The flag check keeps a tap from starting a second fetch while one runs.
			if (!isLoadingMore) {
				loadMore();
			}
			break;
		case R.id.sets_2_back:
			switchView(2);
			break;
		case R.id.sets_2_more_layout:
			if (!isDetailLoadingMore) {
				loadMoreDetail();
			}
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sets);
		context = this;
		tagRepository = new PictureRemoteSource();
		flowList = new ArrayList<FlowTag>();
		flowTags = new ArrayList<FlowTag>();
		isInDetail = false;
		initViews();
		// The first album page is fetched with page still at 1.
		new LoadFlowsTask().execute();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!CommonUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		// A failed cache check ignores the tap with no message; both grids share this listener and
		// are told apart by the parent's id.
		if (CommonUtils.checkCacheSize(context)) {
			if (parent.getId() == flowGrid.getId()) {
				FlowTag flowTag = flowList.get(position);
				switchView(1);
				detailId = flowTag.getSid();
				detailTitle.setText(flowTag.getName());
				// The previous album's pictures are cleared and the grid refreshed so they do not
				// show while the new fetch runs.
				flowTags.clear();
				detailAdapter.notifyDataSetChanged();
				// detailPage is 1 here because switchView(2) reset it when the list was shown.
				new LoadDetailTask().execute(detailId, flowTag.getTags());
			} else if (parent.getId() == detailGrid.getId()) {
				Intent intent = new Intent(context, ViewDescActivity.class);
				// Only the position and a type of "2" go in the Intent.
				intent.putExtra("pos", position);
				intent.putExtra("type", "2");
				startActivity(intent);
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// While the detail page is shown, an event whose action is ACTION_UP returns to the list
		// and handled stays false.
		if (isInDetail && event.getAction() == KeyEvent.ACTION_UP) {
			switchView(2);
		} else {
			// Any key other than a first, released back key goes to the default handling.
			if ((keyCode != KeyEvent.KEYCODE_BACK)
					|| (event.getRepeatCount() != 0)
					|| (event.getAction() != KeyEvent.ACTION_UP)) {
				handled = super.onKeyDown(keyCode, event);
			} else {
				// Back must be pressed twice within 3 seconds to exit.
				if (System.currentTimeMillis() - exitTime > 3000L) {
					Toast.makeText(context, "再按一次返回键退出", Toast.LENGTH_SHORT)
							.show();
					exitTime = System.currentTimeMillis();
				} else {
					// Before exiting, the stored "msg_msg" value is emptied and
					// MoreActivity.exitFlag set to 0; System.exit then ends the process after
					// finish.
					PrefsStore ps = new PrefsStore(context, PathConfig.prefsName);
					ps.putString("msg_msg", "");
					MoreActivity.exitFlag = 0;
					finish();
					System.exit(0);
				}
				// Returning true consumes the back key on both the first and the second press.
				return true;
			}
		}
		return handled;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SetsActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SetsActivity");
		MobclickAgent.onResume(this);
		// Adapters and item listeners are attached here, so they are in place each time the
		// activity comes to the front, including right after onCreate.
		flowGrid.setAdapter(flowAdapter);
		flowGrid.setOnItemClickListener(this);
		detailGrid.setAdapter(detailAdapter);
		detailGrid.setOnItemClickListener(this);
	}

	public boolean onTouch(View view, MotionEvent event) {
		// Touches on the album grid itself are ignored; only the two scroll views drive paging.
		if (view.getId() == R.id.sets_wallfall) {
		} else if (R.id.sets_scrollview == view.getId()) {
			// Max scroll offset: content 2400 px high in a 1600 px view gives 800, so any scrollY
			// of 800 or more counts as the bottom.
			currentScrollLimit = (scrollContent.getHeight() - scrollView
					.getHeight());
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				if (view.getScrollY() >= currentScrollLimit) {
					isTouchBottom = 1;
				} else {
					isTouchBottom = 0;
				}
				break;
			case MotionEvent.ACTION_UP:
				// Loads only if the last move ended at the bottom and no fetch is running;
				// loadMore then clears isTouchBottom.
				if ((isTouchBottom == 1) && (!isLoadingMore)) {
					loadMore();
				}
				break;
			default:
				break;
			}
		} else if (R.id.sets_2_scrollview == view.getId()) {
			// Same bottom test for the picture page, using its own limit and flags.
			detailCurrentScrollLimit = (detailScrollContent.getHeight() - detailScrollView
					.getHeight());
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				if (view.getScrollY() >= detailCurrentScrollLimit) {
					detailIsTouchBottom = 1;
				} else {
					detailIsTouchBottom = 0;
				}
				break;
			case MotionEvent.ACTION_UP:
				if ((detailIsTouchBottom == 1) && (!isDetailLoadingMore)) {
					loadMoreDetail();
				}
				break;
			}
		}
		// Returning false lets the ScrollView handle the event as well, so scrolling still works.
		return false;
	}

	private class LoadFlowsTask extends
			AsyncTask<Object, Integer, List<FlowTag>> {

		@Override
		protected List<FlowTag> doInBackground(Object... params) {
			// list stays null when either check fails, and onPostExecute reads that null as an
			// error.
			List<FlowTag> list = null;
			if (!CommonUtils.isNetworkAvailable(context)) {
				errorCode = 1;
			} else {
				// Below 500 KB of free storage no fetch is made and errorCode is set to 2.
				if (CommonUtils.getAvailableStorageKb() < 500) {
					errorCode = 2;
				} else {
					list = tagRepository.fetchRecommendPics(page);
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<FlowTag> result) {
			// Runs in every case, so the content area is shown even after an error.
			loadingBar.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			if (result == null) {
				// A null result shows the network message only when errorCode is 1; every other
				// null shows the storage message.
				if (1 == errorCode) {
					Toast.makeText(context, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(context, "内存大小不足，请整理后再试",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// Replaces rather than appends, since this task loads the first page.
				flowList.clear();
				flowList.addAll(result);
				flowAdapter.notifyDataSetChanged();
			}
		}
	}

	private class LoadDetailTask extends
			AsyncTask<Object, Integer, ArrayList<FlowTag>> {
		private int sid;

		protected ArrayList<FlowTag> doInBackground(Object... params) {
			// The album id arrives boxed as an Integer in the first argument; detailPage is read
			// from the outer field.
			this.sid = (Integer) params[0];
			return (ArrayList<FlowTag>) tagRepository.fetchAlbumPics(sid,
					detailPage);
		}

		protected void onPostExecute(ArrayList<FlowTag> result) {
			detailProgress.setVisibility(View.GONE);
			detailGrid.setVisibility(View.VISIBLE);
			// Cleared before the result is checked, so any outcome allows the next request.
			isDetailLoadingMore = false;
			detailMoreProgress.setVisibility(View.GONE);
			// null gives the error text, an empty list the end text, anything else is added and
			// the more text restored; fetching past the last page shows the end text and leaves
			// the grid as is.
			if (result == null) {
				detailMoreText.setText(context.getResources().getString(
						R.string.load_error));
			} else if (result.size() == 0) {
				detailMoreText.setText(context.getResources().getString(
						R.string.load_over));
			} else {
				// Page 1 replaces the list; later pages append to it.
				if (detailPage == 1) {
					flowTags.clear();
				}
				flowTags.addAll(result);
				detailAdapter.notifyDataSetChanged();
				detailMoreText.setText(context.getResources().getString(
						R.string.load_more));
			}
			// Runs after every load, later pages included, and sets the selection back to the
			// first item.
			if (flowTags.size() > 0) {
				detailGrid.setSelected(true);
				detailGrid.setSelection(0);
			}
			cancel(true);
		}
	}

	private class LoadMoreTask extends
			AsyncTask<Object, Integer, List<FlowTag>> {

		@Override
		protected List<FlowTag> doInBackground(Object... params) {
			return tagRepository.fetchRecommendPics(page);
		}

		@Override
		protected void onPostExecute(List<FlowTag> result) {
			// Same outcome handling as LoadDetailTask, but results are always appended, since page
			// 1 comes from LoadFlowsTask.
			isLoadingMore = false;
			moreProgress.setVisibility(View.GONE);
			if (result == null) {
				moreText.setText(context.getResources().getString(
						R.string.load_error));
			} else if (result.size() == 0) {
				moreText.setText(context.getResources().getString(
						R.string.load_over));
			} else {
				flowList.addAll(result);
				flowAdapter.notifyDataSetChanged();
				moreText.setText(context.getResources().getString(
						R.string.load_more));
			}
			cancel(true);
		}
	}
}
