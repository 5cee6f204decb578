// Stand-in for ShareSDK's WeChat app-extension media object (cn.sharesdk.wechat.utils.WXAppExtendObject):
// the app's own data, extInfo.
package cn.sharesdk.wechat.utils;

/**
 * Lacks WeChat's filePath and fileData fields.
 */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

	public String extInfo;

	public WXAppExtendObject() {
	}

	public WXAppExtendObject(String extInfo) {
		this.extInfo = extInfo;
	}
}
