// Stand-in for the Baidu push SDK (com.baidu.android.pushservice.PushManager): the app only starts
// the push work. No push server is reached; startWork records that the work started and with which
// key. Push messages reach the app as the broadcasts its receiver.PushMessageReceiver handles
// (action com.baidu.android.pushservice.action.MESSAGE, String extra "message_string" as
// "title:content"), which a test can send itself.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	/** Whether startWork was called (read by tests). */
	public static volatile boolean workStarted;
	/** The login type of the last startWork (0: api key). */
	public static volatile int lastLoginType;
	/** The api key of the last startWork. */
	public static volatile String lastApiKey;

	private PushManager() {
	}

	public static void startWork(Context context, int loginType, String apiKey) {
		lastLoginType = loginType;
		lastApiKey = apiKey;
		workStarted = true;
	}
}
