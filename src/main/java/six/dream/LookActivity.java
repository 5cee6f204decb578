/*
 * Shows a home screen with an auto-playing banner of ad slides above a paged list of business
 * links. The list grows when the user taps "load more", or lifts a finger after scrolling to the
 * bottom. onCreate starts two independent tasks. SlideLoadTask downloads the slide bitmaps, builds
 * the pager pages and indicator dots, then starts a thread running autoSlideTask. BusinessLoadTask
 * fetches one page of links and appends it. Touch handling toggles autoScroll and the
 * bottom-reached flag. The navigating flag marks a trip to a child screen, so onResume posts
 * LookScrollRunnable when the user comes back.
 */
package six.dream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.nostra13.universalimageloader.core.ImageLoader;

import six.dream.adapter.BusinessAdapter;
import six.dream.adapter.ViewPagerAdapter;
import six.dream.api.AdvertService;
import six.dream.api.impl.AdvertServiceImpl;
import six.dream.custom.CustomViewPager;
import six.dream.custom.ListView2ScrollView;
import six.dream.custom.PagerScrollView;
import six.dream.custom.ViewPageOnPagerChanger;
import six.dream.listener.SlideClickListener;
import six.dream.model.Businesses;
import six.dream.model.Slide;
import six.dream.util.AppHelper;
import six.dream.util.BitmapUtils;
import six.dream.util.CommonUtils;
import six.dream.util.PathConfig;
import six.dream.util.PrefsStore;

public class LookActivity extends Activity implements View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener {
	CustomViewPager viewPager;
	PagerScrollView scrollView;
	private ImageView[] dots = null;
	private RelativeLayout viewPagerLayout;
	private LinearLayout dotGroup;
	private LinearLayout vipLayout;
	private LinearLayout newestLayout;
	private LinearLayout boutiqueLayout;
	private LinearLayout fashionLayout;
	private LinearLayout loadMoreLayout;
	private ListView2ScrollView listView;
	private TextView newestTitle;
	private TextView boutiqueTitle;
	private TextView fashionTitle;
	private ProgressBar loadMoreBar;
	private TextView loadMoreText;
	private LinearLayout contentLayout;
	private ProgressBar progressBar;
	private BusinessLoadTask loadTask;
	private List<Businesses> businesses;
	private BusinessAdapter businessAdapter;
	private AdvertService dataService;
	private ArrayList<Slide> slides;
	private List<View> slideViews;
	private ViewPagerAdapter pagerAdapter;
	/**
	 * This same instance is passed to ViewPageOnPagerChanger, and advanceSlide keeps it in the
	 * range 0 to dots.length - 1.
	 */
	AtomicInteger currentSlide = new AtomicInteger(0);
	/**
	 * Set by onTouch: false while a finger is down or moving on the pager, true on release or any
	 * other action.
	 */
	boolean autoScroll = true;
	private boolean keyLocked = false;
	private Context context;
	/**
	 * Stops a second BusinessLoadTask from starting through loadMore while one is running. Set in
	 * loadMore and cleared in onPostExecute and onCancelled.
	 */
	private boolean loading = false;
	/**
	 * Recomputed on every scroll-view touch as content height minus viewport height, which is the
	 * largest scroll offset. reachedBottom is 1 when the last move reached that offset.
	 */
	private int scrollThreshold = 0;
	private int reachedBottom = 0;
	/**
	 * page and startIndex are the arguments to fetchOtherLinks; this class never changes
	 * startIndex from 0.
	 */
	private int page = 1;
	private int startIndex = 0;
	private ImageLoader imageLoader;
	/**
	 * True until the first business load finishes. That load clears the list and swaps the
	 * full-screen spinner for the content.
	 */
	private boolean firstLoad;
	private boolean navigating = false;
	
