/*
 * Calls the app's UserRemoteSource and service classes, which reach AppServer over HTTP, and
 * checks what they parse: search paging, registering and logging in, picture access by login and
 * VIP, quiz scoring and the update check. PathConfig.token is the login token those calls send.
 * Each test starts with it empty, and logIn stores a fresh token there, so later calls in that
 * test act as that user.
 */
package six.dream.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import six.dream.model.FlowTag;
import six.dream.model.InterestImgBean;
import six.dream.model.User;
import six.dream.util.PathConfig;
import standin.AppServer;

/** The app's own service classes against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

	private AppServer server;

	@Before
	public void startServer() {
		// start() hands back the server already running in this JVM, so reset() is what drops
		// accounts and tokens left by earlier tests, such as the account registered below.
		server = AppServer.start();
		server.reset();
		PathConfig.token = "";
	}

	private User logIn(String account, String password) {
		User user = new UserRemoteSource().login(account, password);
		PathConfig.token = user.getToken();
		return user;
	}

	@Test
	public void searchFindsMatchingPicturesAndTheNextPageEnds() {
		// Only the 3 pictures of series 10 mention "猫"; at 6 to a page they all fit on page 1, so
		// page 2 is empty. "复古" is a hot word that no picture carries.
		List<FlowTag> found = new ContentServiceImpl().search("猫", 1);
		assertTrue(found.size() > 0);
		for (FlowTag tag : found) {
			assertTrue(tag.getName() + " " + tag.getTags(),
					(tag.getName() + tag.getTags()).contains("猫"));
		}
		assertEquals(0, new ContentServiceImpl().search("猫", 2).size());
		assertEquals(0, new ContentServiceImpl().search("复古", 1).size());
	}

	@Test
	public void registerThenLoginAndWrongPasswordIsRefused() {
		UserRemoteSource users = new UserRemoteSource();
		// The space and the '&' in the password must survive the trip through the request's query
		// for the login below to match.
		User made = users.register("new@example.com", "se cret&1", 1, "", "320*470", "robolectric");
		assertEquals(0, made.getStatus());
		assertTrue(users.register("new@example.com", "other", 1, "", "320*470", "robolectric")
				.getStatus() != 0);

		User in = users.login("new@example.com", "se cret&1");
		assertEquals(0, in.getStatus());
		assertEquals("new@example.com", in.getAccount());
		assertNotNull(in.getToken());

		User refused = users.login("new@example.com", "wrong");
		assertTrue(refused.getStatus() != 0);
		assertNotNull(refused.getMessage());
	}

	@Test
	public void pictureAccessAnswersFollowTheUser() {
		ContentServiceImpl content = new ContentServiceImpl();
		// Picture ids start at 1001 and run series by series. So 1001 is free, 1024 is the first
		// picture of the login-only series 9, and 1039 is the first of the VIP series 15. A -2
		// reply asks for a login and a -3 reply asks for VIP.
		assertEquals(0, content.fetchById(1001).getStatus());
		assertEquals(-2, content.fetchById(1024).getStatus());

		logIn("demo@example.com", "123456");
		assertEquals(0, content.fetchById(1024).getStatus());
		assertEquals(-3, content.fetchById(1039).getStatus());

		logIn("vip@example.com", "123456");
		assertEquals(0, content.fetchById(1039).getStatus());
	}

	@Test
	public void submittedPaperIsScoredAgainstTheRightAnswers() {
		logIn("demo@example.com", "123456");
		QuestionServiceImpl quiz = new QuestionServiceImpl();
		List<InterestImgBean> questions = quiz.fetchQuestions();
		assertEquals(5, questions.size());
		for (int i = 0; i < questions.size(); i++) {
			InterestImgBean q = questions.get(i);
			// the first three right, the last two wrong
			q.setAnswerId(i < 3 ? q.getRightId() : q.getRightId() == q.getAnswerAId()
					? q.getAnswerBId() : q.getAnswerAId());
		}
		User scored = quiz.submitPaper(questions);
		assertEquals(0, scored.getStatus());
		// 3 right answers out of 5 score 3 * 100 / 5 = 60 and earn 3 * 2 = 6 credit.
		assertEquals(60, scored.getExamScore());
		assertEquals(6, scored.getCurrentcredit());
	}

	@Test
	public void onlyANewerVersionIsOffered() {
		// Version 1 is below the default of 2, so the update is offered. Asking with 2 itself gets
		// a failure reply, which fetchLastVersion turns into null.
		assertEquals(String.valueOf(AppServer.DEFAULT_VERSION_CODE),
				new AppVersionServiceImpl().fetchLastVersion("", 1).getVernum());
		assertNull(new AppVersionServiceImpl().fetchLastVersion("", AppServer.DEFAULT_VERSION_CODE));
	}
}
