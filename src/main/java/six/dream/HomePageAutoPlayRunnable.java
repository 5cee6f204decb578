/*
 * This is the background loop behind the home page's automatic slideshow. It shares pagerIdle,
 * currentPageIndex and the handler with HomePageActivity. It has to run on its own thread, because
 * run() does not return until the activity is destroyed.
 */
package six.dream;

import android.os.Message;

/**
 * Runs until the activity is destroyed; while pagerIdle is set it keeps sending what=2 with the
 * current page index, then advances the slide.
 */
class HomePageAutoPlayRunnable implements Runnable{
	final HomePageActivity activity;
	HomePageAutoPlayRunnable(HomePageActivity activity){
		this.activity=activity;
	}
	public void run() {
		while(!activity.isDestroyed()){
			if(activity.pagerIdle){
				Message message = activity.handler.obtainMessage();
				// The index is read before advanceSlide(), so the message carries the page being
				// left.
				message.arg1=activity.currentPageIndex.get();
				message.what=2;
				activity.handler.sendMessage(message);
				activity.advanceSlide();
			}else{
				try{
					// While the pager is busy, the loop polls every 100 ms. An interrupt is
					// swallowed and the loop carries on until isDestroyed() is true.
					Thread.sleep(100);
				}catch(InterruptedException e){
				}
			}
		}
	}
	
}
