/*
 * Checks the Look tab, the special-subject list and the in-app web page, each test starting from
 * the launcher so the app runs its real splash-to-main path. The helpers open MainActivity, switch
 * to the tab hosted in its local activity manager and wait for the asynchronous loads. Activities
 * that a tab or the home page starts are read back from MainActivity, not from the child activity.
 * Most tests look at intents and the WebView shadow without starting the browser or the installer.
 * The network test removes the active network before launch so every load path meets the offline
 * branch.
 */
package six.dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AppServer;

/** The Look tab, the special subjects and the in-app web page, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LookTest {

	/**
	 * The prefix expected on URLs the app builds from its server address; the partner page and
	 * download links are compared in full instead.
	 */
	private static final String HOST = "http://server.example/";

	@Before
	public void startServer() {
		// Every test resets the running AppServer, so page counts such as the 8 partners and 12
		// subjects start from its initial data.
		AppServer.start().reset();
	}

	private MainActivity main() throws Exception {
		// The cast holds only if the splash starts MainActivity; any other first screen fails here
		// with a ClassCastException.
		return (MainActivity) AppRun.follow(AppRun.launch());
	}

	private LookActivity lookTab(MainActivity main) {
		// Clicking the radio button is what makes MainActivity create the child activity
		// registered under "look"; before that, getActivity("look") would return null.
		main.findViewById(R.id.app_radiogroup_look).performClick();
		LookActivity look = (LookActivity) main.getLocalActivityManager().getActivity("look");
		ListView partners = look.findViewById(R.id.look_fall_listview);
		// Slides and partners load asynchronously, so the tab is returned only after both the
		// pager adapter is set and at least one partner row exists.
		AppRun.waitFor("slides and partners", () -> look.viewPager.getAdapter() != null && partners.getCount() > 0);
		return look;
	}

	private void tapOnHome(MainActivity main, int id) {
		AppRun.find(main.getWindow().getDecorView(), id).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void lookTabShowsSlidesAndPartnersAndAPartnerOpensItsLink() throws Exception {
		MainActivity main = main();
		LookActivity look = lookTab(main);
		assertEquals(3, look.viewPager.getAdapter().getCount());
		// The placeholder is decoded once so each slide's bitmap can be compared pixel by pixel; a
		// match would mean the slide image never loaded.
		Bitmap empty = BitmapFactory.decodeResource(look.getResources(), R.drawable.empty_photo);
		for (int i = 0; i < look.viewPager.getChildCount(); i++) {
			ImageView slide = (ImageView) look.viewPager.getChildAt(i);
			assertFalse(((BitmapDrawable) slide.getDrawable()).getBitmap().sameAs(empty));
		}
		// Reaching item 1 with no touch shows that the pager advances on its own.
		AppRun.waitFor("the next slide", () -> look.viewPager.getCurrentItem() == 1);

		ListView partners = look.findViewById(R.id.look_fall_listview);
		assertTrue(AppRun.texts(partners).containsAll(List.of("花店", "花店：精选好物，欢迎光临。", "相框定制")));
		// The first tap on the footer loads page 2 and brings the list to 8 rows; the second finds
		// nothing more, changes the footer text and leaves the count at 8.
		look.findViewById(R.id.load_more_layout).performClick();
		AppRun.waitFor("page 2", () -> partners.getCount() == 8);
		look.findViewById(R.id.load_more_layout).performClick();
		AppRun.waitFor("the end", () -> text(look, R.id.load_more_text).equals("已加载全部信息"));
		assertEquals(8, partners.getCount());

		// The row at position 1 has id 2, and the page then loaded is partner 2's, so the link
		// follows the tapped item.
		partners.performItemClick(partners.getChildAt(1), 1, 2);
		// Activities hosted in the tab start others through their parent, so the started intent is
		// taken from main.
		WebActivity page = AppRun.follow(main);
		assertEquals("https://server.example/pages/partner/2.html", shadowOf((WebView) page.findViewById(R.id.common_webview)).getLastLoadedUrl());
	}

	@Test
	public void entriesAndSlidesOpenTheirTargets() throws Exception {
		MainActivity main = main();
		LookActivity look = lookTab(main);
		look.findViewById(R.id.look_newest).performClick();
		Activity newest = AppRun.follow(main);
		GridView groups = newest.findViewById(R.id.classes_topview_gridview);
		AppRun.waitFor("the newest groups", () -> groups.getCount() == 4);
		assertEquals("最新", text(newest, R.id.classes_topview_title));

		look.findViewById(R.id.look_vip).performClick();
		// The VIP entry is checked only by the class its intent names; that activity is never
		// started.
		assertEquals(VipActivity.class.getName(), AppRun.startedBy(main).getComponent().getClassName());

		// once the pager shows the second slide, all three are built; each tap opens its target
		AppRun.waitFor("all slides", () -> look.viewPager.getChildCount() == 3);
		// Keying by short class name makes the check independent of the order the slides are shown
		// in.
		Map<String, Intent> opened = new HashMap<>();
		for (int i = 0; i < 3; i++) {
			look.viewPager.getChildAt(i).performClick();
			Intent target = AppRun.startedBy(main);
			opened.put(target.getComponent().getShortClassName(), target);
		}
		assertEquals(Set.of(".Class2ViewActivity", ".VipActivity", ".WebActivity"), opened.keySet());
		// 0 is the default when the extra is absent, so a missing id fails here.
		assertEquals(143, opened.get(".Class2ViewActivity").getIntExtra("id", 0));
		assertEquals(HOST + "pages/slide/6.html", opened.get(".WebActivity").getStringExtra("url"));
	}

	@Test
	public void subjectListPagesAndARowOpensItsPage() throws Exception {
		MainActivity main = main();
		tapOnHome(main, R.id.homepage_3_special_1_more);
		SpecialSubjectActivity list = AppRun.follow(main);
		ListView rows = list.findViewById(R.id.special_subject_listview);
		assertEquals(6, rows.getCount());
		list.findViewById(R.id.load_more_layout).performClick();
		// A second tap while page 2 is still loading must not ask for a page again.
		list.findViewById(R.id.load_more_layout).performClick(); // while page 2 loads
		AppRun.waitFor("page 2", () -> rows.getCount() > 6);
		// The sleep and the drain give a duplicate request time to arrive; a count of exactly 12
		// (6 + 6) with the footer back to its normal text shows only one page was added.
		Thread.sleep(300);
		AppRun.waitFor("any second load", () -> true);
		assertEquals(list.getString(R.string.load_more), text(list, R.id.load_more_text));
		assertEquals("美食专题", ((TextView) rows.getChildAt(6).findViewById(R.id.special_subject_item_textview)).getText());
		assertEquals(12, rows.getCount());

		// The tap waits until the row's first bitmap is set, so the page it opens gets a loaded
		// picture.
		AppRun.waitFor("the row's first thumbnail", () -> list.subjects.get(1).getBitmap1() != null);
		rows.getChildAt(1).findViewById(R.id.special_subject_item_layout).performClick();
		WebActivity page = AppRun.follow(main);
		assertEquals("风景专题", text(page, R.id.include_title_text));
		// The second row opens subject id 2 and the page title comes from the row, while the right
		// title button is shown for sharing.
		assertEquals(HOST + "PictureCt/subject?id=2", shadowOf((WebView) page.findViewById(R.id.common_webview)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, page.findViewById(R.id.include_title_right).getVisibility());
	}

	@Test
	public void webPageSharesThePictureKeepsLinksGoesBackAndHandsDownloadsOn() throws Exception {
		MainActivity main = main();
		tapOnHome(main, R.id.homepage_3_special_1);
		WebActivity page = AppRun.follow(main);
		View share = page.findViewById(R.id.include_title_right);
		// The share button turns clickable only once the picture is downloaded, so waiting on
		// isClickable avoids sharing before it exists.
		AppRun.waitFor("the downloaded picture", share::isClickable);
		share.performClick();
		Intent chooser = AppRun.startedBy(page);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("花卉专题", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text is the description, a space, then the subject URL; the stream points to
		// the downloaded file, which decodes to width 195.
		assertEquals("百花盛开 " + HOST + "PictureCt/subject?id=1", send.getStringExtra(Intent.EXTRA_TEXT));
		Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(195, BitmapFactory.decodeFile(picture.getPath()).getWidth());

		WebView web = page.findViewById(R.id.common_webview);
		String link = HOST + "pages/partner/3.html";
		// Returning true means the WebView client handles the link itself, and it loads it in the
		// same WebView, as the last loaded URL shows.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(link);
		shadowOf(web).pushEntryToHistory(HOST + "pages/partner/4.html");
		// With two history entries the back key calls goBack once and leaves the activity open;
		// leaving the page is only for an empty history.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(page.isFinishing());

		String apk = HOST + "apk/six.dream-2.apk";
		// APK downloads are handed to an ACTION_VIEW intent carrying the same URL, for both http
		// and https.
		shadowOf(web).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 1);
		Intent browser = AppRun.startedBy(page);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(apk, browser.getDataString());
		shadowOf(web).getDownloadListener().onDownloadStart(apk.replace("http:", "https:"), "", "", "application/vnd.android.package-archive", 1);
		assertEquals(apk.replace("http:", "https:"), AppRun.startedBy(page).getDataString());
	}

	@Test
	public void withoutNetworkTheToastsShowAndNoPageLoads() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Clearing the active network before launch makes every load in this test take the offline
		// branch.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity main = main();
		tapOnHome(main, R.id.homepage_3_special_1_more);
		SpecialSubjectActivity list = AppRun.follow(main);
		assertEquals("网络连接异常，图片无法显示！", ShadowToast.getTextOfLatestToast());
		list.findViewById(R.id.load_more_layout).performClick();
		assertEquals(app.getString(R.string.network_unexpected), ShadowToast.getTextOfLatestToast());

		LookActivity look = lookTab(main);
		look.findViewById(R.id.load_more_layout).performClick();
		assertEquals("网络连接异常，请稍后再试", ShadowToast.getTextOfLatestToast());
		// After the looper drains, both lists still hold 6 rows, so no offline tap added a page.
		AppRun.waitFor("the looper", () -> true);
		assertEquals(6, ((ListView) list.findViewById(R.id.special_subject_listview)).getCount());
		assertEquals(6, ((ListView) look.findViewById(R.id.look_fall_listview)).getCount());
	}

	@Test
	public void partnersByTypeAndTheBusinessPageOpenWithTheirExtras() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent typeOne = new Intent(app, LookWithTypeActivity.class).putExtra("type", 1);
		LookWithTypeActivity byType = AppRun.start(typeOne);
		ListView partners = byType.findViewById(R.id.look_with_type_fall_listview);
		// Type 1 yields 2 partners, so the list waits for exactly that count.
		AppRun.waitFor("the partners of type 1", () -> partners.getCount() == 2);
		// a tap on the more row while the first load runs asks for nothing twice
		LookWithTypeActivity early = Robolectric.buildActivity(LookWithTypeActivity.class, typeOne).create().get();
		early.findViewById(R.id.look_with_type_more_layout).performClick();
		ListView earlyPartners = early.findViewById(R.id.look_with_type_fall_listview);
		AppRun.waitFor("the first load", () -> earlyPartners.getCount() == 2);
		Thread.sleep(300);
		AppRun.waitFor("any second load", () -> true);
		assertEquals(2, earlyPartners.getCount());
		assertTrue(AppRun.texts(partners).containsAll(List.of("壁纸设计", "打印店")));
		// A partner tap here opens the browser through ACTION_VIEW instead of the in-app WebView.
		partners.performItemClick(partners.getChildAt(0), 0, 9);
		Intent browser = AppRun.startedBy(byType);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().startsWith(HOST));

		BusinessActivity business = AppRun.start(new Intent(app, BusinessActivity.class));
		WebView web = business.findViewById(R.id.business_webview);
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// The page exposes a JavaScript interface named "sixdream" with JavaScript enabled; its
		// back button finishes the activity.
		assertNotNull(shadowOf(web).getJavascriptInterface("sixdream"));
		assertEquals("http://www.baidu.com", shadowOf(web).getLastLoadedUrl());
		business.findViewById(R.id.business_back).performClick();
		assertTrue(business.isFinishing());
	}
}
