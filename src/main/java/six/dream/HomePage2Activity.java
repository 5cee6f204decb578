/*
 * Shows the home screen: an auto-advancing slide pager with dot indicators, a horizontally
 * scrolling category grid, and a paged photo wall that grows when the user scrolls to the bottom
 * or taps the load-more bar. onCreate takes the first photo page and the categories from the
 * intent extras and the slides from SixdreamActivity, then initViews wires every view and starts
 * the slide thread and a refresh timer. Touch handling sets the autoPlay and atBottom flags;
 * loadMore advances pageNumber and runs LoadFlowTagsTask, whose result is appended to the static
 * imageFlowTags list that backs photoWallAdapter.
 */
package six.dream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

import six.dream.adapter.HomepageListAdapter;
import six.dream.adapter.NavigationBarAdapter;
import six.dream.adapter.ViewPagerAdapter;
import six.dream.api.ContentService;
import six.dream.api.impl.ContentServiceImpl;
import six.dream.custom.ListView2ScrollView;
import six.dream.custom.PagerScrollView;
import six.dream.custom.ViewPageOnPagerChanger;
import six.dream.listener.SlideClickListener;
import six.dream.model.FlowTag;
import six.dream.model.InterestImgBean;
import six.dream.model.NavigationBarBean;
import six.dream.model.Slide;
import six.dream.store.InterestImageDao;
import six.dream.store.impl.InterestImgDao;
import six.dream.util.AppHelper;
import six.dream.util.CommonUtils;

