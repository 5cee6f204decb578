/*
 * Loops until the look screen is destroyed. While auto-scroll is on, it posts the current slide as
 * message 22 and advances. Otherwise it sleeps 100 ms between checks.
 */
package six.dream;

import android.os.Message;

class LookAutoPlayRunnable implements Runnable {

	final LookActivity owner;

	LookAutoPlayRunnable(LookActivity owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		while (!owner.isDestroyed()) {
			if (owner.autoScroll) {
				Message message = owner.handler.obtainMessage();
				message.arg1 = owner.currentSlide.get();
				message.what = 22;
				owner.handler.sendMessage(message);
				// Advancing right after sending means the next pass posts the following slide.
				owner.advanceSlide();
			} else {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
		}
	}

}
