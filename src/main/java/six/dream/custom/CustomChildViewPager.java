/*
 * A ViewPager meant to sit inside another scrolling parent. It takes every touch gesture for
 * itself and asks its parent not to intercept on down and move. A release within 15 px
 * horizontally of the press point counts as a tap: it is reported to an optional TapListener and
 * the up event is consumed. Any other release goes on to normal ViewPager paging.
 */
package six.dream.custom;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义一个child viewpager 处理滑动事件
 */
public class CustomChildViewPager extends ViewPager {
    /**
     * downPoint holds the ACTION_DOWN position; currentPoint is overwritten by every event, so at
     * ACTION_UP it holds the release position.
     */
    PointF downPoint = new PointF();
    PointF currentPoint = new PointF();

    TapListener tapListener;

    public CustomChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomChildViewPager(Context context) {
        super(context);
    }

    /**
     * Does nothing when no listener is set.
     */
    public void dispatchTap() {
        if (tapListener != null) {
            tapListener.onTap();
        }
    }

    public void setTapListener(TapListener tapListener) {
        this.tapListener = tapListener;
    }

    public interface TapListener {
        public void onTap();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event sends the whole gesture, down included, to this view's
        // onTouchEvent instead of to the page views.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        currentPoint.x = ev.getX();
        currentPoint.y = ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.x = ev.getX();
            downPoint.y = ev.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Repeated on each move so the parent keeps leaving the drag to this pager.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Only horizontal travel matters: down at x=100 and up at x=88 gives 85 <= 88, a tap; up
        // at x=80 falls through to super.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (downPoint.x == currentPoint.x) {
                dispatchTap();
                return true;
            } else if (downPoint.x > currentPoint.x) {
                if ((downPoint.x-15) <= currentPoint.x) {
                    dispatchTap();
                    return true;
                }
            } else {
                if ((downPoint.x+15) >= currentPoint.x) {
                    dispatchTap();
                    return true;
                }
            }
        }
        // Non-tap releases and all other events reach ViewPager for paging.
        return super.onTouchEvent(ev);
    }

}
