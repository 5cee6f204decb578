/*
 * Shows FlowTag items in a ListView inside a ScrollView, and fetches the next page when the footer
 * is tapped or a finger lifts at the bottom. loadNextPage picks the page and sets loading.
 * LoadTask fetches for categoryId and page on a worker thread, and onPostExecute appends to tags,
 * refreshes HomepageListAdapter and updates the footer. onClick and onTouch check loading, so a
 * second load cannot start while one runs. Tapping a row opens ViewDescActivity with that item's
 * name and sid.
 */
package six.dream.custom;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import six.dream.R;
import six.dream.ViewDescActivity;
import six.dream.adapter.HomepageListAdapter;
import six.dream.api.PictureListService;
import six.dream.api.impl.PictureRemoteSource;
import six.dream.model.FlowTag;
import six.dream.util.AppHelper;
import six.dream.util.CommonUtils;

/**
 *
 * ScrollViewWithLoadMore[继承ScrollView] (With ListView)
 *
 * <p>滚动到最下，加载更多
 * <p>加载完毕后，appendData
 *
 */
public class ScrollViewWithLoadMoreBySet extends ScrollView implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener {
	
	private Context context;
	//加载的数据
	private int categoryId; //父ID
	/**
	 * The adapter is built on this same list, so items appended here are what the ListView shows.
	 */
	private List<FlowTag> tags;
	
	private LayoutInflater inflater;

	private LinearLayout contentLayout; //主布局
	private ListView2ScrollView listView; //主显示操作区

    private LinearLayout loadMoreLayout;
    private TextView loadMoreText;
    private ProgressBar loadMoreBar;
    
	private PictureListService tagSource; //数据源
	
	private HomepageListAdapter adapter;
	
	//加载状态
	private boolean loading=false;
	/**
	 * Page last requested, counting from 1; it is advanced before each fetch and moved back when
	 * one fails.
	 */
	private int page=1;
	//滚动条的位置没有达到底部,设为0
	private int scrollThreshold=0;	//需要滚动的距离
	/**
	 * Set by ACTION_MOVE, read by ACTION_UP, and cleared by loadNextPage.
	 */
	private int reachedBottom=0;	//是否达到底部，是为1
	/**
	 * 0 normally, 1 for no network inside the task, 2 for under 500 KB of free storage.
	 */
	private int errorCode=0; //错误代码
	
	public ScrollViewWithLoadMoreBySet(Context context) {
		super(context);
		setFillViewport(true); //子布局填满视口
		setFadingEdgeLength(0); //去除边缘渐变
		this.context=context;
		init();
	}
	public ScrollViewWithLoadMoreBySet(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setFadingEdgeLength(0);
		this.context=context;
		init();
	}
	public ScrollViewWithLoadMoreBySet(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setFillViewport(true);
		setFadingEdgeLength(0);
		this.context=context;
		init();
	}
	
	/** 装载**/
	private void init(){
		
		// A ScrollView takes a single child, so the list and footer all sit inside this one
		// inflated view.
		inflater=LayoutInflater.from(context);
		View view=inflater.inflate(R.layout.layout_loadmore, null);
		addView(view);
		
		contentLayout=(LinearLayout)view.findViewById(R.id.layout_linearlayout);
		listView=(ListView2ScrollView)view.findViewById(R.id.layout_listview); //此处绑定
		loadMoreBar=(ProgressBar)view.findViewById(R.id.load_more_bar);
		loadMoreText=(TextView)view.findViewById(R.id.load_more_text);
		loadMoreLayout=(LinearLayout)view.findViewById(R.id.load_more_layout);
		loadMoreLayout.setVisibility(LinearLayout.VISIBLE);
		loadMoreLayout.setOnClickListener(this);

		//添加各项监听
		listView.setOnItemClickListener(this);
		setOnTouchListener(this); //监听Touch
	
		//加载数据
		tagSource=new PictureRemoteSource(); //数据源，可替换
		tags=new ArrayList<FlowTag>(); //加载的数据
		
		adapter = new HomepageListAdapter(context, tags, AppHelper.getItemHeight(), listView); //适配
		listView.setAdapter(adapter);
		
	}
	
