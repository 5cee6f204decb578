/*
 * Builds a home screen with four parts: an image carousel of slides, up to three topic cards, a
 * daily interest line, and a photo wall that loads more pages as the user scrolls. initLayout
 * reads the topic list from the launching intent, takes slides from SixdreamActivity, creates the
 * services and then calls initViews, which wires every widget and starts the background work. That
 * work is an auto-slide thread, a two-hour refresh timer and the first LoadFlowTagsTask. Paging
 * state (pageNo, loading, atBottom, loadError) is shared between onTouch, loadMore and
 * LoadFlowTagsTask, and flowTags is the list the adapter renders.
 */
package six.dream;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.umeng.analytics.MobclickAgent;

import six.dream.util.AppConfig;
import six.dream.util.AppHelper;
import six.dream.util.CommonUtils;
import six.dream.adapter.HomeListAdapter;
import six.dream.adapter.ViewPagerAdapter;
import six.dream.api.ContentService;
import six.dream.api.QuestionService;
import six.dream.api.impl.ContentServiceImpl;
import six.dream.api.impl.QuestionServiceImpl;
import six.dream.store.InterestImageDao;
import six.dream.store.impl.InterestImgDao;
import six.dream.custom.CustomChildViewPager;
import six.dream.custom.ListView2ScrollView;
import six.dream.custom.PagerScrollView;
import six.dream.custom.ViewPageOnPagerChanger;
import six.dream.model.FlowTag;
import six.dream.model.InterestImgBean;
import six.dream.model.NavigationBarBean;
import six.dream.model.Slide;