	/**
	 * Both are built with this during field initialization, before onCreate runs.
	 */
	Handler handler = new LookHandler(this);
	public Runnable autoSlideTask = new LookAutoPlayRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look);
		context = this;
		dataService = new AdvertServiceImpl();
		slides = new ArrayList<Slide>();
		slideViews = new ArrayList<View>();
		businesses = new ArrayList<Businesses>();
		firstLoad = true;
		page = 1;
		startIndex = 0;
		imageLoader = ImageLoader.getInstance();
		initViews();
		// The content stays hidden until the business load finishes; finishing the slide load
		// alone never reveals it.
		new SlideLoadTask().execute();
		new BusinessLoadTask().execute();
	}

	public void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.look_progressBar);
		contentLayout = (LinearLayout) findViewById(R.id.look_layout);
		viewPagerLayout = (RelativeLayout) findViewById(R.id.look_viewpager_layout);
		viewPager = (CustomViewPager) findViewById(R.id.look_viewpager);
		dotGroup = (LinearLayout) findViewById(R.id.look_viewGroup);
		vipLayout = (LinearLayout) findViewById(R.id.look_vip);
		newestLayout = (LinearLayout) findViewById(R.id.look_newest);
		boutiqueLayout = (LinearLayout) findViewById(R.id.look_boutique);
		fashionLayout = (LinearLayout) findViewById(R.id.look_fashion);
		listView = (ListView2ScrollView) findViewById(R.id.look_fall_listview);
		loadMoreLayout = (LinearLayout) findViewById(R.id.load_more_layout);
		loadMoreBar = (ProgressBar) findViewById(R.id.load_more_bar);
		loadMoreText = (TextView) findViewById(R.id.load_more_text);
		newestTitle = (TextView) findViewById(R.id.look_newest_title);
		boutiqueTitle = (TextView) findViewById(R.id.look_boutique_title);
		fashionTitle = (TextView) findViewById(R.id.look_fashion_title);
		scrollView = (PagerScrollView) findViewById(R.id.look_scrollView);
		// The banner's height is set to the card width from AppHelper.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, AppHelper.getCardWidth());
		viewPagerLayout.setLayoutParams(params);
		businessAdapter = new BusinessAdapter(context, businesses, imageLoader);
		listView.setAdapter(businessAdapter);
		listView.setOnItemClickListener(this);
		progressBar.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		vipLayout.setOnClickListener(this);
		newestLayout.setOnClickListener(this);
		boutiqueLayout.setOnClickListener(this);
		fashionLayout.setOnClickListener(this);
		loadMoreLayout.setOnClickListener(this);
		scrollView.setOnTouchListener(this);
	}

	private class SlideLoadTask extends
			AsyncTask<Object, Integer, List<Businesses>> {

		@Override
		protected List<Businesses> doInBackground(Object... params) {
			// Fills the shared slides list off the UI thread, and onPostExecute reads it
			// afterwards. Bitmaps download one after another, and any failure uses empty_photo.
			slides.clear();
			slides.addAll(dataService.fetchAdSlides(2));
			for (int i = 0; i < slides.size(); i++) {
				Slide slide = slides.get(i);
				Bitmap bitmap = null;
				try {
					URL url = new URL(slide.getImgUrl());
					bitmap = BitmapFactory.decodeStream(url.openStream());
				} catch (MalformedURLException e) {
					bitmap = BitmapUtils.decodeResource(context,
							R.drawable.empty_photo);
					e.printStackTrace();
				} catch (IOException e) {
					bitmap = BitmapUtils.decodeResource(context,
							R.drawable.empty_photo);
					e.printStackTrace();
				}
				slide.setBitmap(bitmap);
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Businesses> result) {
			for (int i = 0; i < slides.size(); i++) {
				ImageView iv = new ImageView(context);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setImageBitmap(slides.get(i).getBitmap());
				iv.setOnClickListener(new SlideClickListener(context, slides
						.get(i)));
				slideViews.add(iv);
			}

			// One dot per slide, with only the first marked "on". This length is the modulus
			// advanceSlide wraps by.
			dots = new ImageView[slideViews.size()];
			for (int i = 0; i < slideViews.size(); i++) {
				ImageView imageView = new ImageView(context);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				imageView.setLayoutParams(params);
				imageView.setPadding(5, 5, 5, 5);

				dots[i] = imageView;

				if (i == 0) {
					dots[i].setBackgroundResource(R.drawable.gallery_radio_on);
				} else {
					dots[i].setBackgroundResource(R.drawable.gallery_radio_off);
				}
				dotGroup.addView(dots[i]);
			}
			pagerAdapter = new ViewPagerAdapter(slideViews);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnTouchListener(LookActivity.this);
			viewPager.setOnPageChangeListener(new ViewPageOnPagerChanger(
					currentSlide, dots, null));
			// The auto-play thread starts only when there is at least one slide.
			if (slideViews != null && slideViews.size() > 0) {
				new Thread(autoSlideTask).start();
			}
		}
	}

	private class BusinessLoadTask extends
			AsyncTask<Object, Integer, List<Businesses>> {

		@Override
		protected List<Businesses> doInBackground(Object... params) {
			return dataService.fetchOtherLinks(startIndex, page);
		}

		@Override
		protected void onPostExecute(List<Businesses> result) {
			// A null result shows load_error, an empty list shows load_over_msg, and otherwise the
			// rows are appended and the adapter is notified. The load-more row becomes visible in
			// every case.
			loading = false;
			loadMoreBar.setVisibility(View.GONE);
			loadMoreLayout.setVisibility(View.VISIBLE);
			// The first load clears the list before appending, so that the first page starts from
			// an empty list.
			if (firstLoad) {
				businesses.clear();
				progressBar.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
				firstLoad = false;
			}
			if (result == null) {
				loadMoreText.setText(context.getResources().getString(
						R.string.load_error));
			} else {
				if (result.size() == 0) {
					loadMoreText.setText(context.getResources().getString(
							R.string.load_over_msg));
				} else {
					businesses.addAll(result);
					businessAdapter.notifyDataSetChanged();
					loadMoreText.setText(context.getResources().getString(
							R.string.load_more_msg));
				}
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Resets the same loading state as onPostExecute, so a cancelled task does not block
			// later loads.
			loading = false;
			loadMoreBar.setVisibility(View.GONE);
			loadMoreText.setText(context.getResources().getString(
					R.string.load_more_msg));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.look_vip:
			// navigating is set before leaving, here and in openClassesTopView, so that onResume
			// knows to post the scroll runnable on return.
			navigating = true;
			startActivity(new Intent(context, VipActivity.class));
			break;
		case R.id.look_boutique:
			openClassesTopView(boutiqueTitle.getText().toString(), 3);
			break;
		case R.id.look_newest:
			openClassesTopView(newestTitle.getText().toString(), 2);
			break;
		case R.id.look_fashion:
			openClassesTopView(fashionTitle.getText().toString(), 1);
			break;
		case R.id.load_more_layout:
			// The loading check stops repeated taps from starting overlapping loads.
			if (!loading) {
				loadMore();
			}
			break;
		default:
			break;
		}
	}

	private void openClassesTopView(String title, int id) {
		navigating = true;
		Intent intent = new Intent(context, ClassesTopViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("id", id);
		startActivity(intent);
	}

	// Moves to the next slide index, wrapping around, then waits before the next switch.
	final void advanceSlide() {
		// Wraps past the last dot. For example, with 3 dots, index 2 becomes 3, which exceeds 2,
		// so subtracting 3 gives 0.
		currentSlide.incrementAndGet();
		if (currentSlide.get() > (dots.length - 1)) {
			currentSlide.getAndAdd(-dots.length);
		}
		try {
			// Blocks the calling thread for 2 s and ignores interrupts, so this must not run on
			// the UI thread.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on the pager pause auto-play, and touches on the scroll view track the bottom.
		// It returns false so that both views still handle the touch normally.
		if (v.getId() == R.id.look_viewpager) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				autoScroll = false;
				break;
			case MotionEvent.ACTION_MOVE:
				autoScroll = false;
				break;
			case MotionEvent.ACTION_UP:
				autoScroll = true;
				break;
			default:
				autoScroll = true;
				break;
			}
		} else if (v.getId() == R.id.look_scrollView) {
			// For example, content 2400 px tall in a 1600 px viewport gives 800. A move with
			// scrollY ≥ 800 marks the bottom, and the next release then loads more if no load is
			// running.
			scrollThreshold = contentLayout.getHeight() - scrollView.getHeight();
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if(reachedBottom == 1 && !loading) {
					loadMore();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(v.getScrollY() >= scrollThreshold) {
					reachedBottom = 1;
				}else {
					reachedBottom = 0;
				}
				break;
			default:
				break;
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == listView.getId()) {
			String url = businesses.get(position).getLink();
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}
			try {
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("name", "");
				intent.putExtra("type", 1);
				context.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(context, "打开网页异常！", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}

	private long lastBackPress = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyLocked && event.getAction() == KeyEvent.ACTION_UP) {
			return false;
		}
		// A Back release more than 3000 ms after the previous one shows a hint, records the time
		// and consumes the event. Because lastBackPress starts at 0, the first press always shows
		// the hint. For example, presses at 10000 ms then 12000 ms differ by 2000 ms, so the
		// second press clears "msg_msg", resets MoreActivity.exitFlag, finishes and ends the
		// process.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if ((System.currentTimeMillis() - lastBackPress) > 3000) {
				Toast.makeText(context, "再按一次返回键退出", Toast.LENGTH_SHORT)
						.show();
				lastBackPress = System.currentTimeMillis();
				return true;
			} else {
				PrefsStore prefs = new PrefsStore(context,
						PathConfig.prefsName);
				prefs.putString("msg_msg", "");
				MoreActivity.exitFlag = 0;
				finish();
				System.exit(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void loadMore() {
		if (!CommonUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
		} else {
			// When the list has rows, the next page is requested, for example page 1 becomes 2.
			// When it is empty, the request restarts at page 1.
			if (businesses == null || businesses.size() != 0) {
				page++;
			}else {
				page=1;
			}
			loading = true;
			// Clearing reachedBottom means a later release without a new move to the bottom does
			// not start another load.
			reachedBottom = 0;
			loadMoreBar.setVisibility(View.VISIBLE);
			loadMoreText.setText(context.getResources().getString(
					R.string.loading_msg));
			loadTask = new BusinessLoadTask();
			loadTask.execute();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LookActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LookActivity");
		MobclickAgent.onResume(this);
		// This runs only when returning from a screen that onClick opened. The runnable is posted
		// so that it runs on the scroll view's queue after the pending layout.
		if(navigating) {
			navigating = false;
			scrollView.post(new LookScrollRunnable(this));
		}
	}
}
