/*
 * Robolectric tests that drive the account screens as a user would: launch the app, open the More
 * tab, tap the user entry and follow each started activity. Every test starts from a reset
 * AppServer and PayRequest and from cleared static login state. Where relevant, a test checks what
 * the screen shows, what the server recorded and what the local SQLite user store holds. Server
 * replies arrive asynchronously, so tests wait for them through AppRun.waitFor rather than
 * asserting at once.
 */
package six.dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fentenix.mpay.tools.PayRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import six.dream.store.impl.SqliteUserDao;
import six.dream.util.PathConfig;
import standin.AppServer;

/** The account jobs, each driven from the More tab's user entry against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private AppServer server;

	@Before
	public void setUp() {
		server = AppServer.start();
		// Reset so that passwords, names and VIP flags changed by one test do not carry into the
		// next.
		server.reset();
		// PayRequest keeps its configured answer and last request statically, so it is cleared
		// both before and after each test.
		PayRequest.reset();
		appStopped();
	}

	@After
	public void tearDown() {
		PayRequest.reset();
	}

	/** What a restart of the process clears: the static state of the screens. */
	private static void appStopped() {
		// Clearing the token and the four screens' currentUser fields makes the next launch behave
		// like a fresh process. A user can then come back only through what the app stored on
		// disk.
		PathConfig.token = "";
		SixdreamActivity.currentUser = null;
		MoreActivity.currentUser = null;
		LoginActivity.currentUser = null;
		RegistrationActivity.currentUser = null;
	}

	/** The app started from the launcher and switched to its More tab. */
	private static MoreActivity moreTab() throws Exception {
		// The launched screen is followed to the tab host, an ActivityGroup whose local manager
		// holds the current tab's activity.
		ActivityGroup main = AppRun.follow(AppRun.launch());
		main.findViewById(R.id.app_radiogroup_more).performClick();
		return (MoreActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** The screen the More tab's user entry opens. */
	private static <T extends Activity> T userEntry() throws Exception {
		// The screen that opens depends on login state: LoginActivity while nobody is logged in,
		// UserInfoActivity once a user is known. T must match that state, or the caller's cast
		// fails.
		MoreActivity more = moreTab();
		more.findViewById(R.id.more_user_layout).performClick();
		return AppRun.follow(more);
	}

	/**
	 * Sets the text directly, without key events or focus changes.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static <T extends Activity> T clickOn(T screen, int id) {
		screen.findViewById(id).performClick();
		return screen;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * The toast appears only after the server replies, so this waits until the latest toast
	 * matches instead of reading it once.
	 */
	private static void toastSays(String text) {
		AppRun.waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Picks the second suffix (163.com) of the dialog the suffix button opens. */
	private static void pickSuffix(Activity screen, int button) {
		// The dialog's list is found by view id 222, and the click reports position and id 1.
		clickOn(screen, button);
		((ListView) ShadowDialog.getLatestDialog().findViewById(222)).performItemClick(null, 1, 1);
	}

	/**
	 * The suffix field gets a fixed domain. The screen is returned unfollowed, so callers can also
	 * check a refused login.
	 */
	private static LoginActivity submitLogin(LoginActivity login, String local, String password) {
		type(login, R.id.login_account, local);
		type(login, R.id.login_suffix, "example.com");
		type(login, R.id.login_password, password);
		return clickOn(login, R.id.login_login);
	}

	/** Logs in from the More tab's user entry; the user centre it opens. */
	private static UserInfoActivity logIn(String local, String password) throws Exception {
		return AppRun.follow(submitLogin(userEntry(), local, password));
	}

	/** Pays for the chosen package in the user centre's VIP dialog. */
	private static void pay(UserInfoActivity info) {
		// Confirms with whichever package the dialog has selected; the outcome depends on what
		// PayRequest was set to answer.
		clickOn(info, R.id.user_info_activate);
		ShadowDialog.getLatestDialog().findViewById(R.id.user_info_activate_confirm).performClick();
	}

	@Test
	public void registerThenLogInAgainAfterRestart() throws Exception {
		// Registration is reached through the login screen, because the user entry opens login
		// while logged out.
		RegistrationActivity reg = AppRun.follow(clickOn(userEntry(), R.id.login_regist));
		AgreementActivity agreement = AppRun.follow(clickOn(reg, R.id.regist_agreement_text));
		assertTrue(text(agreement, R.id.agreement_xy).startsWith("使用协议"));
		assertTrue(clickOn(agreement, R.id.agreement_back).isFinishing());

		type(reg, R.id.regist_mail, "new");
		pickSuffix(reg, R.id.regist_mail_spinner);
		type(reg, R.id.regist_password_1, "abc123");
		type(reg, R.id.regist_password_2, "abc123");
		clickOn(reg, R.id.regist_girl);
		clickOn(reg, R.id.regist_submit);
		UserInfoActivity info = AppRun.follow(reg);
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("new@163.com", text(info, R.id.user_info_account));
		// Choosing regist_girl is stored on the server as sex "1".
		assertEquals("1", server.account("new@163.com").get("sex"));

		// the splash restores the stored user, whose centre the user entry opens
		appStopped();
		MoreActivity more = moreTab();
		// After the restart, the tab names the restored user by the address's local part.
		assertEquals("new", text(more, R.id.more_user_name));
		info = AppRun.follow(clickOn(more, R.id.more_user_layout));
		LoginActivity login = AppRun.follow(clickOn(info, R.id.user_info_change_account));
		type(login, R.id.login_account, "new");
		pickSuffix(login, R.id.login_spinner);
		type(login, R.id.login_password, "abc123");
		info = AppRun.follow(clickOn(login, R.id.login_login));
		// Logging in from the user centre's change-account button reopens the centre with path 1
		// in its intent.
		assertEquals(1, info.getIntent().getIntExtra("path", -1));
		assertEquals("new@163.com", text(info, R.id.user_info_account));
		assertTrue(login.isFinishing());
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
		LoginActivity login = submitLogin(userEntry(), "demo", "654321");
		toastSays("用户名或密码错误");
		// A refused login keeps the screen open and stores neither a user nor a token.
		assertFalse(login.isFinishing());
		assertNull(MoreActivity.currentUser);
		assertEquals("", PathConfig.token);
	}

	@Test
	public void forgottenAndChangedPasswordReachTheServer() throws Exception {
		ForgetPasswordActivity forget = AppRun.follow(clickOn(userEntry(), R.id.login_forget));
		type(forget, R.id.forget_password_mail, "nobody");
		type(forget, R.id.forget_password_suffix, "example.com");
		clickOn(forget, R.id.forget_password_submit);
		// First an address the server does not know, then a known one; success clears the mail
		// field.
		toastSays("该邮箱未注册");
		type(forget, R.id.forget_password_mail, "demo");
		clickOn(forget, R.id.forget_password_submit);
		toastSays("找回成功,请进入到您的邮箱查看密码！");
		assertEquals("", text(forget, R.id.forget_password_mail));

		UserInfoActivity info = logIn("demo", "123456");
		ChangePasswrdActivity change = AppRun.follow(clickOn(info, R.id.user_info_change_passwrd));
		// The space and ampersand check that the password reaches the server unchanged rather than
		// split or cut by form encoding.
		type(change, R.id.change_pwd_password, "65 43&21");
		type(change, R.id.change_pwd_password_2, "65 43&21");
		clickOn(change, R.id.change_pwd_submit);
		toastSays("修改成功！");
		assertEquals("65 43&21", server.account("demo@example.com").get("password"));

		// the user stays logged in after a restart, and login takes the new password only
		appStopped();
		MoreActivity more = moreTab();
		assertEquals("演示用户", text(more, R.id.more_user_name));
		info = AppRun.follow(clickOn(more, R.id.more_user_layout));
		LoginActivity login = AppRun.follow(clickOn(info, R.id.user_info_change_account));
		// On the same screen, the old password is now refused and the new one accepted.
		submitLogin(login, "demo", "123456");
		toastSays("用户名或密码错误");
		info = AppRun.follow(submitLogin(login, "demo", "65 43&21"));
		assertEquals("demo@example.com", text(info, R.id.user_info_account));
	}

	@Test
	public void userCentreShowsTheUserAndRenamesThroughTheServer() throws Exception {
		UserInfoActivity info = logIn("vip", "123456");
		assertEquals("vip@example.com", text(info, R.id.user_info_account));
		assertEquals("会员用户", text(info, R.id.user_info_nickname_2));
		// The package time is shown as the start and end dates joined by " 至 ".
		assertEquals("2014-01-01 至 2099-12-31", text(info, R.id.user_info_package_time));

		clickOn(info, R.id.user_info_change_name);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The rename dialog's field is reached through the activity's nicknameEdit and starts with
		// the current nickname.
		assertEquals("会员用户", info.nicknameEdit.getText().toString());
		info.nicknameEdit.setText("Nova 猫");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toastSays("修改成功！");
		// The new name, with a space and non-ASCII text, must match on the screen, on the server
		// and in the local store.
		assertEquals("Nova 猫", text(info, R.id.user_info_nickname_2));
		assertEquals("Nova 猫", server.account("vip@example.com").get("userName"));
		assertEquals("Nova 猫", new SqliteUserDao(info).loadUser("vip@example.com").getUserName());
	}

	@Test
	public void avatarFromTheGalleryIsUploaded() throws Exception {
		UserInfoActivity info = logIn("demo", "123456");
		clickOn(info, R.id.user_info_head);
		ShadowDialog.getLatestDialog().findViewById(R.id.change_head_photo).performClick();
		// Choosing a gallery photo starts ACTION_PICK for a result, which the test answers itself.
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// A real 400 x 300 PNG in the cache folder is returned as the picked photo's file Uri.
		File photo = new File(info.getCacheDir(), "photo.png");
		try (OutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		toastSays("头像上传成功");
		assertNotNull(server.avatar("demo@example.com"));
		assertNotNull(new SqliteUserDao(info).loadUser("demo@example.com").getHead());
	}

	@Test
	public void vipIsShownOnlyAfterAVerifiedPayment() throws Exception {
		UserInfoActivity info = logIn("demo", "123456");
		// what the server holds once the payment is through; the app shows it only after a verified payment
		server.setVip("demo@example.com", true);
		// The expected period is read now from the server's VIP fields, in the same format the
		// centre shows.
		String period = server.account("demo@example.com").get("vipStartTime") + " 至 "
				+ server.account("demo@example.com").get("vipEndTime");

		clickOn(info, R.id.user_info_activate);
		ListView packages = ShadowDialog.getLatestDialog().findViewById(R.id.user_info_activate_list);
		// The packages load asynchronously; three rows mean the list is ready.
		AppRun.waitFor("the package list", () -> packages.getChildCount() == 3);
		// the first row, drawn again for the second package as a scrolled list does, chooses that package
		packages.getAdapter().getView(1, packages.getChildAt(0), packages)
				.findViewById(R.id.user_info_activate_item_radioButton).performClick();
		// Position 1 must be marked selected in the adapter's data, not position 0, whose view was
		// reused.
		AppRun.waitFor("the second package chosen", () -> "true".equals(((Map<?, ?>) packages.getAdapter().getItem(1)).get("selected")));
		// Choosing the third package must clear the first row's radio button, so only one stays
		// checked.
		packages.getChildAt(2).findViewById(R.id.user_info_activate_item_radioButton).performClick();
		AppRun.waitFor("the third package chosen", () -> !((RadioButton) packages.getChildAt(0)
				.findViewById(R.id.user_info_activate_item_radioButton)).isChecked());
		ShadowDialog.getLatestDialog().findViewById(R.id.user_info_activate_confirm).performClick();
		// With its reset answer PayRequest reports failure. The request it received still names
		// the third package and its price, and nothing becomes VIP.
		toastSays("支付失败");
		assertTrue(PayRequest.lastPayInfo.endsWith("VIP 12个月　90元"));
		assertEquals("未开通", text(info, R.id.user_info_package_time));

		// Answer code 1001 with a signature that differs from the legal one must end in the
		// signature-failure toast and leave VIP closed.
		PayRequest.setAnswer(1001, "forged");
		PayRequest.setLegalSign("signed");
		pay(info);
		toastSays("支付成功，但是验证签名失败");
		assertEquals("未开通", text(info, R.id.user_info_package_time));

		// Only when the signature matches does the centre show the server's VIP period.
		PayRequest.setAnswer(1001, "signed");
		pay(info);
		AppRun.waitFor("the VIP period", () -> period.equals(text(info, R.id.user_info_package_time)));
	}

	@Test
	public void rechargeRecordOpensAndCloses() throws Exception {
		UserInfoActivity info = logIn("demo", "123456");
		RechargeRecordActivity records = AppRun.follow(clickOn(info, R.id.user_info_recharge));
		assertTrue(clickOn(records, R.id.recharge_record_back).isFinishing());
	}

	@Test
	public void newUsersMistakesShowTheToastAndSendNothing() throws Exception {
		LoginActivity login = userEntry();
		clickOn(login, R.id.login_login);
		assertEquals("请输入登录邮箱", ShadowToast.getTextOfLatestToast());

		RegistrationActivity reg = AppRun.follow(clickOn(login, R.id.login_regist));
		// The passwords are filled first, so the missing account is the only error left to report.
		type(reg, R.id.regist_password_1, "abc123");
		type(reg, R.id.regist_password_2, "abc123");
		clickOn(reg, R.id.regist_submit);
		assertEquals("请输入帐号！", ShadowToast.getTextOfLatestToast());

		type(reg, R.id.regist_mail, "new");
		// A suffix without a dot is rejected as a bad address.
		type(reg, R.id.regist_mail_suffix, "example");
		clickOn(reg, R.id.regist_submit);
		assertEquals("邮箱输入错误，请重新输入", ShadowToast.getTextOfLatestToast());

		type(reg, R.id.regist_mail_suffix, "example.com");
		// Only the second password differs now, leaving the mismatch as the last error.
		type(reg, R.id.regist_password_2, "abc124");
		clickOn(reg, R.id.regist_submit);
		assertEquals("输入的密码不相同，请重新输入", ShadowToast.getTextOfLatestToast());

		// None of the mistakes started a request: no progress dialog, no server account and no new
		// screen.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertNull(server.account("new@example.com"));
		assertNull(shadowOf(reg).getNextStartedActivity());
	}
}
