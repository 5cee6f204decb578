/*
 * Keeps a pager's shared index, its dot indicators and a Handler in step with the selected page.
 * Each of the three is optional and is skipped when null.
 */
package six.dream.custom;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.concurrent.atomic.AtomicInteger;

import six.dream.R;

public class ViewPageOnPagerChanger implements ViewPager.OnPageChangeListener {
	private AtomicInteger pageIndex;
	private ImageView[] indicators;
	private Handler handler;
	
	public ViewPageOnPagerChanger(AtomicInteger pageIndex,
			ImageView[] indicators, Handler handler) {
		this.pageIndex=pageIndex;
		this.indicators=indicators;
		this.handler=handler;
	}
	@Override
	public void onPageScrollStateChanged(int state) {}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	@Override
	public void onPageSelected(int position) {
		if(pageIndex!=null){
			// The AtomicInteger is passed in, so whoever holds it sees the current page.
			pageIndex.getAndSet(position);
		}
		
		// Example with three dots and position 1: dot 1 is lit, and dots 0 and 2 are dimmed.
		for(int i=0;indicators!=null&&i<indicators.length;i++) {
			indicators[position].setBackgroundResource(R.drawable.gallery_radio_on); //亮
            if (position != i) {
            	indicators[i].setBackgroundResource(R.drawable.gallery_radio_off); //灰暗
            }
        }
		
		if(handler!=null){
			// Message 501 carries the page in arg1; arg2 is always 0.
			Message message=handler.obtainMessage(501, position, 0);
			handler.sendMessage(message);
		}
	}

}
