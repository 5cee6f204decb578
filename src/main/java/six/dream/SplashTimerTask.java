package six.dream;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {
	final SixdreamActivity activity;

	SplashTimerTask(SixdreamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Runs on the timer thread. It posts 10010 so the toast is shown by SixdreamHandler on its own
		// thread.
		activity.handler.sendEmptyMessage(10010);// 提示网络不畅
	}
}
