/*
 * Tests the quiz screen against the data AppServer serves. open builds the screen through a
 * controller and waits for question 1. Each answer is a click on an option button followed by a
 * click on submit, which moves to the next question; on the last question, submit asks for
 * confirmation through a dialog. A logged-in submit shows an ImageButtonDialog with the score and
 * stores it through SqliteUserDao, while a logged-out submit asks the user to log in first. The
 * last test drives DragImageViewActivity with multi-touch events built by touch.
 */
package six.dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import six.dream.custom.ImageButtonDialog;
import six.dream.store.impl.InterestImgDao;
import six.dream.store.impl.SqliteUserDao;
import six.dream.util.PathConfig;
import standin.AppServer;

/** J21: the daily interest-image quiz, from the home page's quiz line, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InterestImgTest {

	@Before
	public void setUp() {
		// The server data is reset and the user logged out before every test.
		AppServer.start().reset();
		PathConfig.token = "";
		// submitOnResume is static and would otherwise carry a value over from an earlier test.
		InterestImgActivity.submitOnResume = false;
	}

	@Test
	public void quizFromTheHomePageScoresTheAnswersStoresTheScoreAndHidesTheNewIcon() throws Exception {
		// The user logs in first, so the submit later in the test is accepted without a prompt.
		logIn(AppRun.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)));
		Activity main = AppRun.follow(AppRun.launch());
		View root = main.getWindow().getDecorView();
		// The quiz line lives in the home tab's embedded window, and it may not exist until the
		// tab has loaded, so it is checked for null before its text is read.
		AppRun.waitFor("the home page's quiz line", () -> AppRun.find(root, R.id.homepage_3_interest_title) != null
				&& text(AppRun.find(root, R.id.homepage_3_interest_title)).equals("趣味看图：这张图片出自哪个套图？"));
		View icon = AppRun.find(root, R.id.homepage_3_interest_icon);
		assertEquals(View.VISIBLE, icon.getVisibility());

		AppRun.find(root, R.id.homepage_3_interest_title).performClick();
		// The request is kept for returnResult at the end of the quiz.
		Intent request = AppRun.startedBy(main);
		InterestImgActivity quiz = open(Robolectric.buildActivity(InterestImgActivity.class, request));
		assertTrue(AppRun.texts(quiz.getWindow().getDecorView()).containsAll(List.of(
				"第1题", "这张图片出自哪个套图？", "A. 春日花园", "B. 山川湖泊", "C. 萌宠猫咪", "D. 城市夜景")));
		// right answers are 111, 122, 133, 144, 151: A and B right, then three wrong
		int[] options = { R.id.interest_img_answer_1, R.id.interest_img_answer_2, R.id.interest_img_answer_1,
				R.id.interest_img_answer_1, R.id.interest_img_answer_2 };
		for (int option : options) {
			// On the first four questions submit moves ahead; on the fifth it opens the confirm
			// dialog.
			quiz.findViewById(option).performClick();
			quiz.findViewById(R.id.interest_img_submit).performClick();
		}
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("共5题，已答5题，确定提交吗？", text(confirm.findViewById(R.id.dialog_content)));
		// dialog_right is the confirm button.
		confirm.findViewById(R.id.dialog_right).performClick();
		AppRun.waitFor("the result", () -> ShadowDialog.getLatestDialog() instanceof ImageButtonDialog);
		Dialog result = ShadowDialog.getLatestDialog();
		assertEquals("本次答题得分40分，当前积分4分", text(result.findViewById(R.id.dialog_img_btn_content)));
		// The score is stored in the local user database under the account that logged in.
		assertEquals(40, new SqliteUserDao(quiz).loadUser("demo@example.com").getExamScore());

		// Closing the result dialog shows the answer panel of the current question.
		result.findViewById(R.id.dialog_img_btn_confirm).performClick();
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.interest_img_answer_layout).getVisibility());
		assertEquals("正确答案：A", text(quiz.findViewById(R.id.interest_img_answer)));
		quiz.findViewById(R.id.interest_img_back).performClick();
		// Delivering the quiz's result to the main screen is what hides the new icon.
		AppRun.returnResult(main, request, quiz);
		assertEquals(View.GONE, icon.getVisibility());

		// with no question bank kept, today's paper comes back empty: submit finds nothing to send
		new InterestImgDao(quiz).clearInterestImages();
		// This is a fresh instance, so it loads today's paper again from the now empty store.
		InterestImgActivity empty = Robolectric.buildActivity(InterestImgActivity.class, request).setup().get();
		// The wait ends once the latest dialog is no longer the progress dialog, which means the
		// load has finished.
		AppRun.waitFor("the empty paper", () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		empty.findViewById(R.id.interest_img_submit).performClick();
		assertEquals("还没有回答任何题目", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void notLoggedInSubmitAsksToLogInAndTheReturnSubmits() throws Exception {
		// The controller is kept so the return from the login screen can be replayed with pause
		// and resume.
		ActivityController<InterestImgActivity> controller = Robolectric.buildActivity(InterestImgActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), InterestImgActivity.class));
		InterestImgActivity quiz = open(controller);
		quiz.findViewById(R.id.interest_img_answer_1).performClick();
		// One answer on question 1 and four submits reach the fifth question with one question
		// answered.
		for (int i = 0; i < 4; i++) {
			quiz.findViewById(R.id.interest_img_submit).performClick();
		}
		Dialog login = askToLogIn(quiz, "共5题，已答1题，确定提交吗？");
		// Here dialog_cancel is the button that leads to the login screen, as the follow on the
		// next line shows.
		login.findViewById(R.id.dialog_cancel).performClick();
		logIn(AppRun.follow(quiz));
		// Pausing and resuming plays the return from the login screen, and that return submits the
		// answers.
		controller.pause().resume();
		AppRun.waitFor("the result", () -> ShadowDialog.getLatestDialog() instanceof ImageButtonDialog);
		// The single right answer scores 20.
		assertEquals("本次答题得分20分，当前积分2分",
				text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img_btn_content)));
		assertEquals(20, new SqliteUserDao(quiz).loadUser("demo@example.com").getExamScore());
	}

	@Test
	public void notLoggedInClosingThePromptKeepsTheQuizAndBackFromTheLoginScreenAsksAgain() throws Exception {
		ActivityController<InterestImgActivity> controller = Robolectric.buildActivity(InterestImgActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), InterestImgActivity.class));
		InterestImgActivity quiz = open(controller);
		for (int i = 0; i < 4; i++) {
			quiz.findViewById(R.id.interest_img_answer_1).performClick();
			quiz.findViewById(R.id.interest_img_submit).performClick();
		}
		// The fifth question's texts are captured before the prompt, so they can be compared after
		// it closes.
		List<String> fifth = AppRun.texts(quiz.getWindow().getDecorView());
		Dialog login = askToLogIn(quiz, "共5题，已答4题，确定提交吗？");
		login.findViewById(R.id.dialog_close).performClick();
		// tasksDone lets any work posted by closing the prompt run before the screen is compared.
		AppRun.tasksDone();
		assertFalse(login.isShowing());
		assertEquals(fifth, AppRun.texts(quiz.getWindow().getDecorView()));

		Dialog again = askToLogIn(quiz, "共5题，已答4题，确定提交吗？");
		again.findViewById(R.id.dialog_cancel).performClick();
		// Going back from the login screen without logging in, then resuming, must show a new
		// prompt, not the earlier one.
		AppRun.follow(quiz).onBackPressed();
		controller.pause().resume();
		AppRun.tasksDone();
		Dialog asked = ShadowDialog.getLatestDialog();
		assertTrue(asked != again && asked.isShowing());
		assertEquals("登录后才能提交答案，是否现在登录？", text(asked.findViewById(R.id.dialog_content)));
	}

	/** Submits on the last question, confirms the count and returns the login prompt that follows. */
	private static Dialog askToLogIn(InterestImgActivity quiz, String count) {
		quiz.findViewById(R.id.interest_img_submit).performClick();
		// The submit on the last question opens the confirm dialog, which is the latest dialog.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(count, text(confirm.findViewById(R.id.dialog_content)));
		confirm.findViewById(R.id.dialog_right).performClick();
		// After the confirmation, the latest dialog is the login prompt.
		Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(login.isShowing());
		assertEquals("登录后才能提交答案，是否现在登录？", text(login.findViewById(R.id.dialog_content)));
		return login;
	}

	@Test
	public void aNewUserTriesPreviousOnTheFirstQuestionAndSubmitsNothing() throws Exception {
		InterestImgActivity quiz = open(Robolectric.buildActivity(InterestImgActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), InterestImgActivity.class)));
		// The previous button on the first question only shows a toast, and the number stays at 1.
		quiz.findViewById(R.id.interest_img_pre).performClick();
		assertEquals("已经是第一题了", ShadowToast.getTextOfLatestToast());
		assertEquals("第1题", text(quiz.findViewById(R.id.interest_img_num)));

		for (int i = 0; i < 4; i++) {
			// Four submits with no answers reach the last question, where the button's label
			// changes.
			quiz.findViewById(R.id.interest_img_submit).performClick();
		}
		assertEquals("提交", text(quiz.findViewById(R.id.interest_img_submit)));
		quiz.findViewById(R.id.interest_img_submit).performClick();
		// With nothing answered, the final submit only shows a toast.
		assertEquals("还没有回答任何题目", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thePictureOpensInADragViewThatZoomsDragsAndClosesOnATap() throws Exception {
		InterestImgActivity quiz = open(Robolectric.buildActivity(InterestImgActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), InterestImgActivity.class)));
		// The picture is tapped only after the first question's bitmap has loaded.
		AppRun.waitFor("the picture", () -> quiz.beans.get(0).getBitmap() != null);
		quiz.findViewById(R.id.interest_img_image).performClick();
		DragImageViewActivity drag = AppRun.follow(quiz);
		View image = drag.findViewById(R.id.drag_image_view);
		AppRun.waitFor("the laid-out picture", () -> image.getWidth() > 0);
		int width = image.getWidth();

		// The pinch starts with the fingers at (100,100) and (200,200), about 141 px apart. The
		// second finger then moves to (300,300), about 283 px away, which doubles the distance and
		// so doubles the width.
		touch(image, MotionEvent.ACTION_DOWN, 100, 100);
		// The action combines POINTER_DOWN with pointer index 1 in the index bits, so it is the
		// second finger that goes down.
		touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 200);
		touch(image, MotionEvent.ACTION_MOVE, 100, 100, 300, 300);
		touch(image, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 300, 300);
		touch(image, MotionEvent.ACTION_UP, 100, 100);
		assertEquals(2 * width, image.getWidth());
		int zoomedLeft = image.getLeft();
		// A one-finger drag of 50 px to the right must move the left edge by the same 50 px.
		touch(image, MotionEvent.ACTION_DOWN, 100, 100);
		touch(image, MotionEvent.ACTION_MOVE, 150, 100);
		touch(image, MotionEvent.ACTION_UP, 150, 100);
		assertEquals(zoomedLeft + 50, image.getLeft());

		// A down and up at the same spot with no movement counts as a tap, and the tap closes the
		// view.
		touch(image, MotionEvent.ACTION_DOWN, 150, 100);
		touch(image, MotionEvent.ACTION_UP, 150, 100);
		AppRun.waitFor("the drag view to close", drag::isFinishing);
	}

	/** Builds the quiz as started, and waits for its first question. */
	private static InterestImgActivity open(ActivityController<InterestImgActivity> controller) {
		// setup() runs the whole lifecycle, as a real start would.
		InterestImgActivity quiz = controller.setup().get();
		AppRun.waitFor("the first question", () -> text(quiz.findViewById(R.id.interest_img_num)).equals("第1题"));
		return quiz;
	}

	/** Logs the demo account in on the login screen and waits for it to open the user centre. */
	private static void logIn(Activity login) {
		((TextView) login.findViewById(R.id.login_account)).setText("demo");
		((TextView) login.findViewById(R.id.login_suffix)).setText("example.com");
		((TextView) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_login).performClick();
		// The wait ensures the login has finished before the caller goes on.
		AppRun.startedBy(login);
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** One touch event with its pointers at the given x, y pairs. */
	private static void touch(View view, int action, float... xy) {
		// Each x, y pair makes one pointer; a trailing odd value is dropped by the integer
		// division.
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			// Pointer ids follow the array index, so the second pair is always pointer 1, which
			// matches the index shifted into the action.
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		// The down time and the event time are the same, so each event looks like a fresh gesture
		// step.
		long now = SystemClock.uptimeMillis();
		// The event goes straight to the view, not through the window. Meta state, buttons,
		// device, edge flags, source and flags are all zero, and the precision is 1 on both axes.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}
