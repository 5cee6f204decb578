/*
 * Shows a category browser with a navigation bar of up to four slots, a paged grid of groups, and
 * a second panel that replaces the main one with the pictures of a chosen group. onCreate starts
 * two background tasks, one for the navigation bar and one for the first page of groups. Further
 * pages load when the user taps the "more" row, or lifts a finger after dragging to the bottom.
 * Tapping a group clears the sub list, switches panels and starts a picture load for its gid; the
 * back button or back key returns to the main panel. The loading flags and page counters are
 * shared by the click, touch and task callbacks, and doInBackground reads the page counters off
 * the UI thread.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import six.dream.api.PictureService;
import six.dream.api.impl.PictureServiceImpl;
import six.dream.custom.GridView2ScrollView;
import six.dream.model.FlowTag;
import six.dream.model.NavigationBarBean;
import six.dream.util.CommonUtils;
import six.dream.util.PathConfig;
import six.dream.util.PrefsStore;

public class ClassesActivity extends Activity implements OnClickListener, OnTouchListener, OnItemClickListener{
	
	private Context context;
	private PictureService repository;
	
	/**
	 * Static, and replaced with a fresh empty list on each onCreate. openNavItem indexes it by
	 * slot, 0 to 3, and the navigation task sizes the bar from it.
	 */
	public static List<NavigationBarBean> navigationBars;
	private LinearLayout mainLayout;
	private LinearLayout contentLayout;
	private ProgressBar progressBar;
	
	private Button searchButton;
	private LinearLayout navButtonLayout;
	private LinearLayout navLayout1;
	private LinearLayout navLayout2;
	private LinearLayout navLayout3;
	private LinearLayout navLayout4;
	private TextView navText1;
	private TextView navText2;
	private TextView navText3;
	private TextView navText4;
	
	private GridView2ScrollView flowGrid;
	private PhotoWallAdapter flowAdapter;
	private ArrayList<FlowTag> flowTags;
	private ScrollView scrollView;
	private LinearLayout scrollLayout;
	private LinearLayout moreLayout;
	private ProgressBar moreBar;
	private TextView moreText;
	/**
	 * Next group page to request. It starts at 1; the flow task clears the list when it gets page
	 * 1 and advances the page only on a non-empty result.
	 */
	private int page = 1;
	private boolean isLoadingFlowTags = false;
	/**
	 * Content height minus viewport height, recomputed on each touch. pendingFlowLoad is 1 while
	 * the last drag reached it.
	 */
	private int scrollThreshold = 0;
	private int pendingFlowLoad = 0;
	
	private LinearLayout subPanel;
	private Button backButton;
	private TextView subTitle;
	private ProgressBar subProgressBar;
	private GridView2ScrollView subGrid;
	private PhotoWallAdapter subAdapter;
	/**
	 * Static list of the chosen group's pictures. A tap on the sub grid passes its position as the
	 * "pos" extra.
	 */
	public static ArrayList<FlowTag> subFlowTags;
	private int currentGid = 0;
	/**
	 * Page of the open group. showSubPanel(2) resets it to 1, and loadMoreSubTags raises it before
	 * each further request.
	 */
	private int subPage = 1;
	private boolean isLoadingSubTags = false;
	private ScrollView subScrollView;
	private LinearLayout subScrollLayout;
	private LinearLayout subMoreLayout;
	private ProgressBar subMoreBar;
	private TextView subMoreText;
	private int subScrollThreshold = 0;
	private int pendingSubLoad = 0;
	private boolean isSubPanelShown = false;
	
	/**
	 * Set by the background tasks: 1 when there is no network, 2 when free storage is under 500
	 * KB. The flow task's onPostExecute reads it to pick the toast.
	 */
	private int errorCode = 0;
	/**
	 * Time of the first back press of an exit pair, in milliseconds.
	 */
	private long lastBackPressTime = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classes);
		context = this;
		repository = new PictureServiceImpl();
		
		// The lists are created before initViews because it hands flowTags and subFlowTags to the
		// two adapters.
		flowTags = new ArrayList<FlowTag>();
		navigationBars = new ArrayList<NavigationBarBean>();
		subFlowTags = new ArrayList<FlowTag>();
		isSubPanelShown = false;
		initViews();
		
		// Both tasks run at once. The flow task's result also hides the main progress bar and
		// reveals the content.
		new LoadNavigationTask().execute();
		new LoadFlowTagsTask().execute();
	}
	
	public void initViews() {
		searchButton = (Button)findViewById(R.id.classes_search);
		progressBar = (ProgressBar)findViewById(R.id.classes_progressBar);
		mainLayout = (LinearLayout)findViewById(R.id.classes_layout_1);
		contentLayout = (LinearLayout)findViewById(R.id.classes_layout);
		navButtonLayout = (LinearLayout)findViewById(R.id.classes_btn1);
		navLayout1 = (LinearLayout)findViewById(R.id.classes_layout1);
		navLayout2 = (LinearLayout)findViewById(R.id.classes_layout2);
		navLayout3 = (LinearLayout)findViewById(R.id.classes_layout3);
		navLayout4 = (LinearLayout)findViewById(R.id.classes_layout4);
		navText1 = (TextView)findViewById(R.id.classes_text1);
		navText2 = (TextView)findViewById(R.id.classes_text2);
		navText3 = (TextView)findViewById(R.id.classes_text3);
		navText4 = (TextView)findViewById(R.id.classes_text4);
		flowGrid = (GridView2ScrollView)findViewById(R.id.classes_wallfall);
		flowAdapter = new PhotoWallAdapter(this, flowTags, flowGrid, PathConfig.halfScreenWidth);
		scrollView = (ScrollView)findViewById(R.id.classes_scrollview);
		scrollLayout = (LinearLayout)findViewById(R.id.classes_scroll_layout);
		moreLayout = (LinearLayout)findViewById(R.id.classes_more_layout);
		moreBar = (ProgressBar)findViewById(R.id.classes_more_bar);
		moreText = (TextView)findViewById(R.id.classes_more_text);
		
		// Content stays hidden behind the spinner until the first flow load ends, whether it
		// succeeds or not.
		progressBar.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		searchButton.setOnClickListener(this);
		navLayout1.setOnClickListener(this);
		navLayout2.setOnClickListener(this);
		navLayout3.setOnClickListener(this);
		navLayout4.setOnClickListener(this);
		scrollView.setOnTouchListener(this);
		moreLayout.setOnClickListener(this);
		
		subPanel = (LinearLayout)findViewById(R.id.classes_layout_2);
		backButton = (Button)findViewById(R.id.classes_2_back);
		subTitle = (TextView)findViewById(R.id.classes_2_title);
		subProgressBar = (ProgressBar)findViewById(R.id.classes_2_progressBar);
		subGrid = (GridView2ScrollView)findViewById(R.id.classes_2_wallfall);
		subAdapter = new PhotoWallAdapter(this, subFlowTags, subGrid, PathConfig.halfScreenWidth);
		subScrollView = (ScrollView)findViewById(R.id.classes_2_scrollview);
		subScrollLayout = (LinearLayout)findViewById(R.id.classes_2_scroll_layout);
		subMoreLayout = (LinearLayout)findViewById(R.id.classes_2_more_layout);
		subMoreBar = (ProgressBar)findViewById(R.id.classes_2_more_bar);
		subMoreText = (TextView)findViewById(R.id.classes_2_more_text);
		backButton.setOnClickListener(this);
		subScrollView.setOnTouchListener(this);
		subMoreLayout.setOnClickListener(this);
		
		// Starting in mode 2 shows the main panel, hides the sub panel and sets subPage to 1.
		showSubPanel(2);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.classes_search:{
				Intent intent = new Intent(context, SearchNewActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.classes_layout1:{
				openNavItem(0);
				break;
			}
			case R.id.classes_layout2:{
				openNavItem(1);
				break;
			}
			case R.id.classes_layout3:{
				openNavItem(2);
				break;
			}
			case R.id.classes_layout4:{
				openNavItem(3);
				break;
			}
			case R.id.classes_more_layout:{
				// The flag stops a second request while one is running; the touch path checks it
				// too.
				if(!isLoadingFlowTags) {
					loadMoreFlowTags();
				}
				break;
			}
			case R.id.classes_2_back:{
				showSubPanel(2);
				break;
			}
			case R.id.classes_2_more_layout:{
				if(!isLoadingSubTags) {
					loadMoreSubTags();
				}
				break;
			}
			default:{
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both grids share this listener, so the parent id tells which one was tapped.
		if(!CommonUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
		} else if(CommonUtils.checkSdCard(context)) {
			if(parent.getId() == flowGrid.getId()) {
				FlowTag flowTag = flowTags.get(position);
				subTitle.setText(flowTag.getName());
				currentGid = flowTag.getGid();
				
				// The sub list is emptied and its scroll view hidden and reset to the top before
				// the panel opens, so pictures of an earlier group are not shown. LoadSubTagsTask
				// makes the view visible again.
				subScrollView.setVisibility(View.GONE);
				subScrollView.scrollTo(0, 0);
				subFlowTags.clear();
				subAdapter.notifyDataSetChanged();
				showSubPanel(1);
				
				// subPage is still 1 here, since every way back to the main panel resets it, so
				// this requests the first page of the group.
				new LoadSubTagsTask().execute(currentGid, flowTag.getTags());
			} else if(parent.getId() == subGrid.getId()) {
				// A tap in the sub grid opens the detail screen with the tapped index and type
				// "1".
				Intent intent = new Intent(context, ViewDescActivity.class);
				intent.putExtra("pos", position);
				intent.putExtra("type", "1");
				startActivity(intent);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the sub panel is open, the up event of any key closes it, and the method returns
		// false without reaching the exit logic.
		if(isSubPanelShown && event.getAction() == KeyEvent.ACTION_UP) {
			showSubPanel(2);
			return false;
		} else if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(event.getAction() == KeyEvent.ACTION_UP) {
				// Exit needs two back releases within 3000 ms. A release at t=10000 shows the hint
				// and stores the time; one at t=12000 exits, while one at t=14000 shows the hint
				// again.
				if(System.currentTimeMillis() - lastBackPressTime > 3000) {
					Toast.makeText(context, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
					lastBackPressTime = System.currentTimeMillis();
					return true;
				} else {
					// Before exiting, the "msg_msg" preference is cleared and
					// MoreActivity.exitFlag is set to 0, then the process is ended.
					PrefsStore prefs = new PrefsStore(context, PathConfig.prefsName);
					prefs.putString("msg_msg", "");
					MoreActivity.exitFlag = 0;
					finish();
					System.exit(0);
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ClassesActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ClassesActivity");
		MobclickAgent.onResume(this);
		
		// Adapters and item listeners are attached on each resume rather than in initViews.
		flowGrid.setAdapter(flowAdapter);
		flowGrid.setOnItemClickListener(this);
		
		subGrid.setAdapter(subAdapter);
		subGrid.setOnItemClickListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(R.id.classes_scrollview == v.getId()) {
			// Example: a 2400 px inner layout in an 800 px scroll view gives 1600. A drag ending
			// with scrollY at 1600 or more arms a load, and lifting the finger starts it.
			scrollThreshold = scrollLayout.getHeight() - scrollView.getHeight();
			switch(event.getAction()) {
				case MotionEvent.ACTION_UP:{
					if(pendingFlowLoad == 1 && !isLoadingFlowTags) {
						loadMoreFlowTags();
					}
					break;
				}
				case MotionEvent.ACTION_MOVE:{
					if(v.getScrollY() >= scrollThreshold) {
						pendingFlowLoad = 1;
					} else {
						pendingFlowLoad = 0;
					}
					break;
				}
			}
		} else if (R.id.classes_2_scrollview == v.getId()) {
			subScrollThreshold = subScrollLayout.getHeight() - subScrollView.getHeight();
			switch(event.getAction()) {
				case MotionEvent.ACTION_UP:{
					if(pendingSubLoad == 1 && !isLoadingSubTags) {
						loadMoreSubTags();
					}
					break;
				}
				case MotionEvent.ACTION_MOVE:{
					if(v.getScrollY() >= subScrollThreshold) {
						pendingSubLoad = 1;
					} else {
						pendingSubLoad = 0;
					}
					break;
				}
			}
		}
		// Returning false lets the scroll view keep handling the touch and scroll normally.
		return false;
	}

	private void openNavItem(int pos) {
		if(!CommonUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
		} else if(CommonUtils.checkSdCard(context)) {
			Intent intent;
			// Entries of type 1 open VipActivity, and any other type opens ClassesTopViewActivity.
			// Both get the entry's name and id. pos must be below navigationBars.size().
			if(1 == (navigationBars.get(pos).getType())) {
				intent = new Intent(context, VipActivity.class);
			} else {
				intent = new Intent(context, ClassesTopViewActivity.class);
			}
			intent.putExtra("title", navigationBars.get(pos).getName());
			intent.putExtra("id", navigationBars.get(pos).getId());
			startActivity(intent);
		}
	}
	
	private void loadMoreFlowTags() {
		if(!CommonUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
		} else if(CommonUtils.checkSdCard(context)) {
			// The flag is set before the task starts so further taps or touches are ignored, and
			// the armed load is cleared; the flow task's onPostExecute clears the flag again.
			// Without network, or when checkSdCard fails, nothing is started.
			isLoadingFlowTags = true;
			pendingFlowLoad = 0;
			moreBar.setVisibility(View.VISIBLE);
			moreText.setText(context.getResources().getString(R.string.loading_class));
			
			new LoadFlowTagsTask().execute();
		}
	}
	
	private void showSubPanel(int which) {
		// Mode 1 swaps in the sub panel with its spinner. Mode 2 swaps back and resets subPage.
		// Any other value changes nothing.
		if(1 == which) {
			mainLayout.setVisibility(View.GONE);
			subPanel.setVisibility(View.VISIBLE);
			subProgressBar.setVisibility(View.VISIBLE);
			isSubPanelShown = true;
		} else if(2 == which) {
			mainLayout.setVisibility(View.VISIBLE);
			subPanel.setVisibility(View.GONE);
			isSubPanelShown = false;
			subPage = 1;
		}
	}
	
	private void loadMoreSubTags() {
		if(!CommonUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
		} else if(CommonUtils.checkSdCard(context)) {
			isLoadingSubTags = true;
			pendingSubLoad = 0;
			
			subMoreBar.setVisibility(View.VISIBLE);
			subMoreText.setText(context.getResources().getString(R.string.loading));
			// The page is raised before the request, so the first press after opening a group asks
			// for page 2.
			subPage += 1;
			
			new LoadSubTagsTask().execute(currentGid);
		}
	}
	
	
	/**
	 * Runs the network check and a free storage check of 500 KB, then fetches groups for the
	 * current page. A failed check sets errorCode and leaves the result null.
	 */
	private class LoadNavigationTask extends AsyncTask<Object, Integer, ArrayList<FlowTag>> {

		@Override
		protected ArrayList<FlowTag> doInBackground(Object... params) {
			ArrayList<FlowTag> tempFlowTags = null;
			if(!CommonUtils.isNetworkAvailable(context)) {
				errorCode = 1;
			} else if(CommonUtils.getAvailableStorageKb() < 500.0) {
				errorCode = 2;
			} else {
				tempFlowTags = repository.fetchGroups(page);
			}
			return tempFlowTags;
		}

		@Override
		protected void onPostExecute(ArrayList<FlowTag> result) {
			// The bar layout is chosen from the size of navigationBars, not from the fetched
			// result. Four entries show the bar, three hide the fourth slot, two the last two, one
			// all but the first, and zero or more than four hide the whole bar.
			if(4 == navigationBars.size()) {
				navText1.setText(navigationBars.get(0).getName());
				navText2.setText(navigationBars.get(1).getName());
				navText3.setText(navigationBars.get(2).getName());
				navText4.setText(navigationBars.get(3).getName());
				navButtonLayout.setVisibility(View.VISIBLE);
			} else if(3 == navigationBars.size()) {
				navText1.setText(navigationBars.get(0).getName());
				navText2.setText(navigationBars.get(1).getName());
				navText3.setText(navigationBars.get(2).getName());
				navLayout4.setVisibility(View.INVISIBLE);
			} else if(2 == navigationBars.size()) {
				navText1.setText(navigationBars.get(0).getName());
				navText2.setText(navigationBars.get(1).getName());
				navLayout3.setVisibility(View.INVISIBLE);
				navLayout4.setVisibility(View.INVISIBLE);
			} else if(1 == navigationBars.size()) {
				navText1.setText(navigationBars.get(0).getName());
				navLayout2.setVisibility(View.INVISIBLE);
				navLayout3.setVisibility(View.INVISIBLE);
				navLayout4.setVisibility(View.INVISIBLE);
			} else {
				navButtonLayout.setVisibility(View.GONE);
			}
		}
	}

	@SuppressWarnings("rawtypes")
	private class LoadFlowTagsTask extends AsyncTask<Object, Integer, ArrayList<FlowTag>> {

		@Override
		protected ArrayList<FlowTag> doInBackground(Object... params) {
			ArrayList<FlowTag> tempFlowTags = null;
			if(!CommonUtils.isNetworkAvailable(context)) {
				errorCode = 1;
			} else if(CommonUtils.getAvailableStorageKb() < 500.0) {
				errorCode = 2;
			} else {
				tempFlowTags = (ArrayList)repository.fetchSecondaryGroups(0, page);
			}
			return tempFlowTags;
		}

		@Override
		protected void onPostExecute(ArrayList<FlowTag> results) {
			// These steps run on every outcome, so the spinner and the loading flag are cleared
			// even when the load fails.
			progressBar.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			isLoadingFlowTags = false;
			moreBar.setVisibility(View.GONE);
			if(null != results) {
				// Example: a first run with page 1 clears the list, gets 20 groups and moves page
				// to 2. A later empty page leaves page unchanged and shows the end text, and the
				// next tap asks for the same page again.
				if(1 == page) {
					flowTags.clear();
				}
				if(results.size() > 0) {
					page += 1;
				}
				
				if(results.size() == 0) {
					moreText.setText(context.getResources().getString(R.string.load_over_class));
				} else {
					moreText.setText(context.getResources().getString(R.string.load_more_class));
				}
				
				flowTags.addAll(results);
				flowAdapter.notifyDataSetChanged();
				
			} else {
				// A null result means a failed check or fetch. errorCode picks a network,
				// low-storage or generic toast.
				if(1 == errorCode) {
					Toast.makeText(context, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
				} else if(2 == errorCode) {
					Toast.makeText(context, "内存大小不足，请整理后再试", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
				}
				moreText.setText(context.getResources().getString(R.string.load_error));
			}
		}
	}
	
	@SuppressWarnings("rawtypes")
	private class LoadSubTagsTask extends AsyncTask<Object, Integer, ArrayList<FlowTag>> {
		/**
		 * Gid of the group being loaded, taken from the first execute argument.
		 */
		private int gid;
		
		@Override
		protected ArrayList<FlowTag> doInBackground(Object... params) {
			gid = (Integer)params[0];
			return (ArrayList)repository.fetchGroupPics(gid, subPage);
		}

		@Override
		protected void onPostExecute(ArrayList<FlowTag> result) {
			// The spinner is hidden and the grid and scroll view are made visible on every
			// outcome, undoing what onItemClick hid.
			subProgressBar.setVisibility(View.GONE);
			subGrid.setVisibility(View.VISIBLE);
			subScrollView.setVisibility(View.VISIBLE);
			isLoadingSubTags = false;
			subMoreBar.setVisibility(View.GONE);
			
			// Null shows the error text and empty shows the end text, and neither changes the
			// list. Other results are appended, and the list is replaced only when subPage is 1.
			if(null == result) {
				subMoreText.setText(context.getResources().getString(R.string.load_error));
			} else if(result.size() == 0) {
				subMoreText.setText(context.getResources().getString(R.string.load_over));
			} else {
				if(1 == subPage) {
					subFlowTags.clear();
				}
				subFlowTags.addAll(result);
				subAdapter.notifyDataSetChanged();
				subMoreText.setText(context.getResources().getString(R.string.load_more));
			}
		}
	}
}
