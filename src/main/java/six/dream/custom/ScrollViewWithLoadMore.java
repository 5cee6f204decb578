/*
 * A ScrollView that holds a list of picture tags and loads them page by page from a remote source
 * for the chosen category. initViews inflates the list and a footer and binds the adapter to the
 * flowTags list. setCategory starts the first load; later loads come from tapping the footer or
 * from lifting a finger after a drag that reached the bottom. loadNextPage picks the page and
 * starts LoadMoreTask, whose onPostExecute appends results, updates the footer text and rolls the
 * page back on failure. isLoading is set before each task and cleared when it ends, and onClick
 * and onTouch only start a load while it is false.
 */
package six.dream.custom;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.nostra13.universalimageloader.core.ImageLoader;

import six.dream.R;
import six.dream.adapter.HomeListAdapter;
import six.dream.api.PictureListService;
import six.dream.api.impl.PictureRemoteSource;
import six.dream.model.FlowTag;
import six.dream.util.AppHelper;
import six.dream.util.CommonUtils;

public class ScrollViewWithLoadMore extends ScrollView implements View.OnClickListener, View.OnTouchListener {
    private boolean isLoading = false;
    /**
     * Page last requested; it is incremented before a request and decremented again if the request
     * returns null.
     */
    private int pageNumber = 1;
    private int categoryId;
    /**
     * Largest scroll position, recomputed on each touch as content height minus viewport height.
     */
    private int scrollThreshold = 0;
    /**
     * 1 when the last move saw the view at or past the bottom, otherwise 0; it keeps its value
     * until the next move event.
     */
    private int pullState = 0;
    private ProgressBar loadMoreBar;
    private TextView loadMoreText;
    private LinearLayout loadMoreLayout;
    private ListView2ScrollView listView;
    private LinearLayout contentLayout;
    private LayoutInflater inflater;
    Context context;
    /**
     * Set by the background task: 1 means no network, 2 means less than 500 KB of storage.
     */
    private int errorCode = 0;
    private HomeListAdapter adapter;
    private ImageLoader loader;
    List<FlowTag> flowTags;
    private PictureListService repository;
    private Handler handler = new PhotoWallHandler(this);

    public ScrollViewWithLoadMore(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 设置自动填充
        setFillViewport(true);
        // A fading-edge length of zero removes the edge fade.
        setFadingEdgeLength(0);
        this.context = context;
        this.initViews();
    }

    public ScrollViewWithLoadMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setFadingEdgeLength(0);
        this.context = context;
        this.initViews();
    }

    public ScrollViewWithLoadMore(Context context) {
        super(context);
        setFillViewport(true);
        setFadingEdgeLength(0);
        this.context = context;
        this.initViews();
    }
    
    /**
     * 初始化视图框架
     */
    private void initViews() {
        inflater = LayoutInflater.from(this.context);
        // Inflated without a parent and then added as this ScrollView's only child.
        View rootView = inflater.inflate(R.layout.layout_loadmore, null);
        // 添加顶层视图
        this.addView(rootView);
        // 主要内容布局
        contentLayout = (LinearLayout) rootView.findViewById(R.id.layout_linearlayout);
        listView = (ListView2ScrollView) rootView.findViewById(R.id.layout_listview);
        loadMoreBar = (ProgressBar) rootView.findViewById(R.id.load_more_bar);
        loadMoreText = (TextView) rootView.findViewById(R.id.load_more_text);
        loadMoreLayout = (LinearLayout) rootView.findViewById(R.id.load_more_layout);
        loadMoreLayout.setVisibility(View.VISIBLE);
        loadMoreLayout.setOnClickListener(this);
        this.setOnTouchListener(this);
        
        repository = new PictureRemoteSource();
        flowTags = new ArrayList<FlowTag>();
        
        loader = ImageLoader.getInstance();
        // The adapter shares flowTags, so adding to that list and calling notifyDataSetChanged is
        // how new pages appear.
        adapter = new HomeListAdapter(context, flowTags, AppHelper.getItemHeight(), loader, handler);
        listView.setAdapter(adapter);
    }

    private void loadNextPage() {
        // Without a network only a toast is shown, and pageNumber and isLoading stay unchanged.
        if (!CommonUtils.isNetworkAvailable(this.context)) {
            Toast toast = Toast.makeText(this.context, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT);
            toast.show();
        }
        else {
            // 尚无数据时从第一页开始
            if (flowTags != null && flowTags.size() == 0) {
                pageNumber = 1;
            }
            else {
                // For example, with 20 items loaded and pageNumber 1, the next request asks for
                // page 2.
                pageNumber++;
            }
            isLoading = true;
            errorCode = 0;
            loadMoreBar.setVisibility(View.VISIBLE);
            loadMoreText.setText(context.getResources().getString(R.string.loading));
            
            // 开启异步线程进行加载
            new LoadMoreTask().execute();
        }
    }

    private class LoadMoreTask extends AsyncTask<Object, Integer, List<FlowTag>> {
        @Override
        protected List<FlowTag> doInBackground(Object... params) {
            List<FlowTag> items = null;
            // Runs off the UI thread and reports problems only through errorCode and a null
            // result.
            if (!CommonUtils.isNetworkAvailable(context)) {
                errorCode = 1;
            }
            else {
                // 判断缓存大小是否足够
                if (CommonUtils.getAvailableStorageKb() < 500) {
                    // Low storage only flags a warning; the fetch still runs.
                    errorCode = 2;
                }
                items = repository.fetchTagPics(categoryId, pageNumber);
            }
            return items;
        }

        @Override
        protected void onPostExecute(List<FlowTag> items) {
            loadMoreBar.setVisibility(View.GONE);
            isLoading = false;
            if (items == null) {
                // A null result undoes the increment so the same page is requested next time; e.g.
                // page 2 failing leaves pageNumber at 1.
                pageNumber--;
                if (1 == errorCode) {
                    Toast toast = Toast.makeText(context,
                            context.getResources().getString(R.string.network_unexpected), Toast.LENGTH_SHORT);
                    toast.show();
                }
                loadMoreText.setText(context.getResources().getString(R.string.load_error));
            }
            else if (items.size() == 0) {
                // An empty page means there is no more data, and pageNumber stays advanced.
                loadMoreText.setText(context.getResources().getString(R.string.load_over));
            }
            else {
                flowTags.addAll(items);
                adapter.notifyDataSetChanged();
                loadMoreText.setText(context.getResources().getString(R.string.load_more));
            }
            // The storage warning is shown whatever the result.
            if (2 == errorCode) {
                Toast.makeText(context, context.getResources().getString(R.string.cache_too_small),
                        Toast.LENGTH_SHORT).show();
            }
            if (flowTags.size() > 0) {
                loadMoreLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setCategory(int categoryId) {
        this.categoryId = categoryId;
        loadNextPage();
    }

    @Override
    public void onClick(View v) {
        // 区分按钮点击事件
        switch (v.getId()) {
            case R.id.load_more_layout:
                if (!isLoading) {
                    // 如果没有加载
                    loadNextPage();
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Recomputed on every event because the content grows as pages are added.
        scrollThreshold = contentLayout.getHeight() - getHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // 抬起时触发动作
                if (pullState == 1) {
                    // 没有处于加载
                    if (!isLoading) {
                        loadNextPage();
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                int scrollY = view.getScrollY();
                // 如果在底部
                if (scrollY >= scrollThreshold) {
                    pullState = 1;
                }
                else {
                    pullState = 0;
                }
                break;
        }
        // Returning false lets ScrollView handle the same event, so scrolling still works.
        return false;
    }
}