	/** 加载下一页数据，并刷新界面 **/
	private void loadNextPage(){
		// When offline, only a toast appears and no state changes.
		if (!CommonUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
		}else{
			// Example: with items from page 1 already shown, page becomes 2; with no items it
			// restarts at 1.
			if(tags!=null&&tags.size()==0){
				page=1;
			}else{
				page++;
			}
			
			// Raised before execute so that taps and touch releases are ignored until
			// onPostExecute.
			loading=true;
			errorCode=0;
			reachedBottom=0;
			loadMoreBar.setVisibility(ProgressBar.VISIBLE);
			loadMoreText.setText(context.getResources().getString(R.string.loading));;
			new LoadTask().execute(); //执行
		}
	}
	
	/** 异步加载数据 **/
	private class LoadTask extends AsyncTask<Object, Integer, List<FlowTag>>{

		@Override
		protected List<FlowTag> doInBackground(Object... params) {
			List<FlowTag> flows=null;
			if (!CommonUtils.isNetworkAvailable(context)) {
				errorCode = 1;
			} else {
				// Code 2 is only a warning; the fetch goes ahead.
				if (CommonUtils.getAvailableStorageKb() < 500) {
					errorCode = 2;
				}
				//通过PictureListService接口去分类ID，获取数据
				flows=(ArrayList<FlowTag>)tagSource.fetchAlbumPics(categoryId, page);
			}
			
			return flows;
		}
		
		@Override
		protected void onPostExecute(List<FlowTag> flows){
			// onPostExecute runs on the UI thread, which is why the views are updated and tags is
			// appended here.
			loadMoreBar.setVisibility(ProgressBar.GONE);
			loading=false;
			
			if(flows==null){ //加载出错
				// A failed page 3 drops back to 2, so the next attempt requests 3 again.
				page--;
				// Only the no-network case gets a toast; any other null result just shows the
				// error text.
				if (1 == errorCode) {
					Toast.makeText(context, context.getResources()
							.getString(R.string.network_unexpected),
							Toast.LENGTH_SHORT).show();
				}
				//停留在原页，更新文字
				loadMoreText.setText(context.getResources().getString(R.string.load_error));;
			}else{
				// No items means the end was reached; page is left advanced.
				if (flows.size() == 0) {
					loadMoreText.setText(context.getResources().getString(R.string.load_over));
				} else {
					tags.addAll(flows); //添加数据到加载结果中
					adapter.notifyDataSetChanged(); //刷新
					loadMoreText.setText(context.getResources().getString(R.string.load_more));; //可以点击
				}
			}
			
			//特殊情况提示
			if (2 == errorCode) {
				Toast.makeText(context, context.getResources()
						.getString(R.string.cache_too_small),
						Toast.LENGTH_SHORT).show();
			}
			
			// Shows the footer again once anything has loaded; nothing here hides it.
			if(tags.size()>0){
				loadMoreLayout.setVisibility(LinearLayout.VISIBLE);
			}
			
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load_more_layout:
			// Skipping while loading keeps page from being advanced twice for one fetch.
			if(loading) break;
			loadNextPage();
			break;

		}
	}


	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Intent intent = new Intent(context, ViewDescActivity.class);
		// position indexes tags, the same list the adapter displays.
		intent.putExtra("title",this.tags.get(position).getName());
		intent.putExtra("id",this.tags.get(position).getSid());
		context.startActivity(intent);
	}

	/**
	 * 监听当每一个MOTION发生后，此处应该是OnScrolled，但是ScrollView控件没有提供该回调
	 * 所以通过监听TOUCH事件解决
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//最外层线性布局减去当前显示范围,获得需要滚动的距离
		scrollThreshold=contentLayout.getHeight()-this.getHeight();
				
		// Example: a 3000 px layout in a 1000 px view gives 2000, so only scroll offsets of 2000
		// or more count as the bottom.
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE: //滚动事件
			if (v.getScrollY() >= scrollThreshold) {
				reachedBottom = 1;
			} else {
				reachedBottom = 0;
			}
			break;
		case MotionEvent.ACTION_UP: //滚动结束，判断是否滚动到底部
			if (reachedBottom == 1 && !loading) {
				//滚动到达底部后抬起手指，加载下一页
				loadNextPage(); //加载下一页
			}
			break;
		}
		//返回TRUE，代表已拦截该MOTIONEVENT，返回false，则可以继续传递
		return false;
	}




}
