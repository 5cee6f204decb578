// Stand-in for ShareSDK's WeChat message (cn.sharesdk.wechat.utils.WXMediaMessage): the media
// object it carries.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

	/** The content of a message; WXAppExtendObject is the app's own kind. */
	public interface IMediaObject {
	}

	/**
	 * Lacks ShareSDK's title, description and thumbData fields.
	 */
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
