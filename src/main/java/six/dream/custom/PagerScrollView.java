/*
 * A ScrollView that stops intercepting a touch gesture once the gesture's total horizontal travel
 * exceeds its vertical travel, leaving such gestures to its children; otherwise interception
 * follows ScrollView.
 */
package six.dream.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class PagerScrollView extends ScrollView {
    public PagerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PagerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerScrollView(Context context) {
        super(context);
    }

    private float lastX, lastY, moveX, moveY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Travel is summed from each ACTION_DOWN, so every gesture starts at zero.
                moveX = moveY = 0;
                lastX = e.getX();
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = e.getX();
                float curY = e.getY();
                // The sums use absolute steps, so back-and-forth motion counts: moves of (5, 2)
                // then (4, 3) give 9 > 5 and the event is not intercepted.
                moveX += Math.abs(curX - lastX);
                moveY += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;

                // Mostly horizontal movement is left to the children
                if (moveX > moveY) {
                    return false;
                }
        }

        return super.onInterceptTouchEvent(e);
    }


}
