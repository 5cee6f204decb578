/*
 * Builds the home screen: a slide pager with dot indicators, a horizontally scrolling row of
 * navigation classes, and a photo wall that loads further pages of flow tags. onCreate reads the
 * tags and navigation bars from the launching intent's extras and the slides from
 * SixdreamActivity, then initViews finds and wires every widget, while onResume attaches the grid
 * adapters and item click listeners. Paging state (pageNumber, isLoading, bottomReached,
 * loadErrorCode) is shared by the touch handler, loadMore and LoadFlowTagsTask. That task fetches
 * a page off the UI thread and appends it to the static flowTags list behind the wall. A second
 * back press within three seconds exits the process.
 */
package six.dream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import six.dream.adapter.ViewPagerAdapter;
import six.dream.adapter.NavigationBarAdapter;
import six.dream.adapter.PhotoWallAdapter;
import six.dream.api.ContentService;
import six.dream.api.impl.ContentServiceImpl;
import six.dream.custom.GridView2ScrollView;
import six.dream.custom.PagerScrollView;
import six.dream.custom.ViewPageOnPagerChanger;
import six.dream.listener.SlideClickListener;
import six.dream.model.FlowTag;
import six.dream.model.NavigationBarBean;
import six.dream.model.Slide;
import six.dream.util.CommonUtils;
import six.dream.util.PathConfig;
import six.dream.util.PrefsStore;

/**
 * <p/>
 * The homepage activity
 */
