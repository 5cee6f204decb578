/*
 * On click, opens the target of the Slide held since construction by passing its link, title and
 * type, with the stored Context, to CommonUtils.openTarget.
 */
package six.dream.listener;

import android.content.Context;
import android.view.View;

import six.dream.model.Slide;
import six.dream.util.CommonUtils;

/**
 * 轮播图点击监听器
 */
public class SlideClickListener implements View.OnClickListener
{
	private Context context;
	private Slide slide;
	public SlideClickListener(Context context,Slide slide)
	{
		this.slide=slide;
		this.context=context;
	}
	@Override
	public void onClick(View v) 
	{
		CommonUtils.openTarget(context, slide.getLink(),slide.getTitle(), slide.getType());
	}
}
