/*
 * Drives the Classes tab from start to finish. Each test starts the app, switches the main
 * ActivityGroup to the tab with its radio button, and waits for the data served by AppServer to
 * reach the grids. It then taps slots, cells and the more rows, and checks the captions, titles,
 * counters and started activities. tab, shown and detail hold the steps the tests share. setUp
 * resets the server data and clears the static login token before every test, so each test starts
 * logged out against the same data.
 */
package six.dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import six.dream.util.PathConfig;
import standin.AppServer;

/** The Classes tab (J9), its category slots (J10) and the VIP area behind its VIP slot (J13). */
@RunWith(RobolectricTestRunner.class)
public class ClassesTest {

	@Before
	public void setUp() {
		// reset() restores the server's data, so a test that trims it, such as the two-category
		// one, does not affect the tests after it.
		AppServer.start().reset();
		// token is a static field and stays set across tests in the same JVM; emptying it logs out
		// any earlier test's user.
		PathConfig.token = "";
	}

	/** Starts the app and opens the tab of the radio button; returns the tab's activity. */
	static Activity tab(int radio) throws Exception {
		// The launcher activity starts the main screen, and follow builds that main screen, which
		// is the host of the tabs.
		return tab(AppRun.follow(AppRun.launch()), radio);
	}

	static Activity tab(Activity main, int radio) {
		((RadioButton) main.findViewById(radio)).performClick();
		// The click switches the group's embedded activity, so the current one is the tab just
		// chosen and searching inside it finds only that tab's views. The cast requires main to be
		// an ActivityGroup.
		return ((ActivityGroup) main).getLocalActivityManager().getCurrentActivity();
	}

