/*
 * Loads pages of image tags, by category when id is 1 or 2 and by search when it is 3, into the
 * static flowTags list and shows them in a grid inside a scroll view. initViews shows a spinner,
 * binds the adapter to the list and starts the first LoadTagsTask. Later pages come from tapping
 * the load-more bar or lifting a finger after scrolling to the bottom, and both routes go through
 * loadNextPage, which sets the loading flag that both routes check. Tapping a grid item opens
 * ViewDescActivity with type "4", which reads this same static list.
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
import six.dream.api.ContentService;
import six.dream.api.impl.ContentServiceImpl;
import six.dream.custom.GridView2ScrollView;
import six.dream.model.FlowTag;
import six.dream.util.CommonUtils;
import six.dream.util.PathConfig;

public class ViewsActivity extends Activity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {
	private Context context;
	
	private TextView titleView;
	private Button backButton;
	private ProgressBar loadingBar;
	
	private ScrollView scrollView;
	private LinearLayout scrollLayout;
	
	private GridView2ScrollView gridView;
	/**
	 * Static so ViewDescActivity can read it; each onCreate replaces it with a new list, and the
	 * grid adapter is given that same object.
	 */
	public static List<FlowTag> flowTags;
	
	private LinearLayout loadMoreLayout;
	private ProgressBar loadMoreBar;
	private TextView loadMoreText;
	
	private ContentService tagLoader;
	
	private PhotoWallAdapter adapter; 
	
	/**
	 * 1 or 2 fetches by category and 3 searches; any other value makes doInBackground return null.
	 */
	private int categoryId = -1;
	private String typeId = "";
	private String title;
	/**
	 * One-based; raised before each further request and lowered again when a request returns null.
	 */
	private int pageIndex = 1;
	private boolean loading = false;	
	/**
	 * Scroll offset at which the scroll view is at its bottom: content height minus viewport
	 * height.
	 */
	private int bottomThreshold = 0;	
	private int reachedBottom = 0; //0代表没有到达底部，1代表到达底部
	private int errorCode = 0; //1代表网络错误，2代表空间不足
	
	//加载下一页
	private void loadNextPage(){
		// Needs both a network and a passing cache check; otherwise pageIndex and the flags are
		// left unchanged.
		if (!CommonUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
		} else {
			if (CommonUtils.checkCacheSize(context)) {
				loading = true;
				reachedBottom = 0;
				loadMoreBar.setVisibility(View.VISIBLE);
				loadMoreText.setText(context.getResources().getString(R.string.loading));
				// Raised before the task starts because doInBackground reads pageIndex directly
				// rather than taking it as an argument.
				pageIndex++;
				new LoadTagsTask().execute(typeId);//启动异步任务			
			}
		}
	}
	
	//自定义异步任务
	private class LoadTagsTask extends AsyncTask<Object, Integer, List<FlowTag>>{
		private String tagKey;
		private int numericKey;

		@Override
		protected List<FlowTag> doInBackground(Object... object) {		
			List<FlowTag> flowTags = null;
			//判断网络可用
			if (!CommonUtils.isNetworkAvailable(context)) {
				errorCode = 1;
			} else if (CommonUtils.getAvailableStorageKb() < 500.0) {
				errorCode = 2;
			} else {			
				//给定大类id读取列表
				if (categoryId == 1 || categoryId == 2) {
					// Category mode parses typeId as an int, so a non-numeric typeId throws
					// NumberFormatException on the worker thread.
					numericKey = Integer.parseInt((String)object[0]);
					flowTags = tagLoader.fetchByCategory(numericKey, pageIndex);
				} else if (3 == categoryId) {//搜索模式
					tagKey = (String)object[0];
					flowTags = tagLoader.search(tagKey, pageIndex);
				}
			}
			
			return flowTags;
		}
		
		@Override
		protected void onPostExecute(List<FlowTag> flowTags){
			loadingBar.setVisibility(View.GONE);
			
			scrollView.setVisibility(View.VISIBLE);
			
			loading = false;
			loadMoreBar.setVisibility(View.GONE);
			
			// A null result covers the network, storage and unknown-category cases alike; only
			// errorCode tells them apart, and rolling pageIndex back makes the next try ask for
			// the same page.
			if (flowTags == null) {
				pageIndex--;
				if (1 == errorCode) {
					Toast.makeText(context, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
				} else if (2 == errorCode) {
					Toast.makeText(context, "\u5185\u5b58\u5927\u5c0f\u4e0d\u8db3\uff0c\u8bf7\u6574\u7406\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
				}
				loadMoreText.setText(context.getResources().getString(R.string.load_error));
			} else if (flowTags.size() == 0) {
				loadMoreText.setText(context.getResources().getString(R.string.load_over));
			} else {
				loadMoreLayout.setVisibility(View.VISIBLE);
				
				// The first page replaces the list contents instead of appending to them.
				if (pageIndex == 1) {
					ViewsActivity.flowTags.clear();
				}
				ViewsActivity.flowTags.addAll(flowTags);	
				
				//刷新列表
				adapter.notifyDataSetChanged();
				
				loadMoreText.setText(context.getResources().getString(R.string.load_more));
			}
		}
	}

	public void initViews() {
		titleView = (TextView)findViewById(R.id.views_title);
		backButton = (Button)findViewById(R.id.views_back);
		loadingBar = (ProgressBar)findViewById(R.id.views_progressBar);
		
		gridView = (GridView2ScrollView)findViewById(R.id.views_gridview);
		scrollView = (ScrollView)findViewById(R.id.views_scrollview);
		scrollLayout = (LinearLayout)findViewById(R.id.views_scroll_layout);
		
		//加载提示整体
		loadMoreLayout = (LinearLayout)findViewById(R.id.load_more_layout);
		loadMoreBar = (ProgressBar)findViewById(R.id.load_more_bar);
		loadMoreText = (TextView)findViewById(R.id.load_more_text);
		
		loadingBar.setVisibility(View.VISIBLE);
		
		scrollView.setVisibility(View.GONE);
		
		adapter = new PhotoWallAdapter(this, flowTags, gridView, PathConfig.thirdScreenWidth);
		
		gridView.setAdapter(adapter);
		
		// Lines split on CRLF are joined with single spaces and a trailing one: "A\r\nB" becomes
		// "A B ".
		String titleArr[] = title.split("\r\n");
		String title = "";
		for (int i = 0; i < titleArr.length; i++) {
			title += titleArr[i] + " ";
		}
		
		titleView.setText(title);
		
		backButton.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		scrollView.setOnTouchListener(this);
		
		loadMoreLayout.setOnClickListener(this);
		
		// The first load starts here with pageIndex 1, without setting the loading flag.
		new LoadTagsTask().execute(typeId);//启动异步任务	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load_more_layout://加载更多
			if (loading) {
				return;
			}			
			loadNextPage();
			break;
		case R.id.views_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.views);
		
		context = this;		
		// The "id" extra is cast to Integer and unboxed, so it must be put as an int; typeId is
		// built by concatenation, so a missing extra becomes the string "null".
		categoryId = (Integer)getIntent().getExtras().get("id");
		title = (String)getIntent().getExtras().get("title");
		typeId = getIntent().getExtras().get("typeId") + "";
				
		flowTags = new ArrayList<FlowTag>();				
		
		tagLoader = new ContentServiceImpl();
		
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		adapter.cancelAll();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (CommonUtils.checkCacheSize(context)) {			
			Intent intent = new Intent(context, ViewDescActivity.class);
			// The grid position is used as the index into the static list that ViewDescActivity
			// selects with type "4".
			intent.putExtra("pos", position);
			intent.putExtra("type", "4");
			startActivity(intent);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd("ViewsActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		MobclickAgent.onPageStart("ViewsActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {		
		// Recomputed on every touch because the content grows as pages are added.
		bottomThreshold = scrollLayout.getHeight() - scrollView.getHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// A load starts on finger lift only when the last move ended at or past the bottom and
			// no load is running.
			if (reachedBottom == 1 && !loading) {
				loadNextPage();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (v.getScrollY() >= bottomThreshold) {
				reachedBottom = 1;
			} else {
				reachedBottom = 0;
			}
			break;
		default:
			break;
		}		
		// Returning false lets the scroll view still handle the event and scroll.
		return false;
	}
}
