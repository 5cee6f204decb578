/*
 * Hosts four tab pages as embedded child activities in a swipeable pager, with a tab grid and a
 * sliding underline cursor above it, plus a class list panel that slides up from the bottom of the
 * screen. initLayout sets the content view, then initTabs reads the intent extras and starts the
 * child activities, then initViews sizes the tabs, places the cursor and builds the class list. It
 * must run in that order, since initViews uses the tag list and page views that initTabs fills.
 * Lifecycle calls are forwarded to the LocalActivityManager so the child activities pause and
 * resume with this one. The back key closes an open class list before it can start the
 * double-press exit.
 */
package six.dream;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import six.dream.adapter.ViewPagerAdapter;
import six.dream.adapter.FlowTagAdapter;
import six.dream.adapter.ContainerClassAdapter;
import six.dream.custom.GridView2ScrollView;
import six.dream.listener.HomeContainerPagerChanger;
import six.dream.model.FlowTag;
import six.dream.model.NavigationBarBean;
import six.dream.util.DimensionUtils;
import six.dream.util.PathConfig;
import six.dream.util.PrefsStore;

/**
 * <p/>
 * The tab group layout represents the tabs and the tab activities
 */
public class HomePageContainer2Activity extends InitActivity implements AdapterView.OnItemClickListener {

    // The pager
    private ViewPager contentPager;
    // tab group
    private GridView tabGridView;
    // More button
    private LinearLayout moreLayout;
    // The cursorview
    private ImageView cursorView;
    // Keywords
    List<FlowTag> keywords;
    /**
     * The keywords actually shown as tabs, one per page view, so tags.get(i) pairs with
     * pageViews.get(i).
     */
    List<FlowTag> tags;
    // Flow tags
    private ArrayList<FlowTag> flowTags;
    // The navigation bars
    private ArrayList<NavigationBarBean> navigationBars;

    /**
     * Owns the embedded tab activities; created in initTabs and driven from onPause and onResume.
     */
    private LocalActivityManager activityManager;
    // The number of tabs
    private int tabCount = 5;
    // The cursor start offset
    private int cursorStart = 0;
    // The tab index the cursor is at
    private int cursorIndex = 0;
    // The line width
    private int lineWidth;
    // The tab pages
    private List<View> pageViews;
    /**
     * Backs the tab grid with the tags list and shares this activity's handler.
     */
    FlowTagAdapter tabAdapter;
    // The class list layout
    LinearLayout classLayout;

    // The grid
    private GridView2ScrollView classAllGrid;
    private ContainerClassAdapter classAdapter;
    // The all closed icon
    private LinearLayout classClose;
    // The class count text
    private TextView classText;
    // The class title layout
    LinearLayout classTitleLayout;
    // The all class layout
    private LinearLayout classAllLayout;

    // The selected tab index
    int selectedIndex = -1;
    // Title move offset
    int slideOffset = 0;
    // The status when true means open and false means close
    private boolean classListOpen = false;

    // The open translate obj
    private TranslateAnimation openAnimation = null;

    // The close translate obj
    private TranslateAnimation closeAnimation = null;
    // The tab width
    private int tabWidth;
    // The handler obj
    private Handler handler = new HomePageContainer2Handler(this);

    // The time of the last back press
    private long lastBackPressTime = 0;

    // Init the tabs
    private void initTabs() {
        // Keyword 0 is the home tab. initViews counts keywords.size() - 1 classes and then removes
        // that first entry.
        this.keywords = (List<FlowTag>) this.getIntent().getExtras().getSerializable("keywordlist");
        this.flowTags = (ArrayList<FlowTag>) this.getIntent().getExtras().get("imageList");
        this.navigationBars = (ArrayList<NavigationBarBean>) this.getIntent().getExtras().get("navigationBarList");

        // dispatchResume right after creation lets the child activities started below reach the
        // resumed state.
        activityManager = new LocalActivityManager(this, true);
        activityManager.dispatchResume();
        selectedIndex = -1;
        Window window = null;
        // One bundle is reused for every tab, so intents for later tabs also carry the image and
        // navigation lists put in for tab 0. Only id and title change per tab.
        Bundle bundle = new Bundle();
        pageViews = new ArrayList<View>();
        tags = new ArrayList<FlowTag>();
        // Overrides the field's initial 5: at most the first 4 keywords become tabs.
        this.tabCount = 4;
        FlowTag flowTag;
        for (int index = 0; index < keywords.size(); index++) {
            flowTag = keywords.get(index);
            if (index == this.tabCount) {
                // Only add the first tabCount tabs
                break;
            }
            if (index == 0) {
                // The first tab, that is the homepage tab, do it separate
                bundle.putParcelableArrayList("imageList", flowTags);
                bundle.putParcelableArrayList("navigationBarList", navigationBars);
                window = activityManager.startActivity("keyword" + index,
                        new Intent(this.context, HomePage3Activity.class).putExtras(bundle));

            } else {
                bundle.putInt("id", flowTag.getGid());
                bundle.putString("title", flowTag.getName());
                window = activityManager.startActivity("keyword" + index,
                        new Intent(this.context, Class2SetsActivity.class).putExtras(bundle));
            }
            // A child activity that yields no window adds a null page.
            View view = window == null ? null : window.getDecorView();
            pageViews.add(view);
            tags.add(flowTag);
        }
    }

