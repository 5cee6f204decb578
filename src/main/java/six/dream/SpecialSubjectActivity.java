/*
 * Shows a paged list of subjects, starting with the first page handed in through the launching
 * intent and appending later pages fetched by a background task. A load starts when the user drags
 * the scroll view to its bottom and lets go, or taps the load-more area. loadNextPage picks the
 * page number, sets the loading flag and starts LoadSubjectsTask, whose result handler clears the
 * flag, appends rows and sets the footer text. The shared loading flag keeps a second fetch from
 * starting while one is running, and scrollState carries the bottom-reached result from move
 * events to the release event.
 */
package six.dream;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import com.nostra13.universalimageloader.core.ImageLoader;

import six.dream.adapter.SpecialSubjectAdapter;
import six.dream.api.ContentService;
import six.dream.api.impl.ContentServiceImpl;
import six.dream.custom.ListView2ScrollView;
import six.dream.model.NavigationBarBean;
import six.dream.util.CommonUtils;

/**
 * 专题页
 */
public class SpecialSubjectActivity extends InitActivity implements View.OnTouchListener {
    /**
     * 返回按钮
     */
    private Button backButton;
    /**
     * 标题
     */
    private TextView titleText;
    /**
     * 专题列表
     */
    private ListView2ScrollView listView;
    /**
     * 加载更多
     */
    private TextView loadMoreText;
    /**
     * 加载中
     */
    private ProgressBar loadMoreBar;
    /**
     * 专题数据源
     */
    List<NavigationBarBean> subjects;
    /**
     * 页码
     */
    private int pageIndex = 1;
    /**
     * 加载状态
     */
    private boolean loading = false;
    /**
     * scrollView
     */
    private ScrollView scrollView;
    /**
     * 内容layout
     */
    private LinearLayout contentLayout;
    /**
     * 滚动距离与内容的高差
     */
    private int scrollThreshold = 0;
    /**
     * 0无效滚动,1有效滚动
     */
    private int scrollState = 0;
    /**
     * 加载更多Layout
     */
    private LinearLayout loadMoreLayout;
    /**
     * 适配器
     */
    private SpecialSubjectAdapter adapter;
    /**
     * 数据源
     */
    private ContentService dataSource;
    /**
     * Given to the adapter together with the image loader.
     */
    private Handler handler = new SpecialSubjectHandler(this);
    private ImageLoader imageLoader;

    /**
     * 异步加载专题列表
     */
    private class LoadSubjectsTask extends AsyncTask<Object, Integer, List<NavigationBarBean>> {
        @Override
        protected List<NavigationBarBean> doInBackground(Object... params) {
            // Runs off the main thread and reads pageIndex, which loadNextPage has already set
            // before calling execute.
            return dataSource.fetchCategories(pageIndex);
        }

        @Override
        protected void onPostExecute(List<NavigationBarBean> result) {
            // Runs on the main thread, so the footer and shared list can be touched here. Clearing
            // loading lets the next scroll or tap start another fetch.
            loadMoreBar.setVisibility(View.GONE);
            loading = false;
            // A null result is shown as a load error and an empty one as the end of the list. In
            // both cases pageIndex keeps the value it was advanced to.
            if(result == null) {
                loadMoreText.setText(context.getResources().getString(R.string.load_error));
            } else if(result.size() == 0) {
                loadMoreText.setText(context.getResources().getString(R.string.load_over));
            } else {
                for (int i = 0; result != null && i < result.size(); i++) {
                	NavigationBarBean content = result.get(i);
	            	// Only entries whose getIsWap() returns 1 are appended, so a non-empty page
	            	// can still add no visible rows.
	            	if(1 == content.getIsWap()) {
	            		subjects.add(content);
	            	}
                }
                
                adapter.notifyDataSetChanged();
                loadMoreText.setText(context.getResources().getString(R.string.load_more));
            }
        }
    }

    /**
     * 下载下一页
     */
    private void loadNextPage() {
        // Without a network only a toast is shown, and pageIndex and loading are left as they
        // were.
        if (!CommonUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getResources().getString(R.string.network_unexpected), Toast.LENGTH_SHORT).show();
        } else {
            //列表为空时从第一页载入
            if (subjects != null && subjects.size() == 0) {
                // Example: an intent list of 10 items leaves pageIndex at 1, so the first call
                // asks for page 2. An empty list asks for page 1 again.
                pageIndex = 1;
            } else {
                ++pageIndex;
            }
            // Set before the task starts so onTouch and widgetClick skip further loads while this
            // one runs. Resetting scrollState means a later release needs a fresh move to the
            // bottom.
            loading = true;
            scrollState = 0;
            loadMoreBar.setVisibility(View.VISIBLE);
            loadMoreText.setText(context.getResources().getString(R.string.loading));
            new LoadSubjectsTask().execute();
        }
    }

    @Override
    public void initLayout() {
    	setContentView(R.layout.special_subject);
        backButton = (Button) findViewById(R.id.include_title_back);
        titleText = (TextView) findViewById(R.id.include_title_text);
        listView = (ListView2ScrollView) findViewById(R.id.special_subject_listview);
        loadMoreText = (TextView) findViewById(R.id.load_more_text);
        loadMoreBar = (ProgressBar) findViewById(R.id.load_more_bar);
        scrollView = (ScrollView) findViewById(R.id.special_subject_scrollview);
        contentLayout = (LinearLayout) findViewById(R.id.special_subject_layout);
        loadMoreLayout = (LinearLayout) findViewById(R.id.load_more_layout);
        backButton.setOnClickListener(this);
        // The scroll view's touch events drive the bottom detection in onTouch.
        scrollView.setOnTouchListener(this);
        loadMoreLayout.setOnClickListener(this);
        titleText.setText(context.getResources().getString(R.string.subject));
        loadMoreLayout.setVisibility(View.VISIBLE);
        // The list from the intent is the first page of data, so the next page asked is 2.
        subjects = this.getIntent().getExtras().getParcelableArrayList("list");
        imageLoader = ImageLoader.getInstance();
        adapter = new SpecialSubjectAdapter(context, subjects, handler, imageLoader);
        listView.setAdapter(adapter);
        dataSource = new ContentServiceImpl();

        // With no starting rows the footer reads as finished, but the load-more layout stays
        // visible and can still be tapped.
        if (subjects == null || subjects.size() == 0) {
            loadMoreText.setText(context.getResources().getString(R.string.load_over));
        }
    }

    /**
     * 绑定scrollView
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (R.id.special_subject_scrollview == v.getId()) {
            // Recomputed on every event because the content grows as pages are added. Example:
            // content 2400 px tall in a 1600 px scroll view gives 800, the largest scrollY.
            scrollThreshold = contentLayout.getHeight() - scrollView.getHeight();
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Each move above the bottom resets the state, so only the position of the
                    // last move before release counts.
                    if (v.getScrollY() >= scrollThreshold) {
                        scrollState = 1;
                    } else {
                        scrollState = 0;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A release starts a load only if the last move reached the bottom and no
                    // fetch is running.
                    if (scrollState == 1 && !loading) {
                        loadNextPage();
                    }
                    break;
            }
        }
        // Returning false leaves the event to the ScrollView, so normal scrolling still works.
        return false;
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.include_title_back:
                finish();
                break;
            case R.id.load_more_layout:
                // A tap uses the same loading guard as the scroll trigger, so repeated taps start
                // one fetch.
                if (!loading) {
                    loadNextPage();
                }
                break;
        }
    }
}
