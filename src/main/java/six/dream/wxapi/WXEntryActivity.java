/*
 * Handles WeChat callbacks through the ShareSDK handler activity. A request from WeChat brings
 * this app up through its own launch intent. An app-extend message shows its extInfo text as a
 * short toast.
 */
package six.dream.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

	/**
	 * 收到微信的请求时启动本应用
	 * 
	 * @param msg xml解析出的{@link WXMediaMessage}对象
	 */
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
		startActivity(iLaunchMyself);
	}

	/**
	 * 在注册SSO之后，需要继承此抽象方法，来处理微信的WXMediaMessage.WXAppExtendObject.extInfo数据
	 * 
	 * @param msg xml解析出的{@link WXMediaMessage}对象
	 */
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // A missing message, a missing media object, or any other media type is ignored.
        if (msg != null && msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {  
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;  
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();  
        }
	}

}
