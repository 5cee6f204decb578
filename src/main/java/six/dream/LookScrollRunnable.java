/*
 * Scrolls the look screen's scroll view back to its top when run.
 */
package six.dream;

import android.widget.ScrollView;

class LookScrollRunnable implements Runnable {

	final LookActivity owner;

	LookScrollRunnable(LookActivity owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.scrollView.fullScroll(ScrollView.FOCUS_UP);
	}

}
