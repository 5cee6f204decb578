// Stand-in for ShareSDK's WeChat callback activity (cn.sharesdk.wechat.utils.WechatHandlerActivity).
// WeChat starts the app's wxapi.WXEntryActivity with the request in the intent's extras; this reads
// them as the SDK would and calls onGetMessageFromWXReq (WeChat asks the app for a message) or
// onShowMessageFromWXReq (WeChat shows a message of the app, whose WXAppExtendObject carries the
// app's extInfo), then finishes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

	/** Intent extra (int): the WeChat command, one of the two values below. */
	public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
	/** Command: WeChat asks the app for a message to send. */
	public static final int COMMAND_GETMESSAGE_FROM_WX = 3;
	/** Command: WeChat shows a message that the app sent. */
	public static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;
	/** Intent extra (String): the message's WXAppExtendObject.extInfo; without it there is no media object. */
	public static final String EXTRA_EXT_INFO = "_wxappextendobject_extInfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			WXMediaMessage msg = new WXMediaMessage();
			if (intent.hasExtra(EXTRA_EXT_INFO)) {
				msg.mediaObject = new WXAppExtendObject(intent.getStringExtra(EXTRA_EXT_INFO));
			}
			switch (intent.getIntExtra(EXTRA_COMMAND_TYPE, 0)) {
			case COMMAND_GETMESSAGE_FROM_WX:
				onGetMessageFromWXReq(msg);
				break;
			case COMMAND_SHOWMESSAGE_FROM_WX:
				onShowMessageFromWXReq(msg);
				break;
			}
		}
		finish();
	}

	/** WeChat asks the app for a message; subclasses answer. */
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	/** WeChat shows a message of the app; subclasses handle its extInfo. */
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
