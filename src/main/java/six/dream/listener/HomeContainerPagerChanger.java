/*
 * Reports ViewPager page selection to a Handler: onPageSelected posts a message whose arg1 is the
 * newly selected position and whose what is 999. The scroll and scroll-state callbacks do nothing,
 * and with a null handler selections are dropped.
 */
package six.dream.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

/**
 * 首页ViewPager滑动监听器
 */
public class HomeContainerPagerChanger implements ViewPager.OnPageChangeListener
{
	private int page=0;//页码
	private int index;//每一宫格的唯一标识    2*cursorOffset+cursorWidth
	private ImageView indicator;//指示器
	private Handler handler;//消息传递器
	private Message message;//消息通知器
	
	public HomeContainerPagerChanger(Context context,int cursorOffset,int cursorWidth,ImageView view,Handler handler)
	{
		// Unique only while cursorWidth is 0 or 1; for example, cursorOffset 3 and cursorWidth 1 give 7.
		this.index=2*cursorOffset+cursorWidth;
		this.indicator=view;
		this.handler=handler;
	}
	
	
	@Override
	public void onPageScrollStateChanged(int state) 
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
	{
	}

	@Override
	public void onPageSelected(int position) 
	{
		// 通知选中的页码
		if(handler!=null)
		{
			// obtainMessage takes a pooled Message already targeted at this handler, and
			// sendMessage only queues it, so the handler sees the position later on its own looper
			// thread.
			message=handler.obtainMessage();
			message.arg1=position;
			message.what=999;
			handler.sendMessage(message);
		}
	}

}