public class HomePage2Activity extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	Context context;
	/* -----------------------*ViewPager组件
	 * -------------------------- */
	private Button searchButton;
	ViewPager viewPager;
	/* 滚动页面 */
	private ArrayList<Slide> slides;/* 需要轮循的图片 */
	private List<View> pagerViews;/* 加入滚动队列 */
	private ImageView[] indicators = null;
	/**
	 * Index of the slide shown, shared with the page-change listener and advanced by nextSlide,
	 * hence atomic.
	 */
	AtomicInteger currentSlide = new AtomicInteger(0);
	/**
	 * Cleared while a finger is on the pager and set again on release or any other action, see
	 * onTouch.
	 */
	boolean autoPlay = true;
	private ViewGroup indicatorContainer;
	private ViewPagerAdapter viewPagerAdapter;
	private RelativeLayout viewPagerLayout;
	int maxScrollX = 0;
	/* -----------------------导航项组件 -------------------------- */
	HorizontalScrollView classesScroll;
	GridView classGrid;
	private NavigationBarAdapter navigationAdapter;
	private List<NavigationBarBean> navigationBars;
	/* -----------------------点击分类图标图片组件-------------------------- */
	ImageView classLeft;
	ImageView classRight;
	/* -----------------------图片列表 -------------------------- */
	private ListView2ScrollView photoWallScroll;
	HomepageListAdapter photoWallAdapter;
	/**
	 * Replaced from the intent in onCreate; the photo-wall adapter is built on this list and
	 * LoadFlowTagsTask appends new pages to it.
	 */
	public static List<FlowTag> imageFlowTags;
	public static List<FlowTag> refreshedFlowTags;
	LinearLayout loadNewLayout;
	/**
	 * True from loadMore until LoadFlowTagsTask finishes; both load triggers return early while it
	 * is set, so only one page request runs at a time.
	 */
	private boolean loading = false;
	/**
	 * Largest scroll offset of pagerScrollView, recomputed on each touch of it.
	 */
	private int scrollThreshold = 0;
	/**
	 * 1 when the last move reached scrollThreshold, 0 otherwise; a release while it is 1 starts
	 * loadMore, which resets it.
	 */
	private int atBottom = 0;
	private LinearLayout loadMoreLayout;
	private LinearLayout photoWallLayout;
	/**
	 * Page last requested; starts at 1 and is rolled back by one when a request fails, so the next
	 * attempt asks for the same page.
	 */
	private int pageNumber = 1;
	private PagerScrollView pagerScrollView;
	private ProgressBar loadMoreBar;
	private TextView loadMoreText;
	/* 是否需要重新加载 */
	public static boolean interestImagesOutdated = false;
	ContentService contentService;
	private InterestImageDao interestImageDao;
	private Timer refreshTimer;

	/**
	 * 错误代码： <li>EC=0,未知错误 <li>EC=1,网络不可用 <li>EC=2，空间不足
	 */
	private int errorCode = 0;

	Handler handler = new HomePage2Handler(this);
	public Runnable autoPlayRunnable = new HomePage2AutoPlayRunnable(this);
	private View.OnTouchListener touchListener = new HomePage2TouchListener(this);
	private AdapterView.OnItemClickListener navItemClickListener = new HomePage2NavItemClickListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new HomePage2ItemClickListener(this);

	/**
	 * 初始化组件
	 */
	private void initViews() {
		this.searchButton = (Button) findViewById(R.id.homepage_2_search);
		this.searchButton.setOnClickListener(this);
		this.indicatorContainer = (ViewGroup) findViewById(R.id.viewGroup);
		this.viewPager = (ViewPager) findViewById(R.id.app_detail_viewpager);
		this.viewPagerLayout = (RelativeLayout) findViewById(R.id.app_detail_viewpager_layout);
		// The pager area is as tall as the card width from AppHelper.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				AppHelper.getCardWidth());
		this.viewPagerLayout.setLayoutParams(params);

		/* 装载完乒乓球，然后开始滚动 */
		this.pagerViews = new ArrayList<View>();
		// A null slides list yields no pages and, below, no indicators.
		for (int i = 0; this.slides != null && i < this.slides.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);/* 设置填充方式 */
			imageView.setImageBitmap(this.slides.get(i).getBitmap());
			imageView
					.setOnClickListener(new SlideClickListener(this.context, this.slides.get(i)));
			this.pagerViews.add(imageView);
		}

		/* 创建乒乓球 */
		this.indicators = new ImageView[this.pagerViews.size()];
		for (int i = 0; i < this.pagerViews.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setPadding(5, 5, 5, 5);
			this.indicators[i] = imageView;
			if (i == 0) {
				this.indicators[i].setBackgroundResource(R.drawable.gallery_radio_on);
			} else {
				this.indicators[i].setBackgroundResource(R.drawable.gallery_radio_off);
			}

			this.indicatorContainer.addView(this.indicators[i]);
		}
		this.viewPagerAdapter = new ViewPagerAdapter(this.pagerViews);
		this.viewPager.setAdapter(this.viewPagerAdapter);
		this.viewPager.setOnTouchListener(this);
		this.viewPager.setOnPageChangeListener(new ViewPageOnPagerChanger(
				this.currentSlide, this.indicators, null));
		// Started only after the adapter and indicators exist, on a thread of its own.
		new Thread(this.autoPlayRunnable).start();

		/* -------*导航项 */
		this.classLeft = (ImageView) findViewById(R.id.homepage_2_class_left);
		this.classRight = (ImageView) findViewById(R.id.homepage_2_class_right);
		this.classesScroll = (HorizontalScrollView) findViewById(R.id.homepage_2_classes_hscrollview);
		this.classGrid = (GridView) findViewById(R.id.homepage_2_class_gridview);

		/*
		 * 本地没有记录，或者记录不是今天创建的，需要重新加载
		 */
		List<InterestImgBean> interestImages = interestImageDao
				.loadInterestImages("admin");
		if (0 == interestImages.size()) {
			interestImagesOutdated = true;
		} else {
			if (!interestImages.get(0).getCreateTime()
					.equals(CommonUtils.formatDateCompact(new Date()))) {
				interestImagesOutdated = true;
			}
		}

		/* 获取类别 */
		this.navigationAdapter = new NavigationBarAdapter(this.context,
				this.navigationBars, this.handler);
		// The grid is as wide as all its columns together and has one column per category, so
		// every category sits in one row that the HorizontalScrollView scrolls; 8 categories at
		// width 100 give an 800-pixel grid.
		int width = AppHelper.getColumnWidth();
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				this.navigationAdapter.getCount() * width,
				LinearLayout.LayoutParams.MATCH_PARENT);
		this.classGrid.setLayoutParams(params1);
		this.classGrid.setColumnWidth(width);
		this.classGrid.setHorizontalSpacing(1);
		this.classGrid.setNumColumns(this.navigationBars.size());

		this.classesScroll.setOnTouchListener(this.touchListener);

		/* ------*图片列表 */
		/* 加载新图片 */
		this.loadNewLayout = (LinearLayout) findViewById(R.id.homepage_2_load_new_layout);
		this.loadNewLayout.setVisibility(View.GONE);
		this.photoWallScroll = (ListView2ScrollView) findViewById(R.id.homepage_2_photo_wall);

		// Built on the static imageFlowTags list, so appending to it and notifying refreshes the
		// wall; it is attached in onResume.
		this.photoWallAdapter = new HomepageListAdapter(this.context,
				imageFlowTags, AppHelper.getItemHeight(), this.photoWallScroll);

		/* 加载更多 */
		this.pagerScrollView = (PagerScrollView) findViewById(R.id.homepage_2_scrollview);
		this.photoWallLayout = (LinearLayout) findViewById(R.id.homepage_2_photo_wall_layout);
		this.pagerScrollView.setOnTouchListener(this);

		this.loadMoreLayout = (LinearLayout) findViewById(R.id.load_more_layout);
		this.loadMoreBar = (ProgressBar) findViewById(R.id.load_more_bar);
		this.loadMoreText = (TextView) findViewById(R.id.load_more_text);

		// The load-more bar is only made visible here when the first page already has pictures.
		if (0 < imageFlowTags.size()) {
			this.loadMoreLayout.setVisibility(View.VISIBLE);
		}
		this.loadMoreLayout.setOnClickListener(this);
		/* 网络检测,同时缓存目录大小检测 */
		checkNetwork();
		this.pagerScrollView.requestChildFocus(this.viewPager, null);
		/* 默认两小时刷新一次 */
		this.refreshTimer = new Timer(true);
		HomePage2RefreshTask refreshTask = new HomePage2RefreshTask(this);
		this.refreshTimer.schedule(refreshTask, 7200000L,
				7200000L);
	}

	// ** 网络检测,同时缓存目录大小检测 *//*

	private void checkNetwork() {
		if (!CommonUtils.isNetworkAvailable(this.context)) {
			Toast.makeText(this.context,
					this.context.getResources().getString(R.string.network_unexpected),
					Toast.LENGTH_SHORT).show();
		} else {
			CommonUtils.checkCacheSize(this.context);
		}
	}

	/***
	 * 下一张，下一张图片
	 */
	final void nextSlide() {
		// Wraps around after the last slide: with 3 indicators, 2 becomes 3, which exceeds 2, so 3
		// is subtracted back to 0. The 2-second sleep blocks whichever thread calls this.
		this.currentSlide.incrementAndGet();
		// 一轮后归零
		if (this.currentSlide.get() > this.indicators.length - 1) {
			this.currentSlide.getAndAdd(-this.indicators.length);
		}
		try {
			Thread.sleep(2000L);
		} catch (InterruptedException e) {
			/* 调到下一张,不会有延迟 */
		}
	}

	/**
	 * 加载更多图片
	 */
	private void loadMore() {
		if (!CommonUtils.isNetworkAvailable(this.context)) {
			Toast.makeText(this.context,
					this.context.getResources().getString(R.string.network_unexpected),
					Toast.LENGTH_SHORT).show();
		} else {
			// An empty list restarts at page 1; otherwise the next page is requested. After page 2
			// failed and was rolled back to 1, this asks for 2 again.
			if (imageFlowTags != null && 0 == imageFlowTags.size()) {
				this.pageNumber = 1;
			} else {
				this.pageNumber++;
			}
			// Blocks further triggers, and clearing atBottom keeps the same bottom position from
			// starting another load on the next release.
			this.loading = true;
			this.atBottom = 0;
			this.loadMoreBar.setVisibility(View.VISIBLE);
			this.loadMoreText.setText(this.context.getResources().getString(R.string.loading));
			new LoadFlowTagsTask().execute();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.homepage_2_search:
			Intent intent = new Intent(this.context, SearchNewActivity.class);
			this.startActivity(intent);
			break;
		case R.id.load_more_layout:
			if (this.loading) {
				return;
			}
			loadMore();
			break;
		}
	}

	/**
	 * 启动页面
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage2);
		this.context = this;
		// Extras must be present; both lists, the slides and the DAO must be set before initViews,
		// which reads them and this.context.
		imageFlowTags = this.getIntent().getExtras()
				.<FlowTag> getParcelableArrayList("imageList");
		this.navigationBars = this.getIntent().getExtras()
				.<NavigationBarBean> getParcelableArrayList("navigationBarList");
		this.slides = SixdreamActivity.slides;
		this.contentService = new ContentServiceImpl();
		this.interestImageDao = new InterestImgDao(this.context);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the adapter's pending work and stops the refresh timer.
		this.photoWallAdapter.cancelAll();
		this.refreshTimer.cancel();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomePage2Activity");
		MobclickAgent.onPause(this);
	}

	/**
	 * 设置列表适配器和点击事件
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HomePage2Activity");
		MobclickAgent.setSessionContinueMillis(600000L);// 设置session超时间隔为600000毫秒
		MobclickAgent.onResume(this);
		// Adapters and item listeners are attached on every resume rather than in initViews.
		this.classGrid.setAdapter(this.navigationAdapter);
		this.classGrid.setOnItemClickListener(this.navItemClickListener);
		this.photoWallScroll.setAdapter(this.photoWallAdapter);
		this.photoWallScroll.setOnItemClickListener(this.itemClickListener);
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Pager touches pause auto-play while the finger is down or moving and resume it on
		// release or any other action. Returning false lets the views still handle the event
		// themselves.
		if (R.id.app_detail_viewpager == v.getId()) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				this.autoPlay = false;
				break;
			case MotionEvent.ACTION_UP:
				this.autoPlay = true;
				break;
			default:
				this.autoPlay = true;
				break;
			}
		} else if (R.id.homepage_2_scrollview == v.getId()) {
			// The maximum scroll offset is content height minus viewport, for example 3000 - 1200
			// = 1800; a move at or past it marks the bottom, and the next release loads more
			// unless a load is already running.
			this.scrollThreshold = this.photoWallLayout.getHeight()
					- this.pagerScrollView.getHeight();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (v.getScrollY() >= this.scrollThreshold) {
					this.atBottom = 1;
				} else {
					this.atBottom = 0;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (1 == this.atBottom) {
					if (this.loading) {
						return false;
					}
					loadMore();
				}
				break;
			}
		}
		return false;
	}

	// ****************************** 数据加载TASK ******************************//
	private class LoadFlowTagsTask extends
			AsyncTask<Object, Integer, List<FlowTag>> {
		@Override
		protected List<FlowTag> doInBackground(Object... params) {
			// Network and free storage are checked again in the background; below 500 KB free the
			// request is skipped, and a null return carries the reason in errorCode.
			if (!CommonUtils.isNetworkAvailable(HomePage2Activity.this.context)) {
				HomePage2Activity.this.errorCode = 1;
				return null;
			}
			if (CommonUtils.getAvailableStorageKb() < 500.0) {
				/* 空间不够 */
				HomePage2Activity.this.errorCode = 2;
				return null;
			}
			return HomePage2Activity.this.contentService
					.fetchHomePics(HomePage2Activity.this.pageNumber);
		}

		@Override
		protected void onPostExecute(List<FlowTag> newFlowTags) {
			HomePage2Activity.this.loadMoreBar.setVisibility(View.GONE);
			HomePage2Activity.this.loading = false;
			if (null == newFlowTags) {/* 网络错误 */
				// Undoes the increment from loadMore so the same page is retried.
				HomePage2Activity.this.pageNumber--;
				if (1 == HomePage2Activity.this.errorCode) {
					Toast.makeText(
							HomePage2Activity.this.context,
							HomePage2Activity.this.context.getResources()
									.getString(R.string.network_unexpected),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							HomePage2Activity.this.context,
							HomePage2Activity.this.context.getResources()
									.getString(R.string.cache_too_small),
							Toast.LENGTH_SHORT).show();
				}
				HomePage2Activity.this.loadMoreText.setText(HomePage2Activity.this.context
						.getResources().getString(R.string.load_error));
			} else {
				// An empty page means there are no more pictures; the list is left unchanged.
				if (newFlowTags.size() == 0) {
					HomePage2Activity.this.loadMoreText.setText(HomePage2Activity.this.context
							.getResources().getString(R.string.load_over));
				} else {
					// Appends to the shared list, then notifies the adapter so the wall redraws.
					imageFlowTags.addAll(newFlowTags);
					HomePage2Activity.this.photoWallAdapter.notifyDataSetChanged();
					HomePage2Activity.this.loadMoreText.setText(HomePage2Activity.this.context
							.getResources().getString(R.string.load_more));
				}
			}
		}
	}
}
