/*
 * Shows FlowTag items in a GridView inside a ScrollView, and fetches the next page when the footer
 * is tapped or a finger lifts at the bottom. setCategory stores the category and starts the first
 * load. loadNextPage picks the page and sets loading, LoadTask fetches on a worker thread, and
 * onPostExecute appends to tags, refreshes the adapter and updates the footer. onClick and onTouch
 * both check loading, so neither starts a second load while one runs. The tags list is static, so
 * all instances share it and each new instance replaces it.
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.nostra13.universalimageloader.core.ImageLoader;

import six.dream.R;
import six.dream.ViewDescActivity;
import six.dream.adapter.PhotoWallAdapter2;
import six.dream.api.PictureListService;
import six.dream.api.impl.PictureRemoteSource;
import six.dream.model.FlowTag;
import six.dream.util.CommonUtils;
import six.dream.util.PathConfig;

/**
 *
 * ScrollViewWithLoadMore[继承ScrollView] (With GridView)
 *
 * 滚动到最下，加载更多
 * 加载完毕后，appendData
 *
 */
public class ScrollViewWithLoadMoreByGridView extends ScrollView implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener {
	
	private Context context;
	private int categoryId; //分类ID
	/**
	 * Static: each construction swaps in a new empty list, and the adapter of the newest instance
	 * is bound to it.
	 */
	public static ArrayList<FlowTag> tags; //加载的数据
	
	private LayoutInflater inflater;

	private LinearLayout gridLayout; //主布局
	private GridView2ScrollView gridView; //主显示操作区

    private LinearLayout loadMoreLayout;
    private TextView loadMoreText;
    private ProgressBar loadMoreBar;
    
	private PictureListService tagSource; //数据源
	private PhotoWallAdapter2 adapter; //适配
	private ImageLoader imageLoader; //缓存

	//加载状态
	private boolean loading=false;
	/**
	 * Page last requested, counting from 1; loadNextPage advances it and a failed fetch moves it
	 * back.
	 */
	private int page=1;
	//滚动条的位置没有达到底部,设为0
	private int scrollThreshold=0;	//需要滚动的距离
	/**
	 * Becomes 1 after an ACTION_MOVE at or past scrollThreshold; loadNextPage clears it, so only a
	 * new move at the bottom can trigger the next load.
	 */
	private int reachedBottom=0;	//是否达到底部，是为1
	/**
	 * 1 when the task found no network, 2 when free storage was under 500 KB, 0 otherwise; each
	 * load resets it.
	 */
	private int errorCode=0; //错误代码
	
