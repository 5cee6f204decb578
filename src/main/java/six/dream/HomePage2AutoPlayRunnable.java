package six.dream;

import android.os.Message;

class HomePage2AutoPlayRunnable implements Runnable {

	final HomePage2Activity owner;

	HomePage2AutoPlayRunnable(HomePage2Activity owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		while (!owner.isDestroyed()) {
			// Posts the current page as message 2, then advances; sends nothing while
			// autoPlay is false.
			if (owner.autoPlay) {
				Message message = owner.handler.obtainMessage();
				message.arg1 = owner.currentSlide.get();
				message.what = 2;
				owner.handler.sendMessage(message);
				owner.nextSlide();
			} else {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
		}
	}

}
