/*
 * Dispatches push-service broadcasts by action. A message broadcast becomes a stored Message, and
 * PathConfig.hasNewMessage is raised after the save. If the user enabled notices, it also posts a
 * status-bar notification that opens MsgCenterActivity. The registration-result and
 * notification-click broadcasts are only logged.
 */
package six.dream.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import six.dream.MsgCenterActivity;
import six.dream.R;
import six.dream.store.KeywordMessageDao;
import six.dream.store.impl.LocalDataDao;
import six.dream.model.Message;
import six.dream.util.PathConfig;
import six.dream.util.PrefsStore;

public class PushMessageReceiver extends BroadcastReceiver {
	private KeywordMessageDao dao;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("PushMessageReceiver", ">>> Receive intent: \r\n" + intent);
		dao = new LocalDataDao(context);
		if (intent.getAction()
				.equals("com.baidu.android.pushservice.action.MESSAGE")) {
			String content = intent.getExtras().getString("message_string");
			Log.i("PushMessageReceiver", "onMessage: " + content);
			Log.d("PushMessageReceiver", "EXTRA_EXTRA = "
					+ intent.getStringExtra("extra_extra_custom_content"));
			String[] strings = new String[2];
			if (content != null) {
				// The payload is split at the first colon into title and body, and copyOf pads the
				// result to two slots with null. So "Sale:50% off" gives "Sale" and "50% off",
				// "a:b:c" gives "a" and "b:c", and "Hello" gives "Hello" with a null body. A null
				// payload leaves both slots null.
				strings = Arrays.copyOf(content.split(":", 2), 2);
			}
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String dateString = formatter.format(new Date());
			Message message = new Message();
			message.setCreateDate(dateString);
			message.setTitle(strings[0]);
			message.setContent(strings[1]);
			Log.i("PushMessageReceiver", "title: " + strings[0]);
			Log.i("PushMessageReceiver", "content: " + strings[1]);
			dao.saveMessage(message);
			// The flag is raised even when the preference check below suppresses the notification.
			PathConfig.hasNewMessage = true;
			// The notification is posted only while the 消息提醒 switch (off by default) is on.
			if (!new PrefsStore(context).getBoolean("notice_state", false)) {
				return;
			}
			
			NotificationManager nm;
			String tickerText = strings[0];
			int icon = R.drawable.logo;
			// The title serves as both the ticker and the notification text, and FLAG_AUTO_CANCEL
			// removes the notification once it is tapped.
			Notification notification = new Notification(icon,tickerText,System.currentTimeMillis());
			notification.flags = Notification.FLAG_AUTO_CANCEL; 
			
			 Intent notificationIntent = new Intent(context, MsgCenterActivity.class);
			 notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			 // Request code 0 with FLAG_UPDATE_CURRENT makes every message reuse one
			 // PendingIntent. SINGLE_TOP avoids stacking a second MsgCenterActivity when one is
			 // already on top.
			 PendingIntent contentIntent = PendingIntent.getActivity(context, 0,notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			 notification.setLatestEventInfo(context, context.getResources().getString(R.string.app_name),strings[0], contentIntent);
			 
			 nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			 // The fixed id R.string.app_name makes each new message replace the previous
			 // notification instead of adding another.
			 nm.notify(R.string.app_name, notification);
			 
		} else if (intent.getAction()
				.equals("com.baidu.android.pushservice.action.RECEIVE")) {
			String method = intent
					.getStringExtra("method");
			int error = intent.getIntExtra("error_msg", 0);
			
			String content = "";
			
			if (intent.getByteArrayExtra("content") != null) {
				content = new String(
						intent.getByteArrayExtra("content"));
			}
			
			Log.d("PushMessageReceiver", "onMessage: enter : message=======================");
			Log.d("PushMessageReceiver", "onMessage: method : " + method);
			Log.d("PushMessageReceiver", "onMessage: result : " + error);
			Log.d("PushMessageReceiver", "onMessage: content : " + content);

			
		} else if (intent
				.getAction()
				.equals("com.baidu.android.pushservice.action.notification.CLICK")) {
			Log.d("PushMessageReceiver", "onMessage: enter : click===============================");
			Log.d("PushMessageReceiver", "intent=" + intent.toUri(0));

			Log.d("PushMessageReceiver", "EXTRA_EXTRA = "
					+ intent.getStringExtra("extra_extra_custom_content"));
			
		}
		
	}
}