	public ScrollViewWithLoadMoreByGridView(Context context) {
		super(context);
		setFillViewport(true); //子布局填满视口
		setFadingEdgeLength(0); //去除边缘渐变
		this.context=context;
		init();
	}
	public ScrollViewWithLoadMoreByGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setFadingEdgeLength(0);
		this.context=context;
		init();
	}
	public ScrollViewWithLoadMoreByGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setFillViewport(true);
		setFadingEdgeLength(0);
		this.context=context;
		init();
	}
	
	private void init(){
		inflater=LayoutInflater.from(context);
		View view=inflater.inflate(R.layout.layout_loadmore_to_gridview, null);
		addView(view);
		
		gridLayout=(LinearLayout)view.findViewById(R.id.layout_gridview_linearlayout);
		gridView=(GridView2ScrollView)view.findViewById(R.id.layout_gridview); //此处绑定
		
		loadMoreBar=(ProgressBar)view.findViewById(R.id.load_more_bar);
		loadMoreText=(TextView)view.findViewById(R.id.load_more_text);
		loadMoreLayout=(LinearLayout)view.findViewById(R.id.load_more_layout);
		loadMoreLayout.setVisibility(LinearLayout.VISIBLE);
		loadMoreLayout.setOnClickListener(this);
		
		gridView.setOnItemClickListener(this);
		setOnTouchListener(this); //监听Touch
	
		tagSource=new PictureRemoteSource(); //数据源，可替换
		tags=new ArrayList<FlowTag>(); //加载的数据
		imageLoader = ImageLoader.getInstance(); //缓存
		adapter = new PhotoWallAdapter2(context, tags,
				imageLoader, PathConfig.thirdScreenWidth); //适配
		gridView.setAdapter(adapter);
	}
	
	/** 加载下一页数据 **/
	private void loadNextPage(){
		// With no network only a toast is shown; page, loading and the footer stay as they were.
		if (!CommonUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
		}else{
			// An empty list restarts at page 1; otherwise the next page is asked for, so after
			// page 1 has loaded, page becomes 2.
			if(tags!=null&&tags.size()==0){
				page=1;
			}else{
				page++;
			}
			
			// Set before the task starts so that onClick and onTouch ignore input until
			// onPostExecute clears it.
			loading=true;
			errorCode=0;
			reachedBottom=0;
			loadMoreBar.setVisibility(ProgressBar.VISIBLE);
			loadMoreText.setText(context.getResources().getString(R.string.loading));;
			new LoadTask().execute(); //执行
		}
	}
	
	/** 清除缓存 **/
	public void trimCache() {
		imageLoader.clearMemoryCache();
		
		try {
			File cacheDirectory = new File(PathConfig.cacheDir);
			if (cacheDirectory.exists()) {
				double cacheSize = CommonUtils.getDirectorySize(cacheDirectory);
				// 50 * 1024 * 1024 is 52,428,800; at or above that size the disk cache is emptied,
				// while the memory cache is cleared on every call.
				if (cacheSize >= ((double) (50 * 1024 * 1024))) {
					imageLoader.clearDiskCache(); //缓存目录超过50MB时清空
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 设置父-子栏目ID后，加载数据 **/
	public void setCategory(int categoryId){
		this.categoryId=categoryId;
		loadNextPage();
	}
	
	/** 异步加载数据 **/
	private class LoadTask extends AsyncTask<Object, Integer, List<FlowTag>>{

		@Override
		protected List<FlowTag> doInBackground(Object... params) {
			List<FlowTag> flows=null;
			if (!CommonUtils.isNetworkAvailable(context)) {
				errorCode = 1;
			} else {
				// Low storage only records code 2; the fetch still runs and the warning is shown
				// after it.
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
			loadMoreBar.setVisibility(ProgressBar.GONE);
			loading=false;
			
			if(flows==null){ //加载出错
				// Undoes the advance made in loadNextPage: a failed page 2 returns to 1, so a
				// retry asks for 2 again; on an empty list it drops to 0, and the next call resets
				// it to 1.
				page--;
				if (1 == errorCode) {
					Toast.makeText(context, context.getResources()
							.getString(R.string.network_unexpected),
							Toast.LENGTH_SHORT).show();
				}
				//停留在原页，更新文字
				loadMoreText.setText(context.getResources().getString(R.string.load_error));;
			}else{
				// An empty page shows the end text, but page stays advanced, so another tap asks
				// for the page after it.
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
				// Shown after any outcome, success included, whenever storage was low.
				Toast.makeText(context, context.getResources()
						.getString(R.string.cache_too_small),
						Toast.LENGTH_SHORT).show();
			}
			
			if(tags.size()>0){
				loadMoreLayout.setVisibility(LinearLayout.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load_more_layout:
			if(loading) break;
			loadNextPage();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the position and the type marker travel with the intent, not the item itself.
		Intent intent = new Intent(context, ViewDescActivity.class);
		intent.putExtra("pos", position); //传递当前数据位置
		intent.putExtra("type", "9"); //此处设为9，仅仅加入标记，与其他相区分
		context.startActivity(intent);
	}

	/**
	 * 监听当每一个MOTION发生后，此处应该是OnScrolled，但是ScrollView控件没有提供该回调
	 * 所以通过监听TOUCH事件解决
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//最外层线性布局减去当前显示范围,获得需要滚动的距离
		scrollThreshold=gridLayout.getHeight()-this.getHeight();
				
		// Example: a 2400 px layout in an 800 px view gives a threshold of 1600, so a move ending
		// at scrollY 1600 or more marks the bottom.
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
