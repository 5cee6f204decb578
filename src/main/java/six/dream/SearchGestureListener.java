/*
 * Reshuffles the search keyword display on a fling. The flow is cleared and refilled from the
 * owner's keywords. It is shown in mode 2 when the fling ends left of or at its start, and in mode
 * 1 when it ends further right.
 */
package six.dream;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SearchGestureListener extends GestureDetector.SimpleOnGestureListener {

	final SearchActivity owner;

	SearchGestureListener(SearchActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true from onDown lets the gesture detector go on to report the fling.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1,
			MotionEvent e2,
			float velocityX, float velocityY) {
		owner.keywordsFlow.clear();
		SearchActivity.fillKeywords(owner.keywordsFlow, owner.keywords);
		if (e1.getX() >= e2.getX()) {
			owner.keywordsFlow.show(2);
		} else {
			owner.keywordsFlow.show(1);
		}

		return super.onFling(e1, e2, velocityX, velocityY);
	}

}
