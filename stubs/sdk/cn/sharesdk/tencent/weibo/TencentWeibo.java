// Stand-in for ShareSDK's Tencent Weibo platform (cn.sharesdk.tencent.weibo.TencentWeibo): its name
// only.
package cn.sharesdk.tencent.weibo;

/**
 * Not a Platform subclass, unlike ShareSDK's.
 */
public class TencentWeibo {

	public static final String NAME = "TencentWeibo";

	private TencentWeibo() {
	}
}
