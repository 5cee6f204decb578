package six.dream;

import android.os.Message;

class HomePage3AutoPlayRunnable implements Runnable {

	final HomePage3Activity owner;

	HomePage3AutoPlayRunnable(HomePage3Activity owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		while (!owner.isDestroyed()) {
			// Posts the current page as message 2, then advances; sends nothing while
			// autoPlay is false.
			if (owner.autoPlay) {
				Message message = owner.handler.obtainMessage();
				message.arg1 = owner.pageIndex.get();
				message.what = 2;
				owner.handler.sendMessage(message);
				owner.advancePageIndex();
			} else {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
		}
	}

}