    // Init all views
    private void initViews() {
        tabGridView = (GridView) this.findViewById(R.id.homepage_container2_gridview);
        moreLayout = (LinearLayout) this.findViewById(R.id.homepage_container2_more);
        cursorView = (ImageView) this.findViewById(R.id.homepage_container2_cursor);
        contentPager = (ViewPager) this.findViewById(R.id.homepage_container2_viewpager);
        classLayout = (LinearLayout) this.findViewById(R.id.homepage_container2_class_layout);
        classClose = (LinearLayout) this.findViewById(R.id.homepage_container2_class_close);
        classAllLayout = (LinearLayout) this.findViewById(R.id.homepage_container2_class_all_layout);
        classTitleLayout = (LinearLayout) this.findViewById(R.id.homepage_container2_class_title_layout);
        classText = (TextView) this.findViewById(R.id.homepage_container2_class_text);
        classAllGrid = (GridView2ScrollView) this.findViewById(R.id.homepage_container2_class_gridview);

        // Add the listener
        moreLayout.setOnClickListener(this);
        classClose.setOnClickListener(this);

        // Counts keywords before the home entry is removed further down, hence the minus one.
        classText.setText("共" + (keywords.size() - 1) + "个分类");

        // Each tab's width is the screen width less 50 dp, split evenly. For example, 720 px at
        // density 2 gives (720 - 100) / 4 = 155 px.
        int width = (PathConfig.screenWidth - DimensionUtils.dpToPx(context, 50.0F)) / tabCount;
        // Calc the cursor start
        lineWidth = BitmapFactory.decodeResource(this.getResources(), R.drawable.green_line).getWidth();
        // Centres the underline under the first tab: with a 155 px tab and a 60 px line, start is
        // 47. Exact widths 720, 540 and 800 then add 16, 5 and 20, so 720 gives 63.
        this.cursorStart = (width - lineWidth) / 2;
        switch (PathConfig.screenWidth) {
            case 720:
                this.cursorStart = this.cursorStart + 16;
                break;
            case 540:
                this.cursorStart = this.cursorStart + 5;
                break;
            case 800:
                this.cursorStart = this.cursorStart + 20;
                break;
            default:
                break;
        }
        // Widths over 800 get +10 instead; 800 itself only gets the +20 above.
        if (PathConfig.screenWidth > 800) {
            this.cursorStart += 10;
        }
        // Set the cursor start initial position
        Matrix matrix = new Matrix();
        // Shifts the cursor image inside its view so it starts under tab 0.
        matrix.postTranslate(cursorStart, 0);
        cursorView.setImageMatrix(matrix);

        tabWidth = width;
        // Set tab grid view
        tabAdapter = new FlowTagAdapter(this.context, this.tags, this.handler);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width * this.tabCount, LinearLayout.LayoutParams.WRAP_CONTENT);
        tabGridView.setLayoutParams(layoutParams);
        tabGridView.setColumnWidth(width);
        tabGridView.setHorizontalSpacing(0);
        // One column per tab and a grid exactly tabCount tabs wide keep every tab in a single row.
        tabGridView.setNumColumns(tags.size());
        tabGridView.setAdapter(this.tabAdapter);
        tabGridView.setOnItemClickListener(this);

