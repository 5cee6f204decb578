/*
 * Exercises ViewDescActivity and ViewScreenActivity opened from the home page's latest pictures,
 * with nobody logged in at the start. Static helpers are shared: startApp resets the server and
 * launches, views and shown search the whole decor tree including embedded tab windows,
 * openFromHome pages the home list until the wanted row exists, and loaded waits until the current
 * picture's bitmap and shown page agree. Tests read the activities' fields position,
 * screenEnabled, answers, promptDialog, secondaryDialog and flowTags directly, to wait on
 * asynchronous answers before checking buttons, dialogs, intents and the wallpaper.
 */
package six.dream;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import six.dream.model.FlowTag;
import six.dream.util.PathConfig;
import standin.AppServer;

/** Picture detail and full screen, opened from the home page's latest pictures. */
@RunWith(RobolectricTestRunner.class)
public class ViewDescTest {

	/**
	 * Static so the static helpers can reach it. Each startApp call replaces it with a fresh
	 * launch.
	 */
	static Activity main;

	@Before
	public void start() throws Exception {
		startApp();
	}

	/** Starts the app with nobody logged in. */
	static void startApp() throws Exception {
		AppServer.start().reset();
		PathConfig.token = "";
		main = AppRun.follow(AppRun.launch());
	}

	/** Every view with the id, also inside the windows that activity groups embed. */
	static List<View> views(View root, int id) {
		List<View> found = new ArrayList<>();
		// The root itself counts, so a search starting at a view with the id returns that view
		// too.
		if (root.getId() == id) {
			found.add(root);
		}
		// Recurses depth-first and returns results in tree order. For views that are not groups,
		// the loop stops at once.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			found.addAll(views(((ViewGroup) root).getChildAt(i), id));
		}
		return found;
	}

	/** The first view with the id that is on screen. */
	static View shown(Activity activity, int id) {
		for (View view : views(activity.getWindow().getDecorView(), id)) {
			// ViewPager keeps neighbouring pages attached and shown, so the visible-rect check
			// picks the page that is actually on screen.
			if (view.isShown() && view.getGlobalVisibleRect(new Rect())) {
				return view;
			}
		}
		// Thrown as an AssertionError so that loaded can catch it while no page is shown yet.
		throw new AssertionError("nothing shown with id " + id);
	}

	/** The detail page on screen. */
	static View page(Activity desc) {
		// Walks three parents up from the shown image to the page view that holds its number,
		// author, info, time and related fields.
		return (View) shown(desc, R.id.view_desc_viewpager_img).getParent().getParent().getParent();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static View home() {
		List<View> home = views(main.getWindow().getDecorView(), R.id.homepage_3_scrollview);
		// Before the home tab is attached there is no scroll view. A detached empty view then
		// gives no rows instead of failing.
		return home.isEmpty() ? new View(main) : home.get(0);
	}

	static List<View> homeRows() {
		return views(home(), R.id.homepage2_list_item_layout);
	}

	/** Taps the home page's row (loading more pages till it is there) and opens the detail it starts. */
	static ViewDescActivity openFromHome(int row) {
		AppRun.waitFor("the latest pictures", () -> homeRows().size() > 0);
		// Each round clicks the more row and waits for the row count to grow, until the wanted
		// index exists. A high row such as 16 needs more pages than the first.
		while (homeRows().size() <= row) {
			int rows = homeRows().size();
			views(home(), R.id.load_more_layout).get(0).performClick();
			AppRun.waitFor("the next page", () -> homeRows().size() > rows);
		}
		homeRows().get(row).performClick();
		// The row click starts the detail through main, so the intent is taken from main.
		return AppRun.start(AppRun.startedBy(main));
	}

	/** Waits until the current picture has loaded and its page is the one on screen. */
	static void loaded(ViewDescActivity desc) {
		AppRun.waitFor("the picture", () -> {
			// Three things must agree: screenEnabled, a bitmap on the tag at the current position,
			// and the shown page's number text equal to that tag's id. A page swap still in
			// progress therefore does not pass.
			FlowTag tag = ViewDescActivity.flowTags.get(desc.position);
			try {
				return desc.screenEnabled && tag.getBitmap() != null
						&& ("编号:" + tag.getId()).equals(text(page(desc), R.id.view_desc_viewpager_number));
			} catch (AssertionError notYetShown) {
				return false;
			}
		});
	}

	/** The full screen the activity opens, once its pages have loaded their pictures. */
	static ViewScreenActivity fullScreen(Activity from) {
		ViewScreenActivity screen = AppRun.follow(from);
		AppRun.waitFor("the originals", () -> {
			List<View> loading = views(screen.getWindow().getDecorView(), R.id.viewpager_loading);
			// At least one loading view is required and none may be shown, so a pager with no
			// pages built yet does not count as loaded.
			return loading.size() > 0 && loading.stream().noneMatch(View::isShown);
		});
		return screen;
	}

	/** Message of the dialog on screen, after pressing its button. */
	static String answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The message is read before the click, since the click can dismiss the dialog.
		String message = String.valueOf(shadowOf(dialog).getMessage());
		dialog.getButton(button).performClick();
		// An always-true wait lets the button's handler and whatever it queues run.
		AppRun.waitFor("the dialog's answer", () -> true);
		return message;
	}

	/** Logs the demo user in on the login screen, which then opens the user centre. */
	static void logIn(Activity login) {
		assertTrue(login instanceof LoginActivity);
		((EditText) login.findViewById(R.id.login_account)).setText("demo");
		((EditText) login.findViewById(R.id.login_suffix)).setText("example.com");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_login).performClick();
		// Only the started intent's target is checked here. The caller follows it if needed.
		assertEquals(UserInfoActivity.class.getName(), AppRun.startedBy(login).getComponent().getClassName());
	}

	@Test
	public void tappedPictureOpensAndSwipingShowsTheNext() {
		ViewDescActivity desc = openFromHome(2);
		loaded(desc);
		assertTrue(desc.findViewById(R.id.view_desc_download).isClickable());
		View window = desc.getWindow().getDecorView();
		assertEquals("荷塘清晨 1", text(window, R.id.view_desc_title));
		// Row 2 is the third of six pictures, hence "3/6".
		assertEquals("3/6", text(window, R.id.view_desc_num));
		assertEquals("编号:1009", text(page(desc), R.id.view_desc_viewpager_number));
		assertEquals("小雨", text(page(desc), R.id.view_desc_viewpager_author));
		assertEquals("「荷塘清晨」第1张", text(page(desc), R.id.view_desc_viewpager_info));
		assertTrue(text(page(desc), R.id.view_desc_viewpager_time).startsWith("编辑时间:2014-05-"));

		((ViewPager) desc.findViewById(R.id.view_desc_viewpager)).setCurrentItem(3, false);
		loaded(desc);
		assertEquals("荷塘清晨 2", text(window, R.id.view_desc_title));
		assertEquals("4/6", text(window, R.id.view_desc_num));
		assertEquals("编号:1010", text(page(desc), R.id.view_desc_viewpager_number));
		page(desc).findViewById(R.id.view_desc_viewpager_advert).performClick();
		Intent web = AppRun.startedBy(desc);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(AppServer.HOST + "pages/partner/3.html", web.getStringExtra("url"));

		// started again after the process was restored, with the Sets list it names gone: it closes
		SetsActivity.flowTags = null;
		// Type "2" makes the activity read SetsActivity.flowTags. While that is null, the activity
		// finishes at once.
		Activity restored = AppRun.start(new Intent(desc, ViewDescActivity.class).putExtra("type", "2"));
		assertTrue(restored.isFinishing());
	}

	@Test
	public void loginOnlyPictureAsksToLogInAndVipPictureOffersVipToAPlainUser() {
		// Row 16 is login-only. Its neighbours 15 and 17 are free and get their own answers.
		ViewDescActivity desc = openFromHome(16);
		AppRun.waitFor("the server's answer", () -> desc.promptDialog != null);
		AppRun.waitFor("the free neighbours' answers", () -> desc.answers.containsKey(15) && desc.answers.containsKey(17));
		// Download stays disabled while the login prompt is up.
		assertFalse(desc.findViewById(R.id.view_desc_download).isClickable());
		assertEquals("请先登录后查看该图片", answer(BUTTON_POSITIVE));
		assertTrue(desc.isFinishing());
		// The positive button starts login, and logIn completes it, so later rows open for the
		// logged-in user.
		logIn(AppRun.follow(desc));

		ViewDescActivity plain = openFromHome(14);
		loaded(plain);
		assertEquals("风景", text(page(plain), R.id.view_desc_viewpager_related_1));
		// The first related tag starts a keyword search in ViewsActivity.
		page(plain).findViewById(R.id.view_desc_viewpager_related_1).performClick();
		ViewsActivity search = AppRun.follow(plain);
		GridView found = (GridView) search.findViewById(R.id.views_gridview);
		AppRun.waitFor("the search results", () -> found.getChildCount() == 6);
		assertEquals("雪山典藏 1", ViewsActivity.flowTags.get(3).getName());
		// Position 3 holds a picture of another series that is VIP-only, so the plain user is
		// offered VIP.
		found.performItemClick(found.getChildAt(3), 3, 3);
		ViewDescActivity vip = AppRun.follow(search);
		AppRun.waitFor("the server's answer", () -> vip.secondaryDialog != null);
		assertEquals("该图片为VIP专享，是否开通VIP？", answer(BUTTON_POSITIVE));
		assertTrue(vip.isFinishing());
		Intent centre = AppRun.startedBy(vip);
		assertEquals(UserInfoActivity.class.getName(), centre.getComponent().getClassName());
		// The user centre is opened with path 0.
		assertEquals(0, centre.getIntExtra("path", -1));
	}

	@Test
	public void freePictureNextToALoginOnlyOneActsOnItsOwnAnswerTillTheNeighbourIsShown() {
		ViewDescActivity desc = openFromHome(15);
		loaded(desc);
		// The free picture acts on its own answer, so no prompt appears and the actions stay
		// enabled even after the neighbour at 16 has answered.
		AppRun.waitFor("the neighbours' answers", () -> desc.answers.containsKey(14) && desc.answers.containsKey(16));
		assertNull(desc.promptDialog);
		assertTrue(desc.findViewById(R.id.view_desc_download).isClickable());

		ViewPager pager = (ViewPager) desc.findViewById(R.id.view_desc_viewpager);
		int[] actions = {R.id.view_desc_screen, R.id.view_desc_bz, R.id.view_desc_share, R.id.view_desc_download};
		// Moving onto the login-only picture shows its prompt and disables every action.
		pager.setCurrentItem(16, false);
		AppRun.waitFor("the neighbour's answer", () -> desc.promptDialog != null);
		assertEquals("请先登录后查看该图片", String.valueOf(shadowOf(desc.promptDialog).getMessage()));
		for (int action : actions) {
			assertFalse(desc.findViewById(action).isClickable());
		}
		// Cancelling instead of confirming keeps the activity open. Back at 15, the actions are
		// enabled again.
		desc.promptDialog.cancel();
		pager.setCurrentItem(15, false);
		loaded(desc);
		for (int action : actions) {
			assertTrue(desc.findViewById(action).isClickable());
		}
	}

	@Test
	public void fullScreenShowsTheOriginalAndATapTogglesTheBars() {
		ViewDescActivity desc = openFromHome(1);
		loaded(desc);
		// Tapping the image opens full screen at the same position.
		shown(desc, R.id.view_desc_viewpager_img).performClick();
		ViewScreenActivity screen = fullScreen(desc);
		assertEquals("2/6", text(screen.getWindow().getDecorView(), R.id.view_screen_num));
		assertEquals("春日花园 2", text(screen.getWindow().getDecorView(), R.id.view_screen_title));
		View picture = shown(screen, R.id.viewpager_image);
		// The image's tag is the original picture's address on IMAGE_HOST.
		assertEquals(AppServer.IMAGE_HOST + "p/1002.jpg", picture.getTag());

		// Each tap toggles the top bar, and the animation set on topLayout shows which way it
		// moved.
		picture.performClick();
		AppRun.waitFor("the bars", () -> true);
		assertSame(screen.slideUpOut, screen.topLayout.getAnimation());
		picture.performClick();
		AppRun.waitFor("the bars", () -> true);
		assertSame(screen.slideDownIn, screen.topLayout.getAnimation());
		screen.findViewById(R.id.view_screen_back).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void wallpaperFromBothScreensIsTheShownPicture() {
		WallpaperManager wallpapers = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
		ViewDescActivity desc = openFromHome(0);
		loaded(desc);
		// The same object is compared, so the wallpaper must be the decoded picture itself, not a
		// reload.
		Bitmap shown = ViewDescActivity.flowTags.get(0).getBitmap();
		desc.findViewById(R.id.view_desc_bz).performClick();
		assertEquals("确定将图片设置为主屏壁纸吗？", answer(BUTTON_POSITIVE));
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertSame(shown, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));

		desc.findViewById(R.id.view_desc_screen).performClick();
		ViewScreenActivity screen = fullScreen(desc);
		// Full screen keeps its own flowTags with the originals, so the wallpaper becomes that
		// other bitmap.
		Bitmap original = screen.flowTags.get(0).getBitmap();
		screen.findViewById(R.id.view_screen_bz).performClick();
		assertEquals("确定将图片设置为主屏壁纸吗？", answer(BUTTON_POSITIVE));
		assertSame(original, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
	}

	/** The file the share chooser is handed, checked to be the saved capture. */
	static Intent shared(Activity from) {
		Intent chooser = AppRun.startedBy(from);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The stream Uri's path names the capture file. It must sit in webshareDir and must not be
		// empty.
		File capture = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new File(PathConfig.webshareDir), capture.getParentFile());
		assertTrue(capture + " is not saved", capture.isFile() && capture.length() > 0);
		return send;
	}

	@Test
	public void shareHandsTheSavedCaptureToTheShareStandIn() {
		ViewDescActivity desc = openFromHome(0);
		loaded(desc);
		desc.findViewById(R.id.view_desc_share).performClick();
		// The detail share text begins with the picture's caption, while full screen shares a
		// fixed text.
		assertTrue(shared(desc).getStringExtra(Intent.EXTRA_TEXT).startsWith("「春日花园」第1张"));

		desc.findViewById(R.id.view_desc_screen).performClick();
		ViewScreenActivity screen = AppRun.follow(desc);
		screen.findViewById(R.id.view_screen_share).performClick();
		assertTrue(shared(screen).getStringExtra(Intent.EXTRA_TEXT).startsWith("世界的，我们的"));
	}

	@Test
	public void downloadWithoutLoginOffersTheLoginOnBothScreens() {
		ViewDescActivity desc = openFromHome(0);
		loaded(desc);
		desc.findViewById(R.id.view_desc_screen).performClick();
		// The pictures are not waited for here, since the download prompt does not need them.
		ViewScreenActivity screen = AppRun.follow(desc);
		screen.findViewById(R.id.view_screen_download).performClick();
		assertEquals("登录后才能下载图片，是否现在登录？", answer(BUTTON_POSITIVE));
		assertEquals(LoginActivity.class.getName(), AppRun.startedBy(screen).getComponent().getClassName());

		desc.findViewById(R.id.view_desc_download).performClick();
		assertEquals("登录后才能下载图片，是否现在登录？", answer(BUTTON_POSITIVE));
		assertEquals(LoginActivity.class.getName(), AppRun.startedBy(desc).getComponent().getClassName());
		// No file may appear in downloadDir. listFiles gives null when the directory does not
		// exist.
		File[] saved = new File(PathConfig.downloadDir).listFiles();
		assertTrue(saved == null || saved.length == 0);
	}
}
