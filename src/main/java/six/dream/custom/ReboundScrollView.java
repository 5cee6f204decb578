/*
 * A ScrollView whose single child can be dragged past the top or bottom edge and springs back when
 * the finger lifts. onTouchEvent passes each event to handleTouch, which shifts the child's layout
 * by half the finger movement while isAtEdge holds. The first such shift stores the child's
 * original bounds in originalRect. On release, resetPosition animates back and clears
 * originalRect, which is what hasMoved checks.
 */
package six.dream.custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ReboundScrollView extends ScrollView {
    private Rect originalRect = new Rect();
    private View contentView;
    private float lastY;
    private boolean isPulling = false;

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetPosition() {
        // The animation runs from the dragged top to the stored top over 200 ms, while the layout
        // is restored at once.
        TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
        anim.setDuration(200);
        contentView.startAnimation(anim);
        contentView.layout(originalRect.left, originalRect.top, originalRect.right,
                originalRect.bottom);

        originalRect.setEmpty();
    }

    public void handleTouch(MotionEvent e) {
        int deltaY;

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
            default:
                break;
            case MotionEvent.ACTION_MOVE:
                float curY = e.getY();
                deltaY = (int) (lastY - curY);
                // lastY is not recorded on ACTION_DOWN, so the first move of each gesture only
                // saves the finger position and shifts nothing.
                if (!isPulling) {
                    deltaY = 0;
                }
                lastY = curY;
                if (isAtEdge()) {
                    if (originalRect.isEmpty()) {
                        originalRect.set(contentView.getLeft(), contentView.getTop(),
                                contentView.getRight(), contentView.getBottom());
                    }

                    // Moving by half the delta gives drag resistance: a 40 px pull down makes
                    // deltaY -40 and lowers the child by 20 px.
                    contentView.layout(contentView.getLeft(), contentView.getTop() - deltaY / 2,
                            contentView.getRight(), contentView.getBottom() - deltaY / 2);
                }
                isPulling = true;
                break;
            case MotionEvent.ACTION_UP:
                if (hasMoved()) {
                    resetPosition();
                }
                isPulling = false;
                break;

        }
    }

    /**
     * 判断是否发生了移动
     */
    public boolean hasMoved() {
        return !originalRect.isEmpty();
    }

    /**
     * 判断是否到达底部或顶部
     */
    public boolean isAtEdge() {
        // offset is the largest scroll position, so the test is true at the very top or exactly at
        // the bottom.
        int offset = contentView.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        if (scrollY == 0 || scrollY == offset) {
            return true;
        }
        return false;
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            // Only the first child is tracked; without a child, touches skip handleTouch.
            contentView = getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (contentView != null) {
            handleTouch(e);
        }
        return super.onTouchEvent(e);
    }
}