        // The content pager
        ViewPagerAdapter contentPagerAdapter = new ViewPagerAdapter(pageViews);
        contentPager.setAdapter(contentPagerAdapter);
        contentPager.setCurrentItem(0);
        // The page change listener gets the same cursor view, start offset, line width and
        // handler.
        contentPager.setOnPageChangeListener(new HomeContainerPagerChanger(this.context, this.cursorStart, lineWidth,
                cursorView, handler));

        // the class list title layout
        ViewTreeObserver classViewTreeObserver = classTitleLayout.getViewTreeObserver();
        classViewTreeObserver.addOnPreDrawListener(new HomePageContainer2PreDrawListener(this));

        // Remove the first (homepage) tag
        keywords.remove(0);
        // The all class list adapter
        classAdapter = new ContainerClassAdapter(this.keywords, this.context, this.handler);
        classAllGrid.setAdapter(classAdapter);
        // Both grids share this listener, but onItemClick only acts on clicks in the tab grid.
        classAllGrid.setOnItemClickListener(this);
    }

    private void toggleClassList() {
        if (classListOpen) { // Close it
            closeClassList();
        } else {
            openClassList();
        }
    }

    // Open the class list
    private void openClassList() {
        classLayout.setVisibility(View.VISIBLE);

        if (openAnimation == null) {
            // Built once on first use, so later changes to slideOffset or screenHeight do not
            // affect it. setFillAfter keeps the list at its end position.
            openAnimation = new TranslateAnimation(0f, 0f, PathConfig.screenHeight, slideOffset);
            openAnimation.setDuration(600);
            openAnimation.setFillAfter(true);
        }
        classAllLayout.startAnimation(openAnimation);
        classListOpen = true;
    }

    // Close the class list
    private void closeClassList() {
        if (closeAnimation == null) {
            closeAnimation = new TranslateAnimation(0f, 0f, slideOffset, PathConfig.screenHeight);
            closeAnimation.setDuration(600);
            closeAnimation.setFillAfter(true);
            // Created once with its listener; classListOpen turns false as soon as the slide-down
            // starts, not when it ends.
            closeAnimation.setAnimationListener(new HomePageContainer2AnimationListener(this));
        }
        classAllLayout.startAnimation(closeAnimation);
        classListOpen = false;
    }

    // Move the cursor
    final void moveCursor() {
        // Slides from the last recorded tab to selectedIndex, e.g. tabWidth 155 from tab 0 to 2
        // moves 0 to 310 px. cursorIndex is updated next so the following move starts from here.
        Animation animation = new TranslateAnimation(cursorIndex * tabWidth, tabWidth * this.selectedIndex, 0, 0);
        cursorIndex = this.selectedIndex;
        animation.setFillAfter(true);
        // Set the duration
        animation.setDuration(300);
        cursorView.startAnimation(animation);
    }

    @Override
    public void initLayout() {
        this.setContentView(R.layout.homepage_container2);
        // Init the tabs
        this.initTabs();
        // Init the views
        this.initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 21 is handled, passed to HomePage3Activity's static handler; other
        // results are dropped without calling super.
        if (21 == requestCode) {
            HomePage3Activity.handleInterestResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.homepage_container2_gridview:
                // The tab position maps directly to the pager page because tabs and pages are
                // built in the same order.
                contentPager.setCurrentItem(position);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        boolean ret = true;
        // While the class list is open, any key event closes it and is consumed, so the exit logic
        // cannot run.
        if (classListOpen) {
            closeClassList();
        } else if ((keycode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)
                && event.getAction() == KeyEvent.ACTION_UP) {
            // Same double-press exit as the home page: a second back release within 3000 ms clears
            // "msg_msg", resets MoreActivity.exitFlag and ends the process.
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
    protected void onPause() {
        // Passes whether this activity is finishing so the child activities are paused in step
        // with it.
        activityManager.dispatchPause(isFinishing());
        super.onPause();
    }

    @Override
    protected void onResume() {
        activityManager.dispatchResume();
        super.onResume();
        // -1 means no tab has been picked, so there is nothing to restore. Otherwise the cursor is
        // redrawn at the selected tab after returning.
        if (-1 != this.selectedIndex) {
            // Go the selected active
            this.moveCursor();
        }
    }

    @Override
    public void widgetClick(View v) {
        // The More button and the panel's close control both toggle, so each one opens or closes
        // depending on the current state.
        switch (v.getId()) {
            case R.id.homepage_container2_more:
                this.toggleClassList();
                break;
            case R.id.homepage_container2_class_close:
                this.toggleClassList();
                break;
        }
    }
}
