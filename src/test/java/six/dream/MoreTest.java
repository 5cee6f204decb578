/*
 * Covers the jobs reached from the More tab: pushed messages, help, feedback, cache clearing, the
 * version check with its download, and settings. Each test goes launcher, splash, MainActivity
 * through a kept controller so it can pause and resume the main screen. It first dismisses the
 * update offer the start check always shows, then switches to the More tab. Static state the app
 * keeps across activities is cleared first. Started activities and services are read from
 * Robolectric's queues, and dialogs through ShadowDialog's latest dialog.
 */
package six.dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import six.dream.model.Message;
import six.dream.service.UpdateService;
import six.dream.store.impl.LocalDataDao;
import six.dream.util.PathConfig;
import standin.AppServer;

/** The More tab's jobs, from the launcher through the main screen's More tab, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	/**
	 * The application is shared by the push broadcasts, LocalDataDao and the started-intent
	 * queues.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Kept so tests can read the feedback it received or change the version it reports.
	 */
	private AppServer server;
	/**
	 * Held as a controller so a test can pause and resume MainActivity and make it refresh the
	 * message badge.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() {
		server = AppServer.start();
		server.reset();
		// These statics hold the token, the badge flag and the current user across activities, so
		// they are cleared so no earlier test's values leak in.
		PathConfig.token = "";
		PathConfig.hasNewMessage = false;
		SixdreamActivity.currentUser = null;
		MoreActivity.currentUser = null;
	}

	/** Launcher, splash, main screen (its start check offers the stand-in's version; put off), then the More tab. */
	private MoreActivity openMore() throws Exception {
		// MainActivity is built from the intent the splash started, so it gets the splash's
		// extras, and setup() creates, starts and resumes it.
		main = Robolectric.buildActivity(MainActivity.class, AppRun.startedBy(AppRun.launch())).setup();
		// The start check always offers version 1.2; tapping no closes it so later dialogs in the
		// test are the test's own.
		AppRun.waitFor("the start's update offer", () -> main.get().updateDialog != null);
		assertEquals("1.2", ((TextView) main.get().updateDialog.findViewById(R.id.update_dialog_version_num)).getText().toString());
		main.get().updateDialog.findViewById(R.id.update_dialog_no).performClick();
		((RadioButton) main.get().findViewById(R.id.app_radiogroup_more)).performClick();
		// After the radio click, the local activity manager's current activity is the More tab's
		// activity.
		return (MoreActivity) main.get().getLocalActivityManager().getCurrentActivity();
	}

	/** Taps the view and starts the activity that its screen then starts. */
	private static <T extends Activity> T open(View view) {
		view.performClick();
		// The view's context is taken to be the activity that owns it, and follow starts whatever
		// that activity then started.
		return AppRun.follow((Activity) view.getContext());
	}

	/**
	 * Each poll takes the next intent off the queue, so intents whose action does not match are
	 * dropped for good. The one-element array lets the lambda record the match, and the first
	 * match is returned.
	 */
	private Intent next(String what, Supplier<Intent> started, String action) {
		Intent[] found = new Intent[1];
		AppRun.waitFor(what, () -> {
			Intent intent = started.get();
			if (intent != null && (action == null || action.equals(intent.getAction()))) {
				found[0] = intent;
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static String texts(Dialog dialog) {
		return AppRun.texts(dialog.getWindow().getDecorView()).toString();
	}

	private static Dialog nextDialog(Dialog after) {
		// Passing the current latest dialog means only a newer dialog that is actually showing
		// counts.
		AppRun.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != after && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private void push(String message) {
		// The broadcast carries the push service's action and the message_string extra, as the
		// app's receiver expects.
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string", message));
	}

	@Test
	public void pushedMessagesShowNewestFirstWithDetailAndDeleteRemovesThem() throws Exception {
		MoreActivity more = openMore();
		push("旧消息:第一条");
		// The text before the colon becomes the title and the rest the content; the markup in this
		// one must not appear in the detail view.
		push("新图上架:今日<b>壁纸</b>已更新");
		AppRun.waitFor("the pushes", () -> new LocalDataDao(app).loadMessages("1").size() == 2);
		// Pausing and resuming MainActivity makes the More tab show the badge for the new
		// messages.
		main.pause().resume();
		View badge = more.findViewById(R.id.more_msg_center_new_tag);
		assertEquals(View.VISIBLE, badge.getVisibility());

		MsgCenterActivity centre = open(more.findViewById(R.id.more_msg_center));
		String shown = AppRun.texts(centre.getWindow().getDecorView()).toString();
		// Newest first: the later push must come before the earlier one, and the text is passed as
		// the failure message.
		assertTrue(shown, shown.indexOf("新图上架") > 0 && shown.indexOf("新图上架") < shown.indexOf("旧消息"));
		ListView list = centre.findViewById(R.id.center_list);
		MsgDetail detail = open(list.getChildAt(0).findViewById(R.id.center_msg_item_layout));
		List<String> read = AppRun.texts(detail.getWindow().getDecorView());
		assertTrue(read.toString(), read.contains("新图上架") && read.contains("今日壁纸已更新"));

		list.getChildAt(0).findViewById(R.id.center_msg_item_delete).performClick();
		AppRun.waitFor("the row deleted", () -> list.getCount() == 1);
		// Deleting the newest row removes it from storage too, leaving only the older message.
		List<Message> stored = new LocalDataDao(app).loadMessages("0");
		assertEquals(1, stored.size());
		assertEquals("旧消息", stored.get(0).getTitle());
		list.getChildAt(0).findViewById(R.id.center_msg_item_delete).performClick();
		AppRun.waitFor("the empty text", () -> centre.findViewById(R.id.msg_center_msg).getVisibility() == View.VISIBLE);
		assertEquals(0, new LocalDataDao(app).loadMessages("0").size());

		centre.findViewById(R.id.include_title_back).performClick();
		// Once every message is deleted and the centre is left, resuming hides the badge.
		main.pause().resume();
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void helpListsTheStandInsEntries() throws Exception {
		HelpActivity help = open(openMore().findViewById(R.id.more_help));
		// The help list fills asynchronously from AppServer's 4 entries.
		AppRun.waitFor("the help entries", () -> help.helpBeans.size() == 4);
		List<String> shown = AppRun.texts(help.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("问：如何设置壁纸？") && shown.contains("答：打开图片详情，点击“设为壁纸”即可。"));
	}

	@Test
	public void feedbackReachesTheStandIn() throws Exception {
		SuggestActivity suggest = open(openMore().findViewById(R.id.more_suggest));
		EditText box = suggest.findViewById(R.id.suggest_msg);
		// a send closed with the search key reports a failure; the next one is judged afresh
		box.setText("先发的一条");
		suggest.findViewById(R.id.suggest_send).performClick();
		// The search key sent to the progress dialog cancels the first send, which reports
		// failure. AppServer still records that text, as the final list of both messages shows.
		ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		AppRun.waitFor("the cancelled send", () -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
		box.setText("nice app\nWallpaper#2很好看");
		suggest.findViewById(R.id.suggest_send).performClick();
		AppRun.waitFor("the send", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of("先发的一条", "nice app\nWallpaper#2很好看"), server.feedbacks());
		// A successful send clears the box; newlines and symbols reach the server unchanged.
		assertEquals("", box.getText().toString());
	}

	@Test
	public void blankFeedbackIsRefusedAndNothingIsSent() throws Exception {
		SuggestActivity suggest = open(openMore().findViewById(R.id.more_suggest));
		Dialog before = ShadowDialog.getLatestDialog();
		((EditText) suggest.findViewById(R.id.suggest_msg)).setText("   ");
		suggest.findViewById(R.id.suggest_send).performClick();
		assertEquals("请输入要反馈的信息", ShadowToast.getTextOfLatestToast());
		assertSame(before, ShadowDialog.getLatestDialog());
		assertEquals(0, server.feedbacks().size());
	}

	@Test
	public void clearCacheEmptiesTheCacheFolderItMeasured() throws Exception {
		MoreActivity more = openMore();
		File folder = new File(PathConfig.cacheDir, "sub");
		folder.mkdirs();
		File cached = new File(folder, "picture");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			// 40 KiB in a subfolder makes the measured size at least 40, showing the measure goes
			// into nested folders.
			out.write(new byte[40 * 1024]);
		}
		more.findViewById(R.id.more_clear_cache).performClick();
		String asked = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.clear_cache_text)).getText().toString();
		// Every non-digit is dropped, so the number of KB in the dialog text is parsed as a single
		// integer.
		int kb = Integer.parseInt(asked.replaceAll("[^0-9]", ""));
		assertTrue(asked, asked.startsWith("您当前的缓存文件大小是：") && kb >= 40);

		ShadowDialog.getLatestDialog().findViewById(R.id.clear_cache_yes).performClick();
		AppRun.waitFor("the clearing", () -> "清理完成".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cached.exists());
		// Clearing deletes files but keeps the folders.
		assertTrue(folder.isDirectory());
	}

	@Test
	public void updateFromMoreDownloadsTheStandInsApkAndHandsItToTheInstaller() throws Exception {
		// The download needs mounted external storage, so it is set before the check.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MoreActivity more = openMore();
		more.findViewById(R.id.more_check_new_version).performClick();
		AlertDialog offer = (AlertDialog) nextDialog(ShadowDialog.getLatestDialog());
		assertTrue(texts(offer), texts(offer).contains("系统检测到有新版本，是否更新？"));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Intent update = next("the update service", shadowOf(app)::getNextStartedService, null);
		assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
		// Robolectric does not run a started service by itself, so UpdateService is built from the
		// queued intent and started by hand.
		Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
		Intent install = next("the installer", shadowOf(app)::getNextStartedActivity, Intent.ACTION_VIEW);
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(PathConfig.apkDir, "six.dream-2.apk"), apk);
		// The installer gets the file saved in apkDir, which must parse as a package with
		// versionCode 2.
		assertEquals(2, app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0).versionCode);
	}

	@Test
	public void moreCheckSaysTheVersionIsCurrentWhenTheStandInsIsNotNewer() throws Exception {
		MoreActivity more = openMore();
		// The start check has already run with the newer version; lowering it to 1 now makes only
		// the More check see no update.
		server.setLatestVersion(1);
		more.findViewById(R.id.more_check_new_version).performClick();
		Dialog answer = nextDialog(ShadowDialog.getLatestDialog());
		assertTrue(texts(answer), texts(answer).contains("您的版本已经是最新版本，无需更新？"));
	}

	@Test
	public void backDuringTheCheckAsksAndCancellingDropsTheOffer() throws Exception {
		MoreActivity more = openMore();
		more.findViewById(R.id.more_check_new_version).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Back on the progress dialog opens a confirmation instead of closing the check at once.
		progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotSame(progress, ask);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Draining pending tasks lets a check that still finished show its offer; the latest
		// dialog is still the confirmation, so no offer appeared.
		AppRun.tasksDone();
		assertTrue(texts(ask), texts(ask).contains("正在检测更新，是否要取消？"));
		assertFalse(progress.isShowing());
		assertSame(ask, ShadowDialog.getLatestDialog());

		// A later check runs afresh and offers the update again.
		more.findViewById(R.id.more_check_new_version).performClick();
		Dialog offer = nextDialog(ShadowDialog.getLatestDialog());
		assertTrue(texts(offer), texts(offer).contains("系统检测到有新版本，是否更新？"));
	}

	@Test
	public void settingsSwitchIsKeptAndBackCloses() throws Exception {
		MoreActivity more = openMore();
		FunSetActivity settings = open(more.findViewById(R.id.more_fun_set));
		CheckBox notice = settings.findViewById(R.id.fun_set_notice_btn);
		assertFalse(notice.isChecked());
		notice.performClick();
		settings.findViewById(R.id.fun_set_back).performClick();
		assertTrue(settings.isFinishing());
		// A new instance reads the switch back as checked, so the setting outlasts the finished
		// activity.
		FunSetActivity again = open(more.findViewById(R.id.more_fun_set));
		assertTrue(((CheckBox) again.findViewById(R.id.fun_set_notice_btn)).isChecked());
	}
}
