/*
 * Hosts a tabbed channel screen. Up to the first five keyword tags from the launching intent each
 * become an embedded activity whose window is a ViewPager page, with a one-row grid of tab labels
 * and a sliding cursor above it. initLayout, called from the base onCreate, must run initData
 * before initViews, because the views are sized from the tag and page lists built there. A
 * drop-down panel lists the remaining tags and slides in and out with cached translate animations,
 * while classPanelOpen tracks its state for the key handler. Lifecycle callbacks are forwarded to
 * the embedded activities, and back must be pressed twice within three seconds to exit.
 */
package six.dream;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import six.dream.adapter.ContainerClassAdapter;
import six.dream.adapter.FlowTagAdapter;
import six.dream.adapter.ViewPagerAdapter;
import six.dream.custom.GridView2ScrollView;
import six.dream.listener.HomeContainerPagerChanger;
import six.dream.model.FlowTag;
import six.dream.model.NavigationBarBean;
import six.dream.util.AppHelper;
import six.dream.util.PathConfig;
import six.dream.util.PrefsStore;

/**
 * 频道主界面
 */
public class HomePageContainerActivity extends InitActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Caps how many tags become pages; tags past this index stay out of the tab row and the pager.
	 */
	private int maxTabCount = 5;

	private GridView tagGridView;
	private LinearLayout moreButton;
	ImageView cursorView;
	private ViewPager viewPager;
	LinearLayout classLayout;
	private LinearLayout classCloseLayout, classAllLayout;

	/**
	 * TAG信息
	 */
	List<FlowTag> tagList;

	/**
	 * TAG列表
	 */
	List<FlowTag> keywordTags;

	/**
	 * ViewPager的页面
	 */
	private List<View> pageViews;
	/**
	 * Owns the embedded page activities; it is created in single mode (one embedded activity
	 * resumed at a time) and resumed at once, and onPause and onResume keep forwarding the host's
	 * lifecycle to it.
	 */
	private LocalActivityManager activityManager;

	/**
	 * 名称、图片等
	 */
	private ArrayList<FlowTag> imageList;
	private ArrayList<NavigationBarBean> navigationBarList;

	/**
	 * TAG适配器
	 */
	FlowTagAdapter tagAdapter;

	/**
	 * 浮框适配器
	 */
	private ContainerClassAdapter classAdapter;
	LinearLayout classTitleLayout;
	private TextView classTextView;
	private GridView2ScrollView classGridView;

	/**
	 * 光标宽度
	 */
	private int cursorWidth;

	/**
	 * 光标平移偏移量
	 */
	private int cursorOffset = 0;

	/**
	 * Vertical end point of the open animation and start point of the close animation; it starts
	 * at 0, is not assigned in this class, and each animation captures it when first built.
	 */
	int hiddenOffset = 0;
	int tabWidth;
	private int gridWidth = 0;
	private int columnWidth = 0;
	/**
	 * Set as soon as an open or close animation starts, not when it ends, so a second toggle
	 * during an animation starts the opposite one.
	 */
	private boolean classPanelOpen = false;
	private TranslateAnimation openAnimation = null;
	private TranslateAnimation closeAnimation = null;

	int currentIndex = 0;

	/**
	 * Time of the back press that showed the exit hint; starting at 0 makes the first press always
	 * show it.
	 */
	private long lastBackPressTime = 0;

	/**
	 * 数据处理handler
	 */
	private Handler handler = new HomePageContainerHandler(this);

	/**
	 * 初始化数据
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	private void initData() {
		// Expects the extras to hold keywordlist with at least one tag, plus imageList and
		// navigationBarList; the first tag's page is the home page and the rest are categories.
		keywordTags = (List<FlowTag>) getIntent().getExtras().getSerializable(
				"keywordlist");
		imageList = (ArrayList<FlowTag>) getIntent().getExtras().get(
				"imageList");

		navigationBarList = (ArrayList<NavigationBarBean>) getIntent()
				.getExtras().get("navigationBarList");

		activityManager = new LocalActivityManager(this, true);
		activityManager.dispatchResume();

		// One bundle is reused for every page, so later pages also carry both lists, and each
		// iteration overwrites id and title before its intent is built.
		Bundle bundle = new Bundle();
		pageViews = new ArrayList<View>();
		tagList = new ArrayList<FlowTag>();
		for (int i = 0; i < keywordTags.size(); i++) {
			FlowTag model = keywordTags.get(i);
			// With seven tags, pages are built for indexes 0 to 4 and the loop stops at 5.
			if (i == maxTabCount)// 默认只取前n个标签
				break;

			Window window = null;
			if (0 == i) {
				bundle.putParcelableArrayList("imageList",
						imageList);
				bundle.putParcelableArrayList(
						"navigationBarList",
						navigationBarList);
				// Each embedded activity is keyed by keyword plus its index, so keys differ across
				// pages.
				window = activityManager.startActivity("keyword" + i,
						new Intent(context, HomePage3Activity.class).putExtras(
								bundle));
			} else {
				bundle.putInt("id", model.getGid());
				bundle.putString("title", model.getName());
				window = activityManager.startActivity("keyword" + i,
						new Intent(context, Class2SetsActivity.class)
								.putExtras(bundle));
			}

			// A null window still adds a null entry, so pageViews and tagList stay index-aligned
			// with the tab grid.
			View view = window == null ? null : window.getDecorView();
			pageViews.add(view);
			tagList.add(model);
		}
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		tagGridView = (GridView) findViewById(R.id.homepage_container_gridview);
		moreButton = (LinearLayout) findViewById(R.id.homepage_container_more);
		cursorView = (ImageView) findViewById(R.id.homepage_container_cursor);
		viewPager = (ViewPager) findViewById(R.id.homepage_container_viewpager);
		classLayout = (LinearLayout) findViewById(R.id.homepage_container_class_layout);
		classCloseLayout = (LinearLayout) findViewById(R.id.homepage_container_class_close);
		classAllLayout = (LinearLayout) findViewById(R.id.homepage_container_class_all_layout);
		classTitleLayout = (LinearLayout) findViewById(R.id.homepage_container_class_title_layout);
		classTextView = (TextView) findViewById(R.id.homepage_container_class_text);
		classGridView = (GridView2ScrollView) findViewById(R.id.homepage_container_class_gridview);

		moreButton.setOnClickListener(this);
		classCloseLayout.setOnClickListener(this);

		// Counted before the first tag is removed below, so the total leaves out the home tag:
		// eight keyword tags show seven.
		classTextView.setText("共" + (keywordTags.size() - 1) + "个分类");

		tagAdapter = new FlowTagAdapter(context, tagList, handler);

		// 动态设置GridWidth，如果标签的总长度不超过可用宽度，则GridView占满该宽度
		int hInterval = AppHelper.getItemWidth();
		// Example: screenWidth 720 gives maxWidth 670. Five tabs at 120 need 600, so the grid
		// is 670 wide with 134-pixel columns. At 150 each they need 750, so the grid is 750 wide
		// and columns stay 150.
		int maxWidth = PathConfig.screenWidth - 50;
		// The column width below divides by this count, so at least one tab must have been built.
		int wantWidth = tagAdapter.getCount() * hInterval;
		if (maxWidth >= wantWidth) {
			gridWidth = maxWidth;
			columnWidth = gridWidth / tagAdapter.getCount();
		} else {
			gridWidth = wantWidth;
			columnWidth = hInterval;
		}

		LinearLayout.LayoutParams gridViewParams = new LinearLayout.LayoutParams(
				gridWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		tagGridView.setLayoutParams(gridViewParams);
		tagGridView.setColumnWidth(columnWidth);
		tagGridView.setHorizontalSpacing(0);
		// One column per tab keeps every tab on a single row, gridWidth wide.
		tagGridView.setNumColumns(tagList.size());
		tagGridView.setAdapter(tagAdapter);
		tagGridView.setOnItemClickListener(this);

		// The cursor is exactly one column wide, so cursorOffset is 0 and tabWidth equals one
		// column.
		cursorWidth = columnWidth;
		LinearLayout.LayoutParams cursorViewParams = new LinearLayout.LayoutParams(
				cursorWidth, LinearLayout.LayoutParams.FILL_PARENT);
		cursorView.setLayoutParams(cursorViewParams);
		cursorOffset = (columnWidth - cursorWidth) / 2;
		// 图片移动矩阵设置
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);
		// 将平移矩阵设置进该对象
		cursorView.setImageMatrix(matrix);
		// The cursor's step from one tab to the next, here one column width.
		tabWidth = cursorOffset * 2 + cursorWidth;

		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		// The listener receives the cursor geometry as int values at this point, so later changes
		// to cursorOffset or cursorWidth do not reach it.
		viewPager.setOnPageChangeListener(new HomeContainerPagerChanger(
				context, cursorOffset, cursorWidth, cursorView, handler));

		// 监听标题布局的绘制
		classTitleLayout.getViewTreeObserver().addOnPreDrawListener(
				new HomePageContainerPreDrawListener(this));

		// Drops the home tag from the panel's list; tagList holds its own reference, so the tab
		// row is unaffected. This must follow the count shown above.
		keywordTags.remove(0);
		classAdapter = new ContainerClassAdapter(keywordTags, context, handler);
		classGridView.setAdapter(classAdapter);
		// Panel clicks also reach onItemClick, which acts only on the tab grid's id.
		classGridView.setOnItemClickListener(this);
	}

	private void toggleClassPanel() {
		if (classPanelOpen) {
			closeClassPanel();
		} else {
			openClassPanel();
		}
	}

	private void openClassPanel() {
		classLayout.setVisibility(LinearLayout.VISIBLE);

		// Built once and reused, so hiddenOffset is read only on the first open; it slides in from
		// a full screen height below over 600 ms, and fillAfter keeps the panel where it ends.
		if (openAnimation == null) {
			// 下接动画
			openAnimation = new TranslateAnimation(0, 0, PathConfig.screenHeight,
					hiddenOffset);
			openAnimation.setDuration(600);
			openAnimation.setFillAfter(true);
		}
		classAllLayout.startAnimation(openAnimation);
		classPanelOpen = true;
	}

	private void closeClassPanel() {
		// Built once like openAnimation and moves back down by a screen height; its listener is
		// attached only here, at creation.
		if (closeAnimation == null) {
			// 上拉动画
			closeAnimation = new TranslateAnimation(0, 0, hiddenOffset,
					PathConfig.screenHeight);
			closeAnimation.setDuration(600);
			closeAnimation.setFillAfter(true);
			closeAnimation
					.setAnimationListener(new HomePageContainerAnimationListener(
							this));
		}

		classAllLayout.startAnimation(closeAnimation);
		classPanelOpen = false;
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.homepage_container);
		initData();
		initViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 21 is handled, by passing it to HomePage3Activity's static handler;
		// other results are ignored.
		if (21 == requestCode) {
			HomePage3Activity.handleInterestResult(requestCode, resultCode,
					data);
		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.homepage_container_more:
			toggleClassPanel();
			break;
		case R.id.homepage_container_class_close:
			toggleClassPanel();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.homepage_container_gridview:
			viewPager.setCurrentItem(position);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// While the panel is open, any key only closes it and is reported as consumed.
		if (classPanelOpen) {
			closeClassPanel();
		} else {
			// Only a non-repeated back release takes the exit path; other keys fall through to the
			// default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
					&& event.getAction() == KeyEvent.ACTION_UP) {
				// Example: a press at 10,000 ms with no earlier hint is more than 3,000 ms past 0,
				// so it shows the hint and stores 10,000; another at 11,500 ms is 1,500 ms later
				// and exits.
				if ((System.currentTimeMillis() - lastBackPressTime) > 3000) {
					Toast.makeText(context, "再按一次返回键退出", Toast.LENGTH_SHORT)
							.show();
					lastBackPressTime = System.currentTimeMillis();
					return true;
				}

				// 退出前清空保存的消息
				PrefsStore store = new PrefsStore(context, PathConfig.prefsName);
				// Blanks the stored msg_msg value before the process ends.
				store.putString("msg_msg", "");

				MoreActivity.exitFlag = 0;
				finish();
				// After finish, System.exit ends the whole process, not just this activity.
				System.exit(0);
			}

			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onPause() {
		// isFinishing tells the embedded activities whether to finish along with the host;
		// dispatching before super pauses them first.
		activityManager.dispatchPause(isFinishing());
		super.onPause();
	}

	@Override
	protected void onResume() {
		activityManager.dispatchResume();
		super.onResume();
	}
}
