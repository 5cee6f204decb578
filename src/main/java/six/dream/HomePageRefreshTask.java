package six.dream;

import android.os.Message;

/**
 * Runs until the activity is destroyed; while pagerIdle is set it keeps sending what=2 with the
 * current page index, then advances the slide.
 */
class HomePageRefreshTask implements Runnable{
	final HomePageActivity activity;
	HomePageRefreshTask(HomePageActivity activity){
		this.activity=activity;
	}
	public void run() {
		while(!activity.isDestroyed()){
			if(activity.pagerIdle){
				Message msg2 = activity.handler.obtainMessage();
				// The index is read before advanceSlide(), so the message carries the page being
				// left.
				msg2.arg1=activity.currentPageIndex.get();
				msg2.what=2;
				activity.handler.sendMessage(msg2);
				activity.advanceSlide();
			}else{
				try{
					Thread.sleep(100);
				}catch(InterruptedException e){
				}
			}
		}
	}
	
}
