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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import six.dream.MsgCenterActivity;
import six.dream.model.Message;
import six.dream.store.impl.LocalDataDao;
import six.dream.util.PathConfig;

@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

	@Test
	public void pushedMessageIsStoredFlaggedAndNotified() {
		Application app = RuntimeEnvironment.getApplication();
		PathConfig.enabledFlag = false;

		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE")
				.putExtra("message_string", "新图上架:今日壁纸已更新"));
		shadowOf(Looper.getMainLooper()).idle();

		List<Message> messages = new LocalDataDao(app).loadMessages(null);
		assertEquals(1, messages.size());
		assertEquals("新图上架", messages.get(0).getTitle());
		assertEquals("今日壁纸已更新", messages.get(0).getContent());
		assertTrue(PathConfig.enabledFlag);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		Intent opened = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(new ComponentName(app, MsgCenterActivity.class), opened.getComponent());
	}
}
