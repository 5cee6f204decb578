/*
 * Starts the older home pages and their container directly, giving them the intent extras the
 * running app's splash hands to the main screen. Each page's texts are found by walking only the
 * visible views, including windows of pages hosted inside a screen. Taps climb to the nearest
 * clickable view or list item as a finger would, and follow the screen that opens. The last test
 * drives WXEntryActivity with command-type extras and checks what it starts or toasts.
 */
package six.dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;
import six.dream.model.FlowTag;
import six.dream.wxapi.WXEntryActivity;
import standin.AppServer;

/** The older home pages and their container, started with the extras they read, and the WeChat entry. */
@RunWith(RobolectricTestRunner.class)
public class OlderHomePagesTest {

	@Before
	public void setUp() {
		AppServer.start().reset();
		// This static list of tags survives between tests, so it is cleared to make each page load
		// its own.
		HomePage3Activity.flowTags = null;
	}

	/** The screen started with the lists the running app's splash hands on (SixdreamActivity.InitDataTask). */
	private static <T extends Activity> T startWithAppLists(Class<T> screen) throws Exception {
		Intent main = AppRun.startedBy(AppRun.launch());
		// Copying the main intent keeps all of the splash's extras, and only the target class is
		// replaced.
		return AppRun.start(new Intent(main).setClass(RuntimeEnvironment.getApplication(), screen));
	}

	/** The shown view with the text, also within the windows of the pages a screen hosts. */
	private static View withText(View view, String text) {
		// An invisible view hides its whole subtree, so a text under a hidden parent is never
		// found.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		View found = null;
		// Depth-first over the children, stopping at the first match; null means no visible
		// TextView shows exactly this text.
		for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found = withText(((ViewGroup) view).getChildAt(i), text);
		}
		return found;
	}

	/** Taps the text as a finger would (its nearest clickable view, or its item of a list) and starts the screen that opens. */
	private static <T extends Activity> T tap(Activity from, String text) {
		View view = withText(from.getWindow().getDecorView(), text);
		// The text must sit under a clickable view or an AdapterView item; otherwise the climb
		// runs past the root and fails.
		while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		if (view.isClickable()) {
			view.performClick();
		} else {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			// A view directly inside a list is tapped as an item, with its position and the
			// adapter's id for that position.
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		}
		return AppRun.follow(from);
	}

	private static boolean shows(Activity screen, String text) {
		return AppRun.texts(screen.getWindow().getDecorView()).contains(text);
	}

	@Test
	public void homePageShowsCategoriesLoadsTheWallAndOpensAPicture() throws Exception {
		HomePageActivity home = startWithAppLists(HomePageActivity.class);
		AppRun.waitFor("the category strip", () -> shows(home, "花卉专题"));
		home.findViewById(R.id.homepage_more_layout).performClick();
		AppRun.waitFor("the first page of the wall", () -> shows(home, "春日花园 1"));
		ViewDescActivity picture = tap(home, "春日花园 2");
		assertTrue(shows(picture, "春日花园 2"));
	}

	@Test
	public void homePage2LoadsTheWallOnAPullAtTheBottomAndOpensAPicture() throws Exception {
		HomePage2Activity home = startWithAppLists(HomePage2Activity.class);
		AppRun.waitFor("the category strip", () -> shows(home, "花卉专题"));
		View scroll = home.findViewById(R.id.homepage_2_scrollview);
		// MotionEvent.obtain takes down time, event time, action, x, y and meta state; a move then
		// an up on the scroll view is the pull that asks for the wall's first page.
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		AppRun.waitFor("the first page of the wall", () -> shows(home, "春日花园 1"));

		// a load that fails for want of storage is asked again for the same page
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 0, 0);
		home.findViewById(R.id.load_more_layout).performClick();
		AppRun.waitFor("the storage toast", () -> ShadowToast.showedToast(home.getString(R.string.cache_too_small)));
		// With 50000 blocks available the same tap succeeds, and a count of 12 with the first row
		// of the new page at index 6 shows the failed page was asked for again.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		home.findViewById(R.id.load_more_layout).performClick();
		AdapterView<?> wall = home.findViewById(R.id.homepage_2_photo_wall);
		AppRun.waitFor("the second page of the wall", () -> wall.getCount() == 12);
		assertEquals("向日葵田 1", ((FlowTag) wall.getItemAtPosition(6)).getName());

		ViewDescActivity picture = tap(home, "春日花园 2");
		assertTrue(shows(picture, "春日花园 2"));
	}

	@Test
	public void homePageSlidesHoldStillWhileDragged() throws Exception {
		HomePageActivity home = startWithAppLists(HomePageActivity.class);
		ViewPager slides = (ViewPager) home.findViewById(R.id.app_viewpager);
		slides.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		slides.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 10, 0));
		// Down and two moves without an up keep the drag in progress while the slide period
		// passes.
		slides.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 150, 10, 0));
		AppRun.waitFor("the drag", () -> true);
		int shown = slides.getCurrentItem();
		long until = System.currentTimeMillis() + 2500; // the slides move on every 2 s
		AppRun.waitFor("a slide period", () -> System.currentTimeMillis() > until);
		int held = slides.getCurrentItem();
		// The finger is lifted only after reading the item, so the held value reflects the drag.
		slides.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 150, 10, 0));
		assertEquals(shown, held);
	}

	@Test
	public void containerOpensAPictureOfItsHomePageSwitchesTabsAndOpensAClassOfItsPanel() throws Exception {
		HomePageContainerActivity container = startWithAppLists(HomePageContainerActivity.class);
		AppRun.waitFor("the home page's wall", () -> shows(container, "春日花园 1"));
		ViewDescActivity picture = tap(container, "春日花园 2");
		assertTrue(shows(picture, "春日花园 2"));

		AdapterView<?> tabs = (AdapterView<?>) container.findViewById(R.id.homepage_container_gridview);
		// The third tab is chosen by an item click at position 2; its text takes the selected
		// colour and the pager moves to page 2.
		tabs.performItemClick(tabs.getChildAt(2), 2, 2);
		int selected = container.getResources().getColor(R.color.homepage_class_selected_color);
		AppRun.waitFor("the third tab marked", () -> ((TextView) tabs.getChildAt(2)).getCurrentTextColor() == selected);
		assertEquals(2, ((ViewPager) container.findViewById(R.id.homepage_container_viewpager)).getCurrentItem());
		container.findViewById(R.id.homepage_container_more).performClick();
		AppRun.waitFor("the class panel", () -> shows(container, "共8个分类"));
		// The class panel lists its classes as text, so tapping a class name opens
		// Class2ViewActivity, which loads that class's series.
		Class2ViewActivity group = tap(container, "建筑");
		AppRun.waitFor("the series of the class", () -> shows(group, "古典建筑"));
	}

	@Test
	public void weChatRequestLaunchesTheAppAndAShownMessageToastsItsInfo() {
		Intent request = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
				.putExtra(WechatHandlerActivity.EXTRA_COMMAND_TYPE, 3);
		WXEntryActivity entry = AppRun.start(request);
		// Command type 3 makes the entry start SixdreamActivity.
		assertEquals(SixdreamActivity.class.getName(), AppRun.startedBy(entry).getComponent().getClassName());

		// Type 4 with ext info set makes the entry toast that info string unchanged.
		AppRun.start(new Intent(request).putExtra(WechatHandlerActivity.EXTRA_COMMAND_TYPE, 4)
				.putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, "six.dream:1024"));
		assertEquals("six.dream:1024", ShadowToast.getTextOfLatestToast());
	}
}
