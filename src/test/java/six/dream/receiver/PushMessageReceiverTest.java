/*
 * Sends the broadcast the push SDK would deliver, lets the main looper run the receiver, then
 * reads back three things: the messages stored through LocalDataDao, the PathConfig.hasNewMessage
 * flag and the notifications posted. Whether a notification goes up depends on FunSetActivity's
 * notice switch, which only the first test turns on.
 */
package six.dream.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import six.dream.FunSetActivity;
import six.dream.MsgCenterActivity;
import six.dream.R;
import six.dream.model.Message;
import six.dream.store.impl.LocalDataDao;
import six.dream.util.PathConfig;

@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Sends the push as the system would and returns the messages stored since. */
	private List<Message> push(String text) {
		// The flag is cleared first, so the assertions prove that this push set it.
		PathConfig.hasNewMessage = false;
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE")
				.putExtra("message_string", text));
		// The broadcast is delivered on the main looper, so the receiver has not run until the
		// looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		return new LocalDataDao(app).loadMessages(null);
	}

	private List<Notification> notifications() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	@Test
	public void withTheNoticeSwitchOnAPushIsStoredFlaggedAndNotified() {
		FunSetActivity settings = Robolectric.buildActivity(FunSetActivity.class).setup().get();
		settings.findViewById(R.id.fun_set_notice_btn).performClick();

		// The text is split at the first colon only, so the content keeps the colon of 10:30.
		List<Message> messages = push("会议通知:明天10:30开始");
		assertEquals(1, messages.size());
		assertEquals("会议通知", messages.get(0).getTitle());
		assertEquals("明天10:30开始", messages.get(0).getContent());
		assertTrue(PathConfig.hasNewMessage);

		List<Notification> shown = notifications();
		assertEquals(1, shown.size());
		// The saved intent inside the notification's PendingIntent must open MsgCenterActivity.
		Intent opened = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(new ComponentName(app, MsgCenterActivity.class), opened.getComponent());
	}

	@Test
	public void withTheNoticeSwitchOffAPushIsStoredAndFlaggedButNotNotified() {
		List<Message> messages = push("新图上架:今日壁纸已更新");
		assertEquals(1, messages.size());
		assertEquals("今日壁纸已更新", messages.get(0).getContent());
		assertTrue(PathConfig.hasNewMessage);
		assertEquals(0, notifications().size());

		// a push without a colon is stored as a title alone
		assertEquals(2, push("系统维护通知").size());
	}
}
