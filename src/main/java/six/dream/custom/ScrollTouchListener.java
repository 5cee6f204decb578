/*
 * Touch listener for a LazyScrollView. When the finger lifts and both its view and
 * onScrollListener are non-null, it posts message 1 to the scroll view's handler after 200 ms.
 * Returning false leaves the touch to normal scrolling.
 */
package six.dream.custom;

import android.view.MotionEvent;
import android.view.View;

class ScrollTouchListener implements View.OnTouchListener {
    final LazyScrollView scrollView;

    ScrollTouchListener(LazyScrollView scrollView)
    {
        this.scrollView = scrollView;
    }
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (scrollView.view != null && scrollView.onScrollListener != null) {
				scrollView.handler.sendMessageDelayed(scrollView.handler
						.obtainMessage(1), 200L);
			}
			break;
		}
		return false;
	}
}
