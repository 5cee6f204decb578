/*
 * Touch listener for HomePageActivity's horizontal class scroller. On each move event it
 * recomputes the farthest scroll offset and swaps the left and right arrow images by whether the
 * view is at the start, at the end, or in between.
 */
package six.dream;

import android.view.MotionEvent;
import android.view.View;

class ScrollArrowTouchListener implements View.OnTouchListener {
	final HomePageActivity activity;
	ScrollArrowTouchListener(HomePageActivity activity){
		this.activity=activity;
	}
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_MOVE:
			// maxScrollX is the grid width minus the visible scroll view width, e.g. 900 - 600 =
			// 300.
			activity.maxScrollX = activity.classGridView.getWidth() - activity.classesScrollView.getWidth();
			if (v.getScrollX() == 0) {
				activity.classLeftArrow.setImageResource(R.drawable.left_1);
			} else if (v.getScrollX() != 0 && v.getScrollX() == activity.maxScrollX) {
				activity.classRightArrow.setImageResource(R.drawable.right_2);
			} else {
				activity.classLeftArrow.setImageResource(R.drawable.left_2);
				activity.classRightArrow.setImageResource(R.drawable.right_1);
			}

			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the scroll view still scrolls.
		return false;
	}
	
}
