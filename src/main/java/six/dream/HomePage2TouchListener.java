/*
 * Swaps the left and right arrow images of the horizontally scrolling class strip while it is
 * dragged. It always returns false, so the view still handles the touch itself.
 */
package six.dream;

import android.view.MotionEvent;
import android.view.View;

class HomePage2TouchListener implements View.OnTouchListener {

	final HomePage2Activity owner;

	HomePage2TouchListener(HomePage2Activity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The furthest scroll is the grid's width less the scroll view's width; for example,
			// 900 and 480 give 420.
			owner.maxScrollX = owner.classGrid.getWidth()
					- owner.classesScroll.getWidth();
			// At the left edge only the left arrow changes, and the right arrow keeps whatever
			// image it had.
			if (v.getScrollX() == 0) {
				owner.classLeft.setImageResource(R.drawable.left_1);
				return false;
			}
			if (v.getScrollX() != 0 && v.getScrollX() == owner.maxScrollX) {
				owner.classRight.setImageResource(R.drawable.right_2);
				return false;
			}
			owner.classLeft.setImageResource(R.drawable.left_2);
			owner.classRight.setImageResource(R.drawable.right_1);
			break;
		default:
			break;
		}
		return false;
	}

}
