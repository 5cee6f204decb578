/*
 * Opens a URL on click through CommonUtils.openTarget, passing an empty title and type 1.
 */
package six.dream.listener;

import android.content.Context;
import android.view.View;

import six.dream.util.CommonUtils;

/**
 * url链接
 */
public class UrlClickListener implements View.OnClickListener
{
	private Context context;
	private String url;
	public UrlClickListener(Context context,String url)
	{
		this.context=context;
		// Null is stored as an empty string, so openTarget never gets a null link from this class.
		this.url=url==null?"":url;
	}
	@Override
	public void onClick(View v) 
	{
		CommonUtils.openTarget(context, url,"", 1);
	}

}
