/*
 * Shows a paged list of promoted businesses of one type, taken from the launching intent's "type"
 * extra, and opens a business's link when its row is tapped. onCreate starts the first
 * LoadBusinessesTask at once. Later pages come from loadMore, which runs when the "more" footer is
 * tapped or when a finger is lifted after the scroll view was dragged to its bottom. The loading
 * flag is set before each task starts and cleared in onPostExecute or onCancelled, and both
 * triggers check it, so no new page is requested while one is in flight.
 */
package six.dream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import com.nostra13.universalimageloader.core.ImageLoader;

import six.dream.adapter.BusinessAdapter;
import six.dream.api.AdvertService;
import six.dream.api.impl.AdvertServiceImpl;
import six.dream.custom.ListView2ScrollView;
import six.dream.model.Businesses;
import six.dream.util.CommonUtils;

public class LookWithTypeActivity extends Activity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {
	
	private Context context;
	private Button backButton;
	private ProgressBar loadingBar;
	private LinearLayout contentLayout;
	private ListView2ScrollView listView;
	private ScrollView scrollView;
	private LinearLayout moreLayout;
	private ProgressBar moreProgressBar;
	private TextView moreText;
	private AdvertService businessService;
	private List<Businesses> businesses;
	private BusinessAdapter businessAdapter;
	private LoadBusinessesTask loadTask;
	/**
	 * True until the first task finishes; that result clears the list and hides the full-screen
	 * loading bar rather than the footer's.
	 */
	private boolean firstLoad;
	private boolean loading = false;
	private int maxScrollY = 0;
	/**
	 * 1 after a move event left the scroll view at its bottom, 0 otherwise; only a following
	 * finger-up with this set starts a load.
	 */
	private int atBottom = 0;
	private int page = 1;// 默认从第一页
	private int businessType = 0;// 推广商家服务器需要的type
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look_with_type);
		
		context=this;
		businessService=new AdvertServiceImpl();
		businesses=new ArrayList<Businesses>();
		page = 1;
		// getExtras must be non-null here; if "type" is absent, getInt returns 0 and that is what
		// gets sent.
		businessType = this.getIntent().getExtras().getInt("type");
		firstLoad = true;
		
		initViews();
		
		// Set before the task starts so that a footer tap or scroll release during the first load
		// is ignored.
		loading = true;
		new LoadBusinessesTask().execute();
	}
	
	public void initViews(){
		backButton = (Button) findViewById(R.id.look_with_type_back);
		loadingBar = (ProgressBar) findViewById(R.id.look_with_type_progressBar);
        contentLayout = (LinearLayout) findViewById(R.id.look_with_type_layout);
        listView = (ListView2ScrollView) findViewById(R.id.look_with_type_fall_listview);
        moreLayout = (LinearLayout) findViewById(R.id.look_with_type_more_layout);
        moreProgressBar = (ProgressBar) findViewById(R.id.look_with_type_more_bar);
        moreText = (TextView) findViewById(R.id.look_with_type_more_text);
        scrollView = (ScrollView) findViewById(R.id.look_with_type_scrollView);
        businessAdapter = new BusinessAdapter(context, businesses, ImageLoader.getInstance());
        listView.setAdapter(businessAdapter);
        
        listView.setOnItemClickListener(this);
		moreLayout.setOnClickListener(this);
		scrollView.setOnTouchListener(this);
		backButton.setOnClickListener(this);
		
		loadingBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LookWithTypeActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LookWithTypeActivity");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 加载更多推广链接的任务
	 */
	private class LoadBusinessesTask extends AsyncTask<Object, Integer, List<Businesses>> {
		@Override
		protected List<Businesses> doInBackground(Object... params) {
			return businessService.fetchOtherLinks(businessType, page);
		}

		@Override
		protected void onPostExecute(List<Businesses> result) {
			// A null result is shown as a load error and an empty one as the end of the list; in
			// every case loading is cleared so another load can start.
			loading = false;
			moreProgressBar.setVisibility(View.GONE);
			if (firstLoad) {
				businesses.clear();
				loadingBar.setVisibility(View.GONE);
				firstLoad = false;
			}
			if (result == null) {
				moreText.setText(context.getResources().getString(R.string.load_error));
			} else {
				if (result.size() == 0) {// 没有数据
					moreText.setText(context.getResources().getString(R.string.load_over_msg));
				} else {
					businesses.addAll(result);
					businessAdapter.notifyDataSetChanged();
					moreText.setText(context.getResources().getString(R.string.load_more_msg));
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			loading = false;
			moreProgressBar.setVisibility(View.GONE);
			moreText.setText(context.getResources().getString(R.string.load_more_msg));
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(v.getId()){
			case R.id.look_with_type_scrollView:
				
				// Recomputed on every event because the content grows as pages arrive, e.g.
				// content 2000 px tall in an 800 px scroll view gives 1200, so a move with scrollY
				// 1200 marks the bottom.
				maxScrollY = contentLayout.getHeight()-scrollView.getHeight();
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
							if (atBottom == 1 && !loading) {// 要松开手且滚到底部,才开始加载数据
								loadMore();
							}
						break;
					case MotionEvent.ACTION_MOVE:
							if (v.getScrollY() >= maxScrollY) {
								atBottom = 1;
							}else{
								atBottom = 0;
							}
						break;
				}
				
				break;
		}
		// Returning false leaves the event to the ScrollView, so it still scrolls while this
		// method only watches.
		return false;
	}
	
	/**
	 * 点击更多推广链接时的处理
	 */
	private void loadMore() {
		// Both checks return before page or loading change, so a refused load leaves the state as
		// it was; only the network check shows a message.
		if (!CommonUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!CommonUtils.checkCacheSize(context)) {
			return;
		}
		// An empty list means nothing is shown yet, so page 1 is requested again; otherwise the
		// next page follows, e.g. page 2 after page 1.
		if (businesses != null && businesses.size() == 0) {
			page = 1;// 加载第一页
		}else{
			page += 1;
		}
		loading = true;// 开始加载数据，同步锁
		// Cleared so the same finger-up cannot start a second load; a new move to the bottom is
		// needed.
		atBottom = 0;

		moreProgressBar.setVisibility(View.VISIBLE);
		moreText.setText(context.getResources().getString(R.string.loading_msg));
		loadTask = new LoadBusinessesTask();
		loadTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.look_with_type_back:
				finish();
				break;
			case R.id.look_with_type_more_layout:
				if (!loading) {
					loadMore();
				}
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == listView.getId()) {
			String url = businesses.get(position).getImgUrl();
			if(!url.startsWith("http://") && !url.startsWith("https://")){
				url = "http://"+url;
			}
			try{
				Uri uri = Uri.parse(url);   
				Intent intent = new Intent(Intent.ACTION_VIEW,uri); 
				context.startActivity(intent); 
			}catch(Exception e){
				Toast.makeText(context, "打开网页异常！", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}
}