public class HomePageActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

    // The flow tags shown on the photo wall
    public static List<FlowTag> flowTags;
    // Data obj
    Context context;
    ViewPager viewPager;
    HorizontalScrollView classesScrollView;
    GridView classGridView;
    private List<View> pageViews;
    private ViewPagerAdapter pagerAdapter;
    private ViewGroup dotContainer;
    private ImageView[] dots = null;
    // Index of the current active viewpager page
    AtomicInteger currentPageIndex = new AtomicInteger(0);
    // False while the user touches the pager
    boolean pagerIdle = true;
    int maxScrollX = 0;
    // Class slide
    ImageView classLeftArrow;
    ImageView classRightArrow;
    // The pagination
    private int pageNumber = 1;
    /**
     * True from the moment loadMore starts a task until its onPostExecute runs; onClick and
     * onTouch both check it so only one page request is in flight at a time.
     */
    private boolean isLoading = false;
    /**
     * Recomputed on each photo wall touch as content height minus viewport height, i.e. the
     * largest scrollY the scroll view can reach.
     */
    private int scrollThreshold = 0;
    /**
     * 1 once a MOVE event sees the wall scrolled to its bottom, 0 otherwise; the following UP
     * event reads it to decide whether to load the next page.
     */
    private int bottomReached = 0;
    /**
     * Written by the background task: 1 for no network, 2 for too little storage; onPostExecute
     * reads it to pick the failure toast. It is never reset to 0.
     */
    private int loadErrorCode = 0;
    // The photo wall
    private GridView2ScrollView photoWall;
    private PhotoWallAdapter photoWallAdapter;
    private PagerScrollView photoWallScrollView;
    private LinearLayout photoWallLayout;
    // More option
    private LinearLayout moreLayout;
    private ProgressBar moreProgressBar;
    private TextView moreText;
    /**
     * Read from the "navigationBarList" intent extra; its size sets the class grid's column count,
     * so it must be non-null before initViews runs.
     */
    private List<NavigationBarBean> navigationBars;
    private ArrayList<Slide> slides;
    // Handler obj
    Handler handler = new HomePageHandler(this);
    // The runner
    public Runnable autoScrollTask = new HomePageAutoPlayRunnable(this);

    private void initViews() {
        // 1. The search button
        searchButton = (Button) this.findViewById(R.id.homepage_search);
        searchButton.setOnClickListener(this);

        // 2.Viewpager & pageview
        dotContainer = (ViewGroup) this.findViewById(R.id.viewGroup);
        viewPager = (ViewPager) this.findViewById(R.id.app_viewpager);
        pageViews = new ArrayList<View>();
        ImageView imageView;
        // The null check lets the screen build with no slides, leaving the pager and dot row
        // empty.
        for (int index = 0; this.slides != null && index < this.slides.size(); index++) {
            imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(this.slides.get(index).getBitmap());
            imageView.setOnClickListener(new SlideClickListener(this.context, this.slides.get(index)));
            pageViews.add(imageView);
        }
        // One dot per slide page, so dots.length equals the page count; advanceSlide wraps the
        // index on this length.
        dots = new ImageView[pageViews.size()];
        for (int index = 0; index < pageViews.size(); index++) {
            imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setPadding(5, 5, 5, 5);
            // Put the dots to array
            dots[index] = imageView;
            // Only the first dot starts highlighted, matching the pager's initial page 0.
            if (index == 0) {
                dots[index].setBackgroundResource(R.drawable.gallery_radio_on);
            } else {
                dots[index].setBackgroundResource(R.drawable.gallery_radio_off);
            }
            dotContainer.addView(dots[index]);
        }
        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnTouchListener(this);
        // The listener is handed the same AtomicInteger and dot array this activity uses, so page
        // index state is shared with advanceSlide.
        viewPager.setOnPageChangeListener(new ViewPageOnPagerChanger(this.currentPageIndex, dots, null));

        // Start the slide thread
        new Thread(this.autoScrollTask).start();

        // 3 .The class part
        classLeftArrow = (ImageView) this.findViewById(R.id.homepage_class_left);
        classRightArrow = (ImageView) this.findViewById(R.id.homepage_class_right);
        classesScrollView = (HorizontalScrollView) this.findViewById(R.id.homepage_classes_hscrollview);

        classGridView = (GridView) this.findViewById(R.id.homepage_class_gridview);
        classAdapter = new NavigationBarAdapter(this.context, this.navigationBars, this.handler);

        // Scale the width according to the resolution
        int itemSize;
        // Column width steps down with screenWidth: 1280 and up gives 180, 800 to 1279 gives
        // 160, 540 to 799 gives 140, 480 to 539 gives 120, anything lower gives 90.
        if (PathConfig.screenWidth >= 1280) {
            itemSize = 180;
        } else if (PathConfig.screenWidth >= 800) {
            itemSize = 160;
        } else if (PathConfig.screenWidth >= 540) {
            itemSize = 140;
        } else if (PathConfig.screenWidth >= 480) {
            itemSize = 120;
        } else {
            itemSize = 90;
        }
        // The grid is sized to fit every class side by side in a single row inside the horizontal
        // scroll view, e.g. 6 classes on a 720-wide screen give 6 × 140 = 840 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.classAdapter.getCount() * itemSize, LinearLayout.LayoutParams.FILL_PARENT);
        classGridView.setLayoutParams(layoutParams);
        classGridView.setColumnWidth(itemSize);
        classGridView.setHorizontalSpacing(1);
        classGridView.setNumColumns(this.navigationBars.size());
        classesScrollView.setOnTouchListener(this.classTouchListener);

        // 4. The photo wall part
        photoWall = (GridView2ScrollView) this.findViewById(R.id.photo_wall);
        // The adapter receives the static flowTags list object itself, so tags appended by
        // LoadFlowTagsTask show up after notifyDataSetChanged.
        photoWallAdapter = new PhotoWallAdapter(this, flowTags, photoWall, PathConfig.halfScreenWidth);
        photoWallScrollView = (PagerScrollView) this.findViewById(R.id.photo_wall_scrollview);
        photoWallLayout = (LinearLayout) this.findViewById(R.id.photo_wall_layout);
        // This activity's onTouch watches the wall's scroll position to detect the bottom and
        // trigger loadMore.
        photoWallScrollView.setOnTouchListener(this);

        // 5. The bottom More flag
        moreLayout = (LinearLayout) this.findViewById(R.id.homepage_more_layout);
        moreProgressBar = (ProgressBar) this.findViewById(R.id.homepage_more_bar);
        moreText = (TextView) this.findViewById(R.id.homepage_more_text);
        moreLayout.setOnClickListener(this);

        // 6. Check the network status
        this.checkNetwork();

        // 7 Request the photoWallScrollView focus on it
        this.photoWallScrollView.requestChildFocus(this.viewPager, null);
    }

    private void checkNetwork() {
        // Offline: only a toast is shown and the cache check is skipped.
        if (!CommonUtils.isNetworkAvailable(this.context)) {
            Toast.makeText(this.context, "网络连接异常，图片无法显示！", Toast.LENGTH_SHORT).show();
        } else {
            CommonUtils.checkCacheSize(this.context);
        }
    }

    /**
     * Steps the shared page index by one and then sleeps two seconds on the calling thread, so it
     * belongs on the slide thread, never the UI thread.
     */
    final void advanceSlide() {
        this.currentPageIndex.incrementAndGet();
        // Wraps past the last page by subtracting the page count: with 3 dots, index 2 becomes 3
        // and then 0.
        if (this.currentPageIndex.get() > this.dots.length - 1) {
            // Reset back to initial value
            this.currentPageIndex.getAndAdd(-this.dots.length);
        }
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }
    }

    // Load the next page of flow tags
    private void loadMore() {
        // Two guards run before any state changes: no network shows a toast, and a failed cache
        // check returns silently. In both cases pageNumber and isLoading stay as they were.
        if (!CommonUtils.isNetworkAvailable(this.context)) {
            Toast.makeText(this.context, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
        } else if (!CommonUtils.checkCacheSize(this.context)) {
            // Quit this loading when the check fails
            return;
        } else {
            // An empty (but non-null) tag list restarts at page 1; otherwise the next page is
            // requested, e.g. after page 2 loaded, page 3.
            if (HomePageActivity.flowTags != null && HomePageActivity.flowTags.size() == 0) {
                // Start from the first page when no tags are loaded
                this.pageNumber = 1;
            } else {
                this.pageNumber += 1;
            }
            isLoading = true;
            // Cleared so a stale bottom flag cannot start a second load on the next UP event.
            this.bottomReached = 0;
            this.moreProgressBar.setVisibility(View.VISIBLE);
            this.moreText.setText(this.context.getResources().getString(R.string.loading));
            // Do async task to load more tag;
            new LoadFlowTagsTask().execute();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.homepage_search:
                context.startActivity(new Intent(context, SearchNewActivity.class));
                break;
            case R.id.homepage_more_layout:
                // Ignores taps while a page is already loading; the case then falls through to
                // default, which only breaks.
                if (!this.isLoading) {
                    this.loadMore();
                }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.homepage);
        // context must be set before initViews, which hands it to the slide listeners, adapters
        // and the network check.
        this.context = this;
        HomePageActivity.flowTags = getIntent().getExtras().getParcelableArrayList("imageList");
        this.navigationBars = getIntent().getExtras().getParcelableArrayList("navigationBarList");
        this.slides = SixdreamActivity.slides;
        // The content service is created before initViews so it exists before any LoadFlowTagsTask
        // can run.
        this.flowTagRepository = new ContentServiceImpl();
        this.initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the photo wall adapter's pending work when the activity goes away.
        photoWallAdapter.cancelAll();
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        boolean ret = true;
        // Only an UP event for back with no repeat counts as a press. Any other key or event goes
        // to the superclass.
        if ((keycode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && event.getAction() == KeyEvent.ACTION_UP) {
            // First press, or one more than 3000 ms after the last, shows a hint and records the
            // time. A second press within that window clears the "msg_msg" preference, resets
            // MoreActivity.exitFlag and ends the process.
            if (System.currentTimeMillis() - lastBackPressTime > 3 * 1000) {
                Toast.makeText(context, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                PrefsStore prefStore = new PrefsStore(context, PathConfig.prefsName);
                prefStore.putString("msg_msg", "");
                MoreActivity.exitFlag = 0;
                finish();
                System.exit(0);
            }
        } else {
            ret = super.onKeyDown(keycode, event);
        }
        return ret;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomePageActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        // Analytics page tracking starts here and ends in onPause; the session continuation window
        // is set to 600000 ms (ten minutes).
        MobclickAgent.onPageStart("HomePageActivity");
        MobclickAgent.setSessionContinueMillis(600000L);
        MobclickAgent.onResume(this);
        // Adapters and item listeners are re-attached on every resume, not once in initViews.
        this.classGridView.setAdapter(classAdapter);
        this.classGridView.setOnItemClickListener(classItemClickListener);
        photoWall.setAdapter(photoWallAdapter);
        // gridview item click listener
        photoWall.setOnItemClickListener(photoItemClickListener);
        super.onResume();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // For the slide pager, any DOWN or MOVE marks the pager busy and any other action marks it
        // idle again.
        if (R.id.app_viewpager == view.getId()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    pagerIdle = false;
                    break;
                case MotionEvent.ACTION_UP:
                    pagerIdle = true;
                    break;
                default:
                    pagerIdle = true;
                    break;
            }
        } else if (R.id.photo_wall_scrollview == view.getId()) {
            // Example: a 3000 px content layout in an 800 px scroll view gives a threshold of
            // 2200, so scrollY ≥ 2200 counts as bottom.
            this.scrollThreshold = photoWallLayout.getHeight() - photoWallScrollView.getHeight();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (view.getScrollY() >= scrollThreshold) {
                        this.bottomReached = 1;
                    } else {
                        this.bottomReached = 0;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Add the loadmore logic
                    if (this.bottomReached == 1 && !isLoading) {
                        this.loadMore();
                    }
                    break;
                default:
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the pager and scroll view still scroll
        // normally.
        return false;
    }

    // The class scroll view touch listener
    private View.OnTouchListener classTouchListener = new ScrollArrowTouchListener(this);

    // The class grid click listener
    private AdapterView.OnItemClickListener classItemClickListener = new HomePageClassItemClickListener(this);

    // The photo item click listener
    private AdapterView.OnItemClickListener photoItemClickListener = new HomePagePhotoItemClickListener(this);

    // The class adapter
    private NavigationBarAdapter classAdapter;

    // Private inner class to load flowtags asynchronously
    private class LoadFlowTagsTask extends AsyncTask<Object, Integer, List<FlowTag>> {

        @Override
        protected List<FlowTag> doInBackground(Object... params) {
            // Runs off the UI thread; it only records an error code there and leaves all widget
            // updates to onPostExecute.
            List<FlowTag> result = null;
            if (!CommonUtils.isNetworkAvailable(HomePageActivity.this.context)) {
                loadErrorCode = 1;
            } else if (CommonUtils.getAvailableStorageKb() < 500.0) {
                loadErrorCode = 2;
            } else {
                // pageNumber was already advanced by loadMore before this task started.
                result = flowTagRepository.fetchHomePics(pageNumber);
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<FlowTag> result) {
            // Runs on the UI thread; the spinner hides and isLoading clears whatever the outcome.
            moreProgressBar.setVisibility(View.GONE);
            isLoading = false;
            // A null result means the loading failed
            if (result == null) {
                // Rolls back loadMore's increment so the next attempt asks for the same page
                // again.
                pageNumber--;
                // Any code other than 1, including 0 when the fetch itself returned null, shows
                // the storage toast.
                if (1 == HomePageActivity.this.loadErrorCode) {
                    Toast.makeText(HomePageActivity.this.context, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(HomePageActivity.this.context, "内存大小不足，请整理后再试", Toast.LENGTH_SHORT).show();
                }
                moreText.setText(HomePageActivity.this.context.getResources().getString(R.string.load_error));
            } else {
                // Judge the result size
                if (result.size() == 0) {
                    // No data available, so set the flag to over
                    moreText.setText(HomePageActivity.this.context.getResources().getString(R.string.load_over));
                } else {
                    // Add the loaded tags
                    HomePageActivity.flowTags.addAll(result);
                    // Refresh the gridview by adapter
                    photoWallAdapter.notifyDataSetChanged();
                    // A non-empty page leaves the More bar ready for the next page; an empty one
                    // marks the end of the data.
                    moreText.setText(HomePageActivity.this.context.getResources().getString(R.string.load_more));
                }
            }
        }

    }

    // The content service
    private ContentService flowTagRepository;

    /**
     * Time of the last back press that showed the exit hint; 0 means none yet, so the first press
     * always shows it.
     */
    private long lastBackPressTime = 0;

    private Button searchButton;

}
