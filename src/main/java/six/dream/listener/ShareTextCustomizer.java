/*
 * ShareSDK callback that, for Sina Weibo and Tencent Weibo only, sets the share text to
 * PathConfig.shareText and PathConfig.shareUrl joined by one space; for any other platform the
 * parameters are left as they came.
 */
package six.dream.listener;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import six.dream.util.PathConfig;

/**
 * 分享内容定制
 * 新浪微博和腾讯微博平台的分享文案取自PathConfig
 */
public class ShareTextCustomizer implements ShareContentCustomizeCallback
{
	@Override
	public void onShare(Platform platform, Platform.ShareParams shareParams) 
	{
		if(SinaWeibo.NAME.equals(platform.getName()))
		{
			shareParams.text=PathConfig.shareText+" "+PathConfig.shareUrl;
		}
		else if (TencentWeibo.NAME.equals(platform.getName())) 
		{
			shareParams.text=PathConfig.shareText+" "+PathConfig.shareUrl;
		}
	}

}
