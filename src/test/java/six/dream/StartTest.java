/*
 * Covers the path from launch into MainActivity: the home page's data, the tab host, exit
 * handling, paging of the home list and of a category's series, slide and target navigation, and
 * offline behaviour. Most tests go through startApp, which waits until the home photo wall has
 * rows, and find views through AppRun so that views inside embedded tab windows are reached. Exit
 * is observed by installing a SecurityManager that turns System.exit into an exception, and that
 * manager is removed after every test.
 */
package six.dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.security.Permission;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import six.dream.model.Slide;
import six.dream.util.CommonUtils;
import six.dream.util.PathConfig;
import standin.AppServer;

/** The start, the main tabs, exit, the home feed, slides and the home container's pages. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * The application context, used for the broadcast, the connectivity service and string
	 * resources.
	 */
	private Application app;

	@Before
	public void setUp() {
		AppServer.start().reset();
		PathConfig.token = "";
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void allowExit() {
		// Clears the exit-blocking manager after each test so that it cannot affect other tests in
		// the same process.
		System.setSecurityManager(null);
	}

	private MainActivity startApp() throws Exception {
		MainActivity main = AppRun.follow(AppRun.launch());
		// Waiting until the photo wall has rows makes sure the home feed request has finished. The
		// null check covers the moment before the home tab's view exists.
		AppRun.waitFor("the latest pictures", () -> {
			ListView home = AppRun.find(main, R.id.homepage_3_photo_wall);
			return home != null && home.getCount() > 0;
		});
		return main;
	}

	private static List<String> texts(Activity activity) {
		return AppRun.texts(activity.getWindow().getDecorView());
	}

	/**
	 * A down and an up at the same point with no move between them, which the pager handles as a
	 * tap rather than a drag.
	 */
	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void startOpensTheHomePageWithTheServersData() throws Exception {
		MainActivity main = startApp();

		List<String> shown = texts(main);
		// The texts are passed as the message so that a failure shows what was on screen.
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("首页", "花卉", "风景", "动物")));
		assertTrue(shown.toString(), shown.contains("花卉专题"));
		assertTrue(shown.toString(), shown.contains("春日花园 1"));
		ViewPager slides = AppRun.find(main, R.id.app_detail_viewpager);
		assertEquals(3, slides.getAdapter().getCount());
		// Every slide on the static list has its bitmap by the time the home page is loaded.
		for (Slide slide : SixdreamActivity.slides) {
			assertNotNull(slide.getBitmap());
		}
	}

	@Test
	public void eachTabShowsItsScreenAndTheBadgeShowsUnreadMessages() throws Exception {
		// A push message broadcast sent before the start leaves an unread message, which the badge
		// then shows.
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE")
				.putExtra("message_string", "通知:新消息"));
		MainActivity main = startApp();
		assertEquals(View.VISIBLE, AppRun.find(main, R.id.appstore_new_tag).getVisibility());

		int[] tabs = { R.id.app_radiogroup_search, R.id.app_radiogroup_classes, R.id.app_radiogroup_set,
				R.id.app_radiogroup_look, R.id.app_radiogroup_more, R.id.app_radiogroup_homepage };
		Class<?>[] screens = { SearchActivity.class, ClassesActivity.class, SetsActivity.class,
				LookActivity.class, MoreActivity.class, HomePageContainer2Activity.class };
		ViewGroup container = AppRun.find(main, R.id.appstore_homepage);
		for (int i = 0; i < tabs.length; i++) {
			AppRun.find(main, tabs[i]).performClick();
			// An always-true wait only lets queued work run so that the tab switch completes.
			AppRun.waitFor("the tab", () -> true);
			Activity current = main.getLocalActivityManager().getCurrentActivity();
			assertEquals(screens[i], current.getClass());
			// The container holds exactly the current tab's decor view, so switching replaces the
			// content and never stacks it.
			assertEquals(1, container.getChildCount());
			assertSame(current.getWindow().getDecorView(), container.getChildAt(0));
		}
		// a tab shown again is the screen it left, not a new one
		AppRun.find(main, R.id.app_radiogroup_search).performClick();
		Activity search = main.getLocalActivityManager().getCurrentActivity();
		AppRun.find(main, R.id.app_radiogroup_more).performClick();
		AppRun.find(main, R.id.app_radiogroup_search).performClick();
		assertSame(search, main.getLocalActivityManager().getCurrentActivity());
	}

	@Test
	public void backTwiceOrTheMoreTabsExitDialogEndsTheApp() throws Exception {
		MainActivity main = startApp();
		// checkPermission allows everything. Only checkExit throws, and it carries the exit status
		// in the message.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});

		// The first back press only shows the toast. The second press, right after it, exits.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		assertExits(() -> main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));

		AppRun.find(main, R.id.app_radiogroup_more).performClick();
		AppRun.find(main, R.id.more_quit).performClick();
		// The more tab's quit button shows the exit dialog, and its yes button is found by id.
		View yes = ShadowDialog.getLatestDialog().findViewById(R.id.exist_yes);
		assertExits(yes::performClick);
	}

	/**
	 * Passes only on exit with status 0. A normal return fails the test, and any other status
	 * fails the message check.
	 */
	private static void assertExits(Runnable action) {
		try {
			action.run();
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		}
	}

	@Test
	public void theLatestPicturesLoadTheNextPageUntilTheEnd() throws Exception {
		MainActivity main = startApp();
		ListView list = AppRun.find(main, R.id.homepage_3_photo_wall);
		View more = AppRun.find(AppRun.find(main, R.id.homepage_3_scrollview), R.id.load_more_layout);
		int firstPage = list.getCount();
		more.performClick();
		AppRun.waitFor("the next page", () -> list.getCount() > firstPage);
		// The second page is as long as the first, so the count doubles.
		assertEquals(2 * firstPage, list.getCount());

		// a category of the class panel lists its group's series, a page at a time, to the end
		Activity home = main.getLocalActivityManager().getActivity("homepage");
		home.findViewById(R.id.homepage_container2_more).performClick();
		AdapterView<?> classes = home.findViewById(R.id.homepage_container2_class_gridview);
		AppRun.waitFor("the classes", () -> classes.getChildCount() > 0);
		classes.getChildAt(0).findViewById(R.id.container_class_layout).performClick();
		Activity category = AppRun.follow(main);
		ListView series = category.findViewById(R.id.layout_listview);
		// The category lists six series on the first page and one on the second. A third load only
		// changes the text to load_over.
		AppRun.waitFor("the series", () -> series.getCount() == 6);
		category.findViewById(R.id.load_more_layout).performClick();
		AppRun.waitFor("the next series", () -> series.getCount() == 7);
		category.findViewById(R.id.load_more_layout).performClick();
		TextView end = category.findViewById(R.id.load_more_text);
		AppRun.waitFor("the end", () -> app.getString(R.string.load_over).equals(end.getText().toString()));
		assertEquals(7, series.getCount());
	}

	@Test
	public void aSlideTapOpensItsTarget() throws Exception {
		MainActivity main = startApp();
		ViewPager pager = AppRun.find(main, R.id.app_detail_viewpager);
		Slide slide = SixdreamActivity.slides.get(pager.getCurrentItem());
		tap(pager);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertNotNull(opened);
		assertEquals(TARGETS[slide.getType()].getName(), opened.getComponent().getClassName());
		assertNotNull(AppRun.start(opened));
	}

	/**
	 * Indexed by slide or target type. Index 0 has no target, so types start at 1.
	 */
	private static final Class<?>[] TARGETS = { null, WebActivity.class, ViewsActivity.class,
			Class2ViewActivity.class, PhotoWallActivity.class, VipActivity.class, ClassesTopViewActivity.class };

	@Test
	public void everyTargetTypeOpensItsScreen() throws Exception {
		MainActivity main = startApp();
		// One link per type, matched by index with TARGETS: an address for type 1, ids for the
		// list screens, and nothing for type 5.
		String[] links = { null, "server.example/", "1", "143", "1", "", "2" };
		Activity shown = null;
		for (int type = 1; type < TARGETS.length; type++) {
			CommonUtils.openTarget(main, links[type], "目标", type);
			Intent opened = shadowOf(main).getNextStartedActivity();
			assertEquals(TARGETS[type].getName(), opened.getComponent().getClassName());
			shown = AppRun.start(opened);
		}
		// A link that already has a scheme is passed unchanged as the url extra.
		CommonUtils.openTarget(main, "https://server.example/", "目标", 1);
		assertEquals("https://server.example/", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
		// a type 6 target lists the groups of the category its link names: 142-145 under 2
		AdapterView<?> groups = shown.findViewById(R.id.classes_topview_gridview);
		AppRun.waitFor("the category's groups", () -> groups.getCount() > 0);
		// Four groups come back for that category.
		assertEquals(4, groups.getCount());
	}

	@Test
	public void withoutNetworkTheHomePageShowsTheToastsTheCodeGives() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the app sees no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MainActivity main = AppRun.follow(AppRun.launch());
		// Waits for the resource toast, then checks that the picture toast was also shown and that
		// no rows were loaded.
		AppRun.waitFor("the home page's toast", () -> ShadowToast.showedToast(app.getString(R.string.network_unexpected)));
		assertTrue(ShadowToast.showedToast("网络连接异常，图片无法显示！"));
		assertEquals(0, ((ListView) AppRun.find(main, R.id.homepage_3_photo_wall)).getCount());
	}
}
