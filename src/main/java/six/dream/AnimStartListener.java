/*
 * Starts the activity's login animation before each draw while registered, and returns true so
 * that frame still draws.
 */
package six.dream;

import android.view.ViewTreeObserver;

class AnimStartListener implements ViewTreeObserver.OnPreDrawListener {
	final SixdreamActivity activity;

	AnimStartListener(SixdreamActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreDraw() {
		activity.loginAnimation.start();
		return true;
	}
}