public class HomePage3Activity extends InitActivity implements
		View.OnTouchListener, CustomChildViewPager.TapListener {
	/**
	 * One dot per slide, built in initViews. Entry 0 starts highlighted.
	 */
	private ImageView[] indicators = null;
	/**
	 * Current carousel page. The page-change listener holds this same instance, and
	 * advancePageIndex moves it forward.
	 */
	AtomicInteger pageIndex = new AtomicInteger(0);
	/**
	 * Cleared while a finger is down or moving on the carousel and set again when it lifts.
	 */
	boolean autoPlay = true;
	CustomChildViewPager viewPager;
	private ViewPagerAdapter viewPagerAdapter;
	private RelativeLayout viewPagerLayout;
	private List<View> pageViews;
	private ViewGroup indicatorContainer;
	private ArrayList<Slide> slides;
	private ArrayList<NavigationBarBean> navigationBars;
	private LinearLayout photoWallLayout;
	private LinearLayout loadMoreLayout;
	private ProgressBar loadMoreBar;
	private TextView loadMoreText;
	private ListView2ScrollView photoWall;

	private TextView interestTitle;
	private TextView special1Name;
	private TextView special2Name;
	private TextView special3Name;
	private TextView special1More;
	private TextView special2More;
	private TextView special3More;
	private ImageView special1Line;
	private ImageView special2Line;
	private ImageView special3Line;
	private ImageView special1Img;
	private ImageView special2Img;
	private ImageView special3Img;
	private static ImageView interestIcon;
	private LinearLayout special1Layout;
	private LinearLayout special2Layout;
	private LinearLayout special3Layout;

	/**
	 * Static list handed to HomeListAdapter. Results are appended to it in place, so the adapter's
	 * reference stays valid across pages.
	 */
	public static List<FlowTag> flowTags;
	public static List<FlowTag> refreshedFlowTags;
	HomeListAdapter flowTagAdapter;

	/**
	 * Page to request next. loadMore raises it before a fetch, and a failed fetch lowers it again.
	 */
	private int pageNo = 1;
	private boolean loading = false;
	private PagerScrollView scrollView;
	/**
	 * Scroll offset at which the photo wall counts as scrolled to its end, recomputed on every
	 * scroll-view touch.
	 */
	private int scrollThreshold = 0;
	/**
	 * 1 when the last MOVE reached scrollThreshold, else 0. An UP with 1 triggers loadMore.
	 */
	private int atBottom = 0;
	/**
	 * Set by LoadFlowTagsTask: 0 for no problem, 1 for no network (nothing fetched), 2 for low
	 * storage (fetch still runs).
	 */
	private int loadError = 0;
	ContentService flowTagRepo;
	LinearLayout loadNewLayout;
	private InterestImageDao interestCache;
	private QuestionService interestRepo;

	private SpannableStringBuilder interestText;
	private ForegroundColorSpan highlightSpan;
	private ImageLoader imageLoader;
	private Timer refreshTimer;

	/**
	 * Static so the hosting activity can call it. 21 is the request code widgetClick uses to open
	 * InterestImgActivity, and result 22 hides the icon. interestIcon must already be assigned by
	 * initViews.
	 */
	public static void handleInterestResult(int requestCode, int resultCode,
			Intent data) {
		if (21 == requestCode && 22 == resultCode) {
			interestIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the localized label, a full-width colon and the given text, with the first five
	 * characters colored orange. setSpan throws if the combined string is shorter than five
	 * characters.
	 */
	private void showInterestText(String text) {
		highlightSpan = new ForegroundColorSpan(context.getResources()
				.getColor(R.color.orange));
		interestText = new SpannableStringBuilder(context.getResources()
				.getString(R.string.interest_image)
				+ "：" + text);
		// highlight the leading label
		interestText.setSpan(highlightSpan, 0, 5,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		interestTitle.setText(interestText);
	}

	/**
	 * Order matters here: interestTitle must be found before initInterest, and the special views
	 * before updateSpecialSection. The services it uses are created in initLayout before this
	 * runs.
	 */
	private void initViews() {
		indicatorContainer = (ViewGroup) findViewById(R.id.viewGroup);
		viewPager = (CustomChildViewPager) findViewById(R.id.app_detail_viewpager);
		viewPagerLayout = (RelativeLayout) findViewById(R.id.app_detail_viewpager_layout);
		// The carousel's height is set to AppHelper.getCardWidth(), and its width fills the
		// parent.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				AppHelper.getCardWidth());
		viewPagerLayout.setLayoutParams(params);

		pageViews = new ArrayList<View>();
		// A null slides list leaves pageViews empty, which gives zero indicators and an empty
		// carousel.
		for (int i = 0; slides != null && i < slides.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageBitmap(slides.get(i).getBitmap());
			pageViews.add(imageView);
		}
		indicators = new ImageView[pageViews.size()];
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setPadding(5, 5, 5, 5);
			indicators[i] = imageView;
			if (i == 0) {
				indicators[i]
						.setBackgroundResource(R.drawable.gallery_radio_on);
			} else {
				indicators[i]
						.setBackgroundResource(R.drawable.gallery_radio_off);
			}
			indicatorContainer.addView(indicators[i]);
		}
		viewPagerAdapter = new ViewPagerAdapter(pageViews);
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setOnTouchListener(this);
		// The listener shares pageIndex, indicators and handler with this activity, so page
		// changes and the auto-play both go through the same index.
		viewPager.setOnPageChangeListener(new ViewPageOnPagerChanger(
				pageIndex, indicators, handler));
		viewPager.setTapListener(this);
		new Thread(autoSlideTask).start();

		interestTitle = (TextView) findViewById(R.id.homepage_3_interest_title);
		special1Name = (TextView) findViewById(R.id.homepage_3_special_1);
		special2Name = (TextView) findViewById(R.id.homepage_3_special_2);
		special3Name = (TextView) findViewById(R.id.homepage_3_special_3);
		special1More = (TextView) findViewById(R.id.homepage_3_special_1_more);
		special2More = (TextView) findViewById(R.id.homepage_3_special_2_more);
		special3More = (TextView) findViewById(R.id.homepage_3_special_3_more);
		special1Line = (ImageView) findViewById(R.id.homepage_3_special_line_1);
		special2Line = (ImageView) findViewById(R.id.homepage_3_special_line_2);
		special3Line = (ImageView) findViewById(R.id.homepage_3_special_line_3);
		special1Img = (ImageView) findViewById(R.id.homepage_3_special_1_img);
		special2Img = (ImageView) findViewById(R.id.homepage_3_special_2_img);
		special3Img = (ImageView) findViewById(R.id.homepage_3_special_3_img);
		interestIcon = (ImageView) findViewById(R.id.homepage_3_interest_icon);
		special1Layout = (LinearLayout) findViewById(R.id.homepage_3_special_1_layout);
		special2Layout = (LinearLayout) findViewById(R.id.homepage_3_special_2_layout);
		special3Layout = (LinearLayout) findViewById(R.id.homepage_3_special_3_layout);
		initInterest();
		updateSpecialSection();
		loadNewLayout = (LinearLayout) findViewById(R.id.homepage_3_load_new_layout);
		photoWall = (ListView2ScrollView) findViewById(R.id.homepage_3_photo_wall);

		// Recreated on every initViews, which resets the static list this screen shares.
		flowTags = new ArrayList<FlowTag>();
		flowTagAdapter = new HomeListAdapter(context, flowTags,
				AppHelper.getItemHeight(), imageLoader, handler);

		scrollView = (PagerScrollView) findViewById(R.id.homepage_3_scrollview);
		photoWallLayout = (LinearLayout) findViewById(R.id.homepage_3_photo_wall_layout);

		scrollView.setOnTouchListener(this);

		loadMoreLayout = (LinearLayout) findViewById(R.id.load_more_layout);
		loadMoreBar = (ProgressBar) findViewById(R.id.load_more_bar);
		loadMoreText = (TextView) findViewById(R.id.load_more_text);
		loadMoreLayout.setOnClickListener(this);
		// Daemon timer, so it does not keep the process alive. onDestroy cancels it.
		refreshTimer = new Timer(true);
		HomePage3RefreshTask refreshTask = new HomePage3RefreshTask(this);
		// every two hours
		refreshTimer.schedule(refreshTask, 2 * 60 * 60 * 1000L,
				2 * 60 * 60 * 1000L);
		// First photo-wall load uses pageNo 1. loading is not set for this call.
		new LoadFlowTagsTask().execute();
	}

	private void initInterest() {
		interestTitle.setOnClickListener(this);
		showInterestText("请求数据中···");
		// Cached entries are stored under the "admin" key. The cache is used only if its first
		// entry was created today, compared as CommonUtils.formatDateCompact text.
		List<InterestImgBean> interests = interestCache
				.loadInterestImages("admin");
		if (interests.size() > 0
				&& interests.get(0).getCreateTime()
						.equals(CommonUtils.formatDateCompact(new Date()))) {
			// This flag is read in onResume, where true hides interestIcon.
			dataStore.putBoolean("InterestImg_isRead", true);
			showInterestText(interests.get(0).getQuestContent());
		} else {
			dataStore.putBoolean("InterestImg_isRead", false);
			new LoadInterestTask().execute();
		}
	}

	/**
	 * Shows one card and one divider per topic for up to three topics. Any entries beyond the
	 * third are ignored here.
	 */
	private void updateSpecialSection() {
		if (navigationBars.size() >= 3) {
			special1Name.setText(navigationBars.get(0).getName());
			special2Name.setText(navigationBars.get(1).getName());
			special3Name.setText(navigationBars.get(2).getName());
			special1Layout.setVisibility(View.VISIBLE);
			special2Layout.setVisibility(View.VISIBLE);
			special3Layout.setVisibility(View.VISIBLE);
			special1Line.setVisibility(View.VISIBLE);
			special2Line.setVisibility(View.VISIBLE);
			special3Line.setVisibility(View.VISIBLE);
		} else if (navigationBars.size() == 2) {
			special1Name.setText(navigationBars.get(0).getName());
			special2Name.setText(navigationBars.get(1).getName());
			special1Layout.setVisibility(View.VISIBLE);
			special2Layout.setVisibility(View.VISIBLE);
			special3Layout.setVisibility(View.GONE);
			special1Line.setVisibility(View.VISIBLE);
			special2Line.setVisibility(View.VISIBLE);
			special3Line.setVisibility(View.GONE);
		} else if (navigationBars.size() == 1) {
			special1Name.setText(navigationBars.get(0).getName());
			special1Layout.setVisibility(View.VISIBLE);
			special2Layout.setVisibility(View.GONE);
			special3Layout.setVisibility(View.GONE);
			special1Line.setVisibility(View.VISIBLE);
			special2Line.setVisibility(View.GONE);
			special3Line.setVisibility(View.GONE);
		} else if (navigationBars.size() == 0) {
			special1Layout.setVisibility(View.GONE);
			special2Layout.setVisibility(View.GONE);
			special3Layout.setVisibility(View.GONE);
			special1Line.setVisibility(View.GONE);
			special2Line.setVisibility(View.GONE);
			special3Line.setVisibility(View.GONE);
		}

		// The first topic's openMore value controls the whole section: 1 hides every "more" link
		// and image. Any other value leaves their visibility as the layout defines it.
		if (navigationBars.size() > 0
				&& 1 == navigationBars.get(0).getOpenMore()) {
			special1More.setVisibility(View.GONE);
			special2More.setVisibility(View.GONE);
			special3More.setVisibility(View.GONE);
			special1Img.setVisibility(View.GONE);
			special2Img.setVisibility(View.GONE);
			special3Img.setVisibility(View.GONE);
		}

		// Listeners are attached even to hidden views. Hidden (GONE) views receive no clicks, so
		// widgetClick's get(1) and get(2) are reached only when those cards are shown.
		special1Name.setOnClickListener(this);
		special2Name.setOnClickListener(this);
		special3Name.setOnClickListener(this);
		special1More.setOnClickListener(this);
		special2More.setOnClickListener(this);
		special3More.setOnClickListener(this);
	}

	Handler handler = new HomePage3Handler(this);
	public Runnable autoSlideTask = new HomePage3AutoPlayRunnable(this);

	int currentSlideIndex = 0;

	/**
	 * 执行轮换任务
	 */
	final void advancePageIndex() {
		pageIndex.incrementAndGet();
		// 自动增加pageindex,如果大于了最后一页的index,那么就归零从头开始
		if (pageIndex.get() > indicators.length - 1) {
			pageIndex.getAndAdd(indicators.length * -1);
		}
		try {
			Thread.sleep(2000);
		} catch (InterruptedException ex) {
		}
	}

	private class LoadFlowTagsTask extends
			AsyncTask<Object, Integer, List<FlowTag>> {
		@Override
		protected List<FlowTag> doInBackground(Object... params) {
			List<FlowTag> result = null;
			loadError = 0;
			if (!CommonUtils.isNetworkAvailable(context)) {
				loadError = 1;
			} else {
				if (CommonUtils.getAvailableStorageKb() < 500.0) {
					loadError = 2;
				}
				result = flowTagRepo.fetchHomePics(pageNo);
			}
			return result;
		}

		@Override
		protected void onPostExecute(List<FlowTag> result) {
			// Runs on the UI thread. It always clears loading so a new request can start, whatever
			// the outcome.
			loadNewLayout.setVisibility(View.GONE);
			loadMoreBar.setVisibility(View.GONE);
			loadMoreLayout.setVisibility(View.VISIBLE);
			loading = false;
			if (result == null) {
				// Undoes the increment from loadMore so the same page is requested again. Example:
				// page 3 fails and pageNo goes back to 2, then the next loadMore asks for 3 again.
				// An initial failure leaves pageNo at 0, which loadMore resets to 1 while flowTags
				// is empty.
				pageNo--;
				if (1 == loadError) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.network_unexpected),
							Toast.LENGTH_SHORT).show();
				}
				loadMoreText.setText(context.getResources().getString(
						R.string.load_error));
			} else if (result.size() == 0) {
				loadMoreText.setText(context.getResources().getString(
						R.string.load_over));
			} else {
				flowTags.addAll(result);
				flowTagAdapter.notifyDataSetChanged();
				loadMoreText.setText(context.getResources().getString(
						R.string.load_more));
			}
			// Checked separately from the result branches, because low storage can accompany a
			// successful load.
			if (2 == loadError) {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.cache_too_small), Toast.LENGTH_SHORT)
						.show();
			}
			// Only a first-page load returns the scroll view to the top.
			if (pageNo == 1) {
				scrollView.smoothScrollTo(0, 0);
			}
		}
	}

	/**
	 * Callers check loading first, so only one page request runs at a time. A missing network only
	 * shows a toast and changes no paging state.
	 */
	private void loadMore() {
		if (!CommonUtils.isNetworkAvailable(context)) {
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.network_unexpected), Toast.LENGTH_SHORT)
					.show();
		} else {
			// An empty list restarts at page 1 instead of going to the next page, which recovers
			// from a failed first load.
			if (null != flowTags && 0 == flowTags.size()) {
				pageNo = 1;
			} else {
				pageNo++;
			}
			loading = true;
			// Resets atBottom so a single drag to the bottom triggers at most one request.
			atBottom = 0;
			loadMoreBar.setVisibility(View.VISIBLE);
			loadMoreText.setText(context.getResources().getString(
					R.string.loading));
			new LoadFlowTagsTask().execute();
		}
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.homepage3);
		Intent in = getIntent();
		Bundle data = in.getExtras();
		// The launching intent must carry "navigationBarList". updateSpecialSection and
		// widgetClick index into it without a null check.
		navigationBars = data.getParcelableArrayList("navigationBarList");
		slides = SixdreamActivity.slides;
		flowTagRepo = new ContentServiceImpl();
		interestCache = new InterestImgDao(context);
		interestRepo = new QuestionServiceImpl();
		imageLoader = ImageLoader.getInstance();
		initViews();
	}

	@Override
	public void onTap() {
		Slide slide = slides.get(currentSlideIndex);
		CommonUtils.openTarget(context, slide.getLink(), slide.getTitle(),
				slide.getType());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		refreshTimer.cancel();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomePage3Activity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// The adapter is attached on each resume instead of in initViews. This re-binds the photo
		// wall to the current flowTagAdapter.
		super.onResume();
		MobclickAgent.onPageStart("HomePage2Activity");
		MobclickAgent.setSessionContinueMillis(600000L);
		MobclickAgent.onResume(this);
		photoWall.setAdapter(flowTagAdapter);
		if (dataStore.getBoolean("InterestImg_isRead", false)) {
			interestIcon.setVisibility(View.GONE);
		}
	}

	public class LoadInterestTask extends
			AsyncTask<Object, Integer, List<InterestImgBean>> {

		@Override
		protected List<six.dream.model.InterestImgBean> doInBackground(
				Object... params) {
			// Runs off the UI thread. onPostExecute treats null and empty alike and shows the
			// load-error text.
			return interestRepo.fetchQuestions();
		}

		@Override
		protected void onPostExecute(List<InterestImgBean> result) {
			if (null != result && result.size() > 0) {
				showInterestText(result.get(0).getQuestContent());
			} else {
				showInterestText(context.getResources().getString(
						R.string.load_error));
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// autoPlay is false while a finger is down or moving on the pager and true
		// otherwise.
		if (R.id.app_detail_viewpager == v.getId()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				autoPlay = true;
				break;
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				autoPlay = false;
				break;
			default:
				autoPlay = true;
				break;
			}
		} else if (R.id.homepage_3_scrollview == v.getId()) {
			scrollThreshold = photoWallLayout.getHeight()
					- scrollView.getHeight();
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (1 == atBottom && !loading) {
					loadMore();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (v.getScrollY() >= scrollThreshold) {
					atBottom = 1;
				} else {
					atBottom = 0;
				}
				break;
			}
		}
		// Returning false leaves the event unconsumed, so the pager and scroll view still page and
		// scroll normally.
		return false;
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.homepage_3_interest_title:
			Intent intent = new Intent(context, InterestImgActivity.class);
			// Started through the parent activity, so the result goes there. handleInterestResult
			// checks the same request code 21.
			getParent().startActivityForResult(intent, 21);
			break;
		case R.id.homepage_3_special_1: {
			NavigationBarBean navigationBar = navigationBars.get(0);
			Intent webIntent = new Intent(context, WebActivity.class);
			// The topic's id is appended to AppConfig.pictureListUrl. Type 3 and the extra keys
			// must match what WebActivity reads.
			webIntent.putExtra("url", AppConfig.pictureListUrl
					+ navigationBar.getId());
			webIntent.putExtra("name", navigationBar.getName());
			webIntent.putExtra("type", 3);
			webIntent.putExtra("imgUri", navigationBar.getUri1());
			webIntent.putExtra("summary", navigationBar.getSummary());
			startActivity(webIntent);
			break;
		}
		case R.id.homepage_3_special_1_more: {
			Intent detailIntent = new Intent(context,
					SpecialSubjectActivity.class);
			// All three "more" links open the same screen with the full topic list.
			detailIntent.putParcelableArrayListExtra("list", navigationBars);
			startActivity(detailIntent);
			break;
		}
		case R.id.homepage_3_special_2: {
			NavigationBarBean navigationBar = navigationBars.get(1);
			Intent webIntent = new Intent(context, WebActivity.class);
			webIntent.putExtra("url", AppConfig.pictureListUrl
					+ navigationBar.getId());
			webIntent.putExtra("name", navigationBar.getName());
			webIntent.putExtra("type", 3);
			webIntent.putExtra("imgUri", navigationBar.getUri1());
			webIntent.putExtra("summary", navigationBar.getSummary());
			startActivity(webIntent);
			break;
		}
		case R.id.homepage_3_special_2_more: {
			Intent detailIntent = new Intent(context,
					SpecialSubjectActivity.class);
			detailIntent.putParcelableArrayListExtra("list", navigationBars);
			startActivity(detailIntent);
			break;
		}
		case R.id.homepage_3_special_3: {
			NavigationBarBean navigationBar = navigationBars.get(2);
			Intent webIntent = new Intent(context, WebActivity.class);
			webIntent.putExtra("url", AppConfig.pictureListUrl
					+ navigationBar.getId());
			webIntent.putExtra("name", navigationBar.getName());
			webIntent.putExtra("type", 3);
			webIntent.putExtra("imgUri", navigationBar.getUri1());
			webIntent.putExtra("summary", navigationBar.getSummary());
			startActivity(webIntent);
			break;
		}
		case R.id.homepage_3_special_3_more: {
			Intent detailIntent = new Intent(context,
					SpecialSubjectActivity.class);
			detailIntent.putParcelableArrayListExtra("list", navigationBars);
			startActivity(detailIntent);
			break;
		}
		case R.id.load_more_layout:
			// A tap on the footer is ignored while a request is running, the same guard onTouch
			// applies.
			if (!loading) {
				loadMore();
			}
			break;
		}
	}
}
