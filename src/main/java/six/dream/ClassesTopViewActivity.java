/*
 * Shows a two-panel browser for one picture category whose title and id come from the launching
 * intent. The first panel pages through the category's entries and the second through the pictures
 * of the entry that was tapped. Each panel has its own page counter, loading flag and
 * end-of-scroll flag, and more pages load from a "more" row click or from lifting a finger at the
 * bottom of the scroll view. Category ids 3 and 1 take the series and album calls, and all other
 * ids take the group calls. Back, or any key while the second panel shows, returns to the first
 * panel.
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

import six.dream.adapter.PhotoWallAdapter;
import six.dream.api.PictureListService;
import six.dream.api.PictureService;
import six.dream.api.impl.PictureRemoteSource;
import six.dream.api.impl.PictureServiceImpl;
import six.dream.custom.GridView2ScrollView;
import six.dream.model.FlowTag;
import six.dream.util.CommonUtils;
import six.dream.util.PathConfig;

public class ClassesTopViewActivity extends Activity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener{
	private LinearLayout firstPanel, secondPanel;
	private TextView titleView, subTitleView;
	private TextView moreTextView, subMoreTextView;
	private Button backButton, subBackButton;
	private ProgressBar loadingBar, subLoadingBar, moreBar, subMoreBar;
	private ScrollView scrollView, subScrollView;
	private LinearLayout scrollLayout, subScrollLayout;
	private LinearLayout moreLayout, subMoreLayout;
	private GridView2ScrollView gridView, subGridView;
	
	/**
	 * Page of the first-panel list last requested, starting at 1 for the load in onCreate.
	 */
	private int pageNumber = 1;
	
	private PhotoWallAdapter tagAdapter, subAdapter;
	private Context context;
	private ArrayList<FlowTag> tags;
	
	//是否正在加载更多
	private boolean isLoadingMore = false;
	//第一界面的最大滚动范围
	private int topMaxScroll = 0;
	//第一界面是否到最底部
	private int topReachedEnd = 0;
	//是否正在显示第二界面
	private boolean isShowingSub = false;
	
	private PictureListService albumSource;
	private PictureService tagSource;
	private String title;
	
	private int categoryId;
	private int subCategoryId = 0;
	private int subPageNumber = 1;
	
	//是否正在加载更多
	private boolean isSubLoadingMore = false;
	//第二界面的最大滚动范围
	private int subMaxScroll = 0;
	//第二界面是否到最底部
	private int subReachedEnd = 0;
	
	/**
	 * Static, so one list is shared by every instance of this activity, and onDestroy of any
	 * instance clears it for all.
	 */
	public static ArrayList<FlowTag> subTags;
	
	/**
	 * Needs tags and subTags to exist already, because both adapters are built over those lists;
	 * onCreate creates them just before calling this.
	 */
	private void initViews() {
		firstPanel = (LinearLayout) findViewById(R.id.classes_topview_1_layout);
		secondPanel = (LinearLayout) findViewById(R.id.classes_topview_2_layout);
		
		titleView = (TextView) findViewById(R.id.classes_topview_title);
		moreTextView = (TextView) findViewById(R.id.classes_topview_more_text);
		
		backButton = (Button) findViewById(R.id.classes_topview_back);
		
		loadingBar = (ProgressBar) findViewById(R.id.classes_topview_progressBar);
		moreBar = (ProgressBar) findViewById(R.id.classes_topview_more_bar);
		
		scrollView = (ScrollView) findViewById(R.id.classes_topview_scrollview);
		scrollLayout = (LinearLayout) findViewById(R.id.classes_topview_scroll_layout);
		moreLayout = (LinearLayout) findViewById(R.id.classes_topview_more_layout);
		gridView = (GridView2ScrollView) findViewById(R.id.classes_topview_gridview);
		tagAdapter = new PhotoWallAdapter(this, tags, gridView, PathConfig.thirdScreenWidth);
		gridView.setAdapter(tagAdapter);
		
		titleView.setText(title);
		scrollView.setOnTouchListener(this);
		moreLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		
		subTitleView = (TextView) findViewById(R.id.classes_topview_2_title);
		subMoreTextView = (TextView) findViewById(R.id.classes_topview_2_more_text);
		
		subBackButton = (Button) findViewById(R.id.classes_topview_2_back);
		
		subLoadingBar = (ProgressBar) findViewById(R.id.classes_topview_2_progressBar);
		subMoreBar = (ProgressBar) findViewById(R.id.classes_topview_2_more_bar);
		
		subScrollView = (ScrollView) findViewById(R.id.classes_topview_2_scrollview);
		subScrollLayout = (LinearLayout) findViewById(R.id.classes_topview_2_scroll_layout);
		subMoreLayout = (LinearLayout) findViewById(R.id.classes_topview_2_more_layout);
		subGridView = (GridView2ScrollView) findViewById(R.id.classes_topview_2_gridview);
		subAdapter = new PhotoWallAdapter(this, subTags, subGridView, PathConfig.thirdScreenWidth);
		subGridView.setAdapter(subAdapter);
		
		subScrollView.setOnTouchListener(this);
		subMoreLayout.setOnClickListener(this);
		subBackButton.setOnClickListener(this);
		subGridView.setOnItemClickListener(this);
	}
	
	/**
	 * 显示哪个界面
	 * @param which 1：显示第二界面，2：显示第一界面
	 */
	private void showPanel(int which) {
		if(1 == which) {
			firstPanel.setVisibility(View.GONE);
			secondPanel.setVisibility(View.VISIBLE);
			subLoadingBar.setVisibility(View.VISIBLE);
			isShowingSub = true;
		} else if(2 == which) {
			firstPanel.setVisibility(View.VISIBLE);
			secondPanel.setVisibility(View.GONE);
			isShowingSub = false;
			subPageNumber = 1;
		}
	}
	
	/**
	 * Precondition checks come first, so a failed check leaves pageNumber and the flags untouched.
	 */
	private void loadMoreTop() {
		if(!CommonUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(!CommonUtils.checkCacheSize(context)) {
			return;
		}
		
		// An empty list means nothing has loaded yet, so the request restarts at page 1. Otherwise
		// the next page is asked for: after page 1 arrives, the first "more" asks for page 2.
		// pageNumber advances before the fetch, so it stays advanced even if the fetch fails.
		if(null != tags && 0 == tags.size()) {
			pageNumber = 1;
		} else {
			pageNumber++;
		}
		// Set before the task starts so that the click handler and the touch handler both refuse a
		// second request while this one runs.
		isLoadingMore = true;
		topReachedEnd = 0;
		moreBar.setVisibility(View.VISIBLE);
		moreTextView.setText(context.getResources().getString(R.string.loading));
		
		new MoreLoadTask().execute();
	}
	
	/**
	 * Mirrors loadMoreTop for the second panel, using subPageNumber and the entry id chosen in
	 * onItemClick.
	 */
	private void loadMoreSub() {
		if(!CommonUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(!CommonUtils.checkCacheSize(context)) {
			return;
		}
		
		if(null != subTags && 0 == subTags.size()) {
			subPageNumber = 1;
		} else {
			subPageNumber++;
		}
		isSubLoadingMore = true;
		subReachedEnd = 0;
		subMoreBar.setVisibility(View.VISIBLE);
		subMoreTextView.setText(context.getResources().getString(R.string.loading));
		
		new SubListLoadTask().execute(subCategoryId);
	}
	
	/**
	 * Fetches page pageNumber on a background thread. The result replaces the list only when it is
	 * not null, so a failed first load leaves the list empty.
	 */
	private class InitialLoadTask extends AsyncTask<Object, Integer, ArrayList<FlowTag>>{
		
		@Override
		protected ArrayList<FlowTag> doInBackground(Object... arg0) {
			if(3 == categoryId || 1 == categoryId) {
				return (ArrayList<FlowTag>) tagSource.fetchSeries(categoryId, pageNumber);
			}
			return (ArrayList<FlowTag>) tagSource.fetchSecondaryGroups(categoryId, pageNumber);
		}
		
		@Override
		protected void onPostExecute(ArrayList<FlowTag> result) {
			loadingBar.setVisibility(View.GONE);
			// Releases the flag that onCreate set, which until now blocked any "more" request.
			isLoadingMore = false;
			
			if(null != result) {
				tags.clear();
				tags.addAll(result);
				tagAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private class MoreLoadTask extends AsyncTask<Object, Integer, ArrayList<FlowTag>>{
		
		@Override
		protected ArrayList<FlowTag> doInBackground(Object... arg0) {
			if(3 == categoryId || 1 == categoryId) {
				return (ArrayList<FlowTag>) tagSource.fetchSeries(categoryId, pageNumber);
			}
			return (ArrayList<FlowTag>) tagSource.fetchSecondaryGroups(categoryId, pageNumber);
		}
		
		@Override
		protected void onPostExecute(ArrayList<FlowTag> result) {
			isLoadingMore = false;
			moreBar.setVisibility(View.GONE);
			
			// null is taken as a failed fetch and an empty list as no further pages. Only a
			// non-empty page is appended.
			if(null == result) {
				moreTextView.setText(context.getResources().getString(R.string.load_error));
			} else if(0 == result.size()) {
				moreTextView.setText(context.getResources().getString(R.string.load_over));
			} else {
				tags.addAll(result);
				tagAdapter.notifyDataSetChanged();
				moreTextView.setText(context.getResources().getString(R.string.load_more));
			}
		}
	}
	
	private class SubListLoadTask extends AsyncTask<Object, Integer, ArrayList<FlowTag>> {
		/**
		 * Holds the entry id passed to execute. It hides the activity's categoryId, which is why
		 * the branch below reads the outer field through ClassesTopViewActivity.this.
		 */
		private int categoryId;
		
		@Override
		protected ArrayList<FlowTag> doInBackground(Object... params) {
			categoryId = (Integer) params[0];
			// The same 3/1 split as the tag list. Series (3 and 1) load album pictures from
			// albumSource, and all others load group pictures from tagSource.
			if(3 != ClassesTopViewActivity.this.categoryId && 1 != ClassesTopViewActivity.this.categoryId) {
				return (ArrayList<FlowTag>) tagSource.fetchGroupPics(categoryId, subPageNumber);
			}
			return (ArrayList<FlowTag>) albumSource.fetchAlbumPics(categoryId, subPageNumber);
		}
		
		@Override
		protected void onPostExecute(ArrayList<FlowTag> result) {
			subLoadingBar.setVisibility(View.GONE);
			// The grid and scroll view were hidden in onItemClick until this first answer arrives.
			// They are shown again here whatever the result.
			subGridView.setVisibility(View.VISIBLE);
			subScrollView.setVisibility(View.VISIBLE);
			isSubLoadingMore = false;
			subMoreBar.setVisibility(View.GONE);
			
			if(null == result) {
				subMoreTextView.setText(context.getResources().getString(R.string.load_error));
			} else if(0 == result.size()) {
				subMoreTextView.setText(context.getResources().getString(R.string.load_over));
			} else {
				// Page 1 replaces the list and later pages append to it, so a first page for a new
				// entry never mixes with older pictures.
				if(1 == subPageNumber) {
					subTags.clear();
				}
				subTags.addAll(result);
				subAdapter.notifyDataSetChanged();
				subMoreTextView.setText(context.getResources().getString(R.string.load_more));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.classes_topview_back:
			finish();
			break;
			
		case R.id.classes_topview_more_layout:
			// The flag drops clicks that arrive while a page is still loading.
			if(!isLoadingMore) {
				loadMoreTop();
			}
			break;
			
		case R.id.classes_topview_2_back:
			showPanel(2);
			break;
			
		case R.id.classes_topview_2_more_layout:
			if(!isSubLoadingMore) {
				loadMoreSub();
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classes_topview);
		Bundle b = getIntent().getExtras();
		// getExtras is used without a check, so the launching intent must carry the "title" and
		// "id" extras.
		title = b.getString("title");
		categoryId = b.getInt("id");
		
		albumSource = new PictureRemoteSource();
		tagSource = new PictureServiceImpl();
		tags = new ArrayList<FlowTag>();
		subTags = new ArrayList<FlowTag>();
		context = this;
		isShowingSub = false;
		initViews();
		
		if(!CommonUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(!CommonUtils.checkCacheSize(context)) {
			return;
		}
		
		// Set before the initial task so a touch at the bottom cannot request page 2 before page 1
		// has arrived.
		isLoadingMore = true;
		new InitialLoadTask().execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		tags.clear();
		subTags.clear();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(!CommonUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(!CommonUtils.checkCacheSize(context)) {
			return;
		}
		
		// Both grids share this listener and are told apart by view id.
		if(parent.getId() == gridView.getId()) {
			FlowTag tag = tags.get(position);
			subTitleView.setText(tag.getName());
			// Series categories key their pictures by the entry's sid and the others by its gid.
			// The chosen value becomes the id that SubListLoadTask fetches with.
			if(3 == categoryId || 1 == categoryId) {
				subCategoryId = tag.getSid();
			} else {
				subCategoryId = tag.getGid();
			}
			// The scroll view is hidden and the old pictures are cleared before the panel switch,
			// so the previous entry's pictures never show under the new title.
			subScrollView.setVisibility(View.GONE);
			subTags.clear();
			subAdapter.notifyDataSetChanged();
			showPanel(1);
			// SubListLoadTask reads only the first argument; the tag value passed after it is not
			// used.
			new SubListLoadTask().execute(subCategoryId, tag.getTags());
		} else if(parent.getId() == subGridView.getId()) {
			Intent newIntent = new Intent(context, ViewDescActivity.class);
			newIntent.putExtra("pos", position);
			// Only the tapped position and the type are passed on to the detail screen.
			newIntent.putExtra("type", "5");
			startActivity(newIntent);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the second panel shows, every key press, not only back, returns to the first
		// panel. Returning false leaves the event unconsumed, and the activity stays open.
		if(isShowingSub) {
			showPanel(2);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ClassesTopViewActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ClassesTopViewActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(R.id.classes_topview_scrollview == view.getId()) {
			// Largest scroll offset the view can reach: content height minus viewport height. For
			// example, 2000 px of content in an 800 px view gives 1200, so scrollY at or above
			// 1200 counts as the bottom.
			topMaxScroll = scrollLayout.getHeight() - scrollView.getHeight();
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Recomputed on every move event, so the flag records whether the finger was at
				// the bottom when it last moved.
				if(view.getScrollY() >= topMaxScroll) {
					topReachedEnd = 1;
				} else {
					topReachedEnd = 0;
				}
				break;
				
			case MotionEvent.ACTION_UP:
				// A load starts only when the lift follows a move that reached the bottom and no
				// load is already running.
				if(1 == topReachedEnd && !isLoadingMore) {
					loadMoreTop();
				}
				break;

			default:
				break;
			}
		} else if(R.id.classes_topview_2_scrollview == view.getId()) {
			subMaxScroll = subScrollLayout.getHeight() - subScrollView.getHeight();
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if(view.getScrollY() >= subMaxScroll) {
					subReachedEnd = 1;
				} else {
					subReachedEnd = 0;
				}
				break;
				
			case MotionEvent.ACTION_UP:
				if(1 == subReachedEnd && !isSubLoadingMore) {
					loadMoreSub();
				}
				break;

			default:
				break;
			}
		}
		// Returning false lets the ScrollView still handle the touch and scroll normally.
		return false;
	}
}