	/** Waits until the grid shows that many cells; returns their captions. */
	static List<String> shown(AdapterView<?> grid, int count) {
		// The adapter can hold items before the grid has laid them out, so the wait also requires
		// that many child cells and a first cell with a width. A count bigger than the number of
		// cells that fit on screen would never match.
		AppRun.waitFor(count + " cells", () -> grid.getCount() == count && grid.getChildCount() == count
				&& grid.getChildAt(0).getWidth() > 0);
		List<String> captions = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			// Captions are read from the drawn cells, not from the adapter, so they show what the
			// user sees.
			captions.add(((TextView) grid.getChildAt(i).findViewById(R.id.photowall_item_text)).getText().toString());
		}
		return captions;
	}

	/** Taps the picture and opens the detail it starts; returns the detail's title and counter. */
	static List<String> detail(Activity from, AdapterView<?> grid, int position) {
		AppRun.tapItem(grid, position);
		// The tap makes the tab or screen start the detail activity, and building it gives real
		// views. The counter reads index plus one over the loaded total, so position 7 of 8 gives
		// "8/8".
		Activity desc = AppRun.start(AppRun.startedBy(from));
		return Arrays.asList(((TextView) desc.findViewById(R.id.view_desc_title)).getText().toString(),
				((TextView) desc.findViewById(R.id.view_desc_num)).getText().toString());
	}

	@Test
	public void slotOpensCategoryTagsThenATagsPicturesEachPanelPaging() throws Exception {
		Activity classes = tab(R.id.app_radiogroup_classes);
		// The slots fill in asynchronously from the server, so the test waits for the first slot's
		// caption before clicking it.
		AppRun.waitFor("the slots", () -> "时尚".equals(((TextView) classes.findViewById(R.id.classes_text1)).getText()));
		classes.findViewById(R.id.classes_layout1).performClick();
		Activity top = AppRun.start(AppRun.startedBy(classes));
		assertEquals("时尚", ((TextView) top.findViewById(R.id.classes_topview_title)).getText());

		AdapterView<?> tags = (AdapterView<?>) top.findViewById(R.id.classes_topview_gridview);
		// The first page of tags holds six entries.
		assertEquals(Arrays.asList("春日花园", "樱花小径", "向日葵田", "玫瑰园", "海边日落", "萌宠猫咪"), shown(tags, 6));
		top.findViewById(R.id.classes_topview_more_layout).performClick();
		// After the more row is clicked, the grid holds eight cells and the last two are the new
		// page, so the first six stay in their places.
		assertEquals(Arrays.asList("家常美食", "古典建筑"), shown(tags, 8).subList(6, 8));

		// The tap switches to the pictures panel inside the same activity; no new activity starts.
		AppRun.tapItem(tags, 0);
		AdapterView<?> pictures = (AdapterView<?>) top.findViewById(R.id.classes_topview_2_gridview);
		assertEquals("春日花园 1", shown(pictures, 6).get(0));
		assertEquals("春日花园", ((TextView) top.findViewById(R.id.classes_topview_2_title)).getText());
		top.findViewById(R.id.classes_topview_2_more_layout).performClick();
		assertEquals(Arrays.asList("春日花园 7", "春日花园 8"), shown(pictures, 8).subList(6, 8));
		// Paging the pictures panel leaves the tag grid at the 8 entries it already had.
		assertEquals(8, tags.getCount());
		assertEquals(Arrays.asList("春日花园 8", "8/8"), detail(top, pictures, 7));

		// The menu key takes the top view from the pictures panel back to the tags panel.
		top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(top.findViewById(R.id.classes_topview_1_layout).isShown());
		assertFalse(top.findViewById(R.id.classes_topview_2_layout).isShown());
	}

	@Test
	public void slotOfOtherCategoriesListsItsGroupsAndAGroupItsPictures() throws Exception {
		Activity classes = tab(R.id.app_radiogroup_classes);
		AppRun.waitFor("the slots", () -> "最新".equals(((TextView) classes.findViewById(R.id.classes_text2)).getText()));
		classes.findViewById(R.id.classes_layout2).performClick();
		// The intent is kept so that a second instance can be built with the same extras.
		Intent opened = AppRun.startedBy(classes);
		Activity top = AppRun.start(opened);
		AdapterView<?> tags = (AdapterView<?>) top.findViewById(R.id.classes_topview_gridview);
		assertEquals(Arrays.asList("花卉", "风景", "动物", "城市"), shown(tags, 4));
		AppRun.tapItem(tags, 2);
		AdapterView<?> pictures = (AdapterView<?>) top.findViewById(R.id.classes_topview_2_gridview);
		assertEquals(Arrays.asList("萌宠猫咪 1", "萌宠猫咪 2", "萌宠猫咪 3"), shown(pictures, 3));
		// a tap on the more row while the first page loads adds no group twice
		Activity early = Robolectric.buildActivity(ClassesTopViewActivity.class, opened).create().get();
		early.findViewById(R.id.classes_topview_more_layout).performClick();
		AdapterView<?> earlyTags = (AdapterView<?>) early.findViewById(R.id.classes_topview_gridview);
		AppRun.waitFor("the first page", () -> earlyTags.getCount() == 4);
		// The pause gives any load the tap started time to finish its background work, and the
		// next wait delivers what it posted. A count that is still 4 shows the groups were not
		// added a second time.
		Thread.sleep(300);
		AppRun.waitFor("any second load", () -> true);
		assertEquals(4, earlyTags.getCount());
	}

	@Test
	public void groupOpensItsPicturesAndBackReturnsToTheGroups() throws Exception {
		Activity classes = tab(R.id.app_radiogroup_classes);
		AdapterView<?> groups = (AdapterView<?>) classes.findViewById(R.id.classes_wallfall);
		// Here the groups show in the tab's own grid, with no second activity involved.
		assertEquals(Arrays.asList("花卉", "风景", "动物", "城市", "美食", "星空"), shown(groups, 6));

		// The tap swaps in the second panel of the same tab, which has its own title and grid.
		AppRun.tapItem(groups, 1);
		assertEquals("风景", ((TextView) classes.findViewById(R.id.classes_2_title)).getText());
		AdapterView<?> pictures = (AdapterView<?>) classes.findViewById(R.id.classes_2_wallfall);
		// The six pictures come from two albums of three each.
		assertEquals(Arrays.asList("山川湖泊 1", "山川湖泊 2", "山川湖泊 3", "雪山典藏 1", "雪山典藏 2", "雪山典藏 3"),
				shown(pictures, 6));
		// Position 1 of six pictures gives the counter "2/6".
		assertEquals(Arrays.asList("山川湖泊 2", "2/6"), detail(classes, pictures, 1));

		classes.findViewById(R.id.classes_2_back).performClick();
		// isShown is true only when the grid and all its parents are visible again.
		assertTrue(groups.isShown());
		classes.findViewById(R.id.classes_search).performClick();
		// Only the class of the started activity is checked, not its extras.
		assertEquals(SearchNewActivity.class.getName(), AppRun.startedBy(classes).getComponent().getClassName());
	}

	@Test
	public void vipSlotListsVipAlbumsAndAnAlbumOpensItsPictures() throws Exception {
		Activity classes = tab(R.id.app_radiogroup_classes);
		AppRun.waitFor("the slots", () -> "VIP".equals(((TextView) classes.findViewById(R.id.classes_text4)).getText()));
		classes.findViewById(R.id.classes_layout4).performClick();
		Intent opened = AppRun.startedBy(classes);
		Activity vip = AppRun.start(opened);
		AdapterView<?> albums = (AdapterView<?>) vip.findViewById(R.id.vip_gridview);
		// The VIP slot opens an activity that lists two albums.
		assertEquals(Arrays.asList("极光典藏", "雪山典藏"), shown(albums, 2));
		// a tap on 更多 while the first page loads adds no album twice
		Activity early = Robolectric.buildActivity(VipActivity.class, opened).create().get();
		early.findViewById(R.id.vip_more_layout).performClick();
		AdapterView<?> earlyAlbums = (AdapterView<?>) early.findViewById(R.id.vip_gridview);
		AppRun.waitFor("the first page", () -> earlyAlbums.getCount() == 2);
		Thread.sleep(300);
		AppRun.waitFor("any second load", () -> true);
		assertEquals(2, earlyAlbums.getCount());

		AppRun.tapItem(albums, 1);
		Activity album = AppRun.start(AppRun.startedBy(vip));
		// The album screen reuses the vip_gridview id for its pictures.
		AdapterView<?> pictures = (AdapterView<?>) album.findViewById(R.id.vip_gridview);
		assertEquals(Arrays.asList("雪山典藏 1", "雪山典藏 2", "雪山典藏 3"), shown(pictures, 3));
		// Position 2 of three gives the counter "3/3".
		assertEquals(Arrays.asList("雪山典藏 3", "3/3"), detail(album, pictures, 2));
	}

	@Test
	public void twoCategoriesLeaveTheLastTwoSlotsHidden() throws Exception {
		// Clearing the sublist removes entries 2 and 3 from the server's list itself, leaving two
		// categories. It has to happen before the tab loads.
		AppServer.start().topGroups().subList(2, 4).clear();
		Activity classes = tab(R.id.app_radiogroup_classes);
		// The wait also requires the first slot to be shown, because the second slot's text alone
		// does not prove the visibility has been updated yet.
		AppRun.waitFor("the slots", () -> "最新".equals(((TextView) classes.findViewById(R.id.classes_text2)).getText())
				&& classes.findViewById(R.id.classes_layout1).isShown());
		assertTrue(classes.findViewById(R.id.classes_layout2).isShown());
		assertFalse(classes.findViewById(R.id.classes_layout3).isShown());
		assertFalse(classes.findViewById(R.id.classes_layout4).isShown());
	}

	@Test
	public void withoutNetworkTheClassesAndSetsTabsToastAndOpenNothing() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Setting the active network info to null makes connectivity checks report no network;
		// this is done before launch so the first load already sees it.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity main = AppRun.follow(AppRun.launch());
		Activity classes = tab(main, R.id.app_radiogroup_classes);
		AppRun.waitFor("the toast", () -> "网络连接异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// With no network, the slot buttons end up hidden.
		AppRun.waitFor("the slots hidden", () -> !classes.findViewById(R.id.classes_btn1).isShown());

		// Resetting the toasts means the next wait can only succeed on a new toast from the Sets
		// tab.
		ShadowToast.reset();
		tab(main, R.id.app_radiogroup_set);
		AppRun.waitFor("the Sets toast", () -> "网络连接异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// The main screen must not have started any activity while both tabs lacked a network.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
