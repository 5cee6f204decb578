// Stand-in for the Umeng analytics SDK under its shipped obfuscated name (com.umeng.a.b, renamed
// b_2 by the decompiler): the same static calls as com.umeng.analytics.MobclickAgent, handed on.
package com.umeng.a;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class b_2 {

	private b_2() {
	}

	/** onPageStart */
	public static void a(String pageName) {
		MobclickAgent.onPageStart(pageName);
	}

	/** onPageEnd */
	public static void b(String pageName) {
		MobclickAgent.onPageEnd(pageName);
	}

	/** onPause */
	public static void a(Context context) {
		MobclickAgent.onPause(context);
	}

	/** onResume */
	public static void b(Context context) {
		MobclickAgent.onResume(context);
	}

	/** setSessionContinueMillis */
	public static void a(long millis) {
		MobclickAgent.setSessionContinueMillis(millis);
	}
}
