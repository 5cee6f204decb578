/*
 * A ScrollView whose single child can be dragged past the top or bottom edge and springs back on
 * release. Every touch passes through handleDrag before normal scrolling. At an edge, moves shift
 * the child's layout by half the finger travel, and the first such move records the child's bounds
 * in originalRect. On up or cancel, a non-empty rect means the child moved, and resetPosition
 * animates it back and empties the rect.
 */
package six.dream.custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class MoreScrollView extends ScrollView {

    // 拉动时内容View的初始位置
    private Rect originalRect = new Rect();

    /**
     * Set only in onFinishInflate, so without an inflated child it stays null and onTouchEvent
     * skips drag handling.
     */
    private View contentView;
    /**
     * Y of the previous move; it is not updated on ACTION_DOWN.
     */
    private float lastY;

    // 是否正在拉动
    private boolean isPulling = false;

    public MoreScrollView(Context context) {
        super(context);
    }
    public MoreScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 重置到初始位置 
     */
    public void resetPosition() {
        // Requires contentView to be set. The child is laid out back at once, and emptying the
        // rect makes isMoved false until the next edge drag.
        TranslateAnimation anim = new TranslateAnimation(0f, 0f, contentView.getTop(), originalRect.top);
        anim.setDuration(200);
        contentView.startAnimation(anim);
        contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
        originalRect.setEmpty();
    }

    /**
     * 处理拉移事件
     */
    public void handleDrag(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                float offsetY = lastY;
                float nowY = ev.getY();
                // Positive when the finger moves up.
                int deltaY = (int)(offsetY - nowY);

                if (!isPulling) {
                    // lastY still holds the previous gesture's last position on the first move, so
                    // that move is not applied.
                    deltaY = 0;
                }
                lastY = nowY;

                // 到达滑动边界时，内容随手指移动一半距离
                if (isAtEdge()) {

                    if (originalRect.isEmpty()) {
                        // 记录contentView初始位置
                        originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(),
                                contentView.getBottom());
                    }

                    android.util.Log.d("SettingScrollView", "矩形：" + contentView.getLeft() + "," + contentView.getTop() + ","
                            + contentView.getRight() + "," + contentView.getBottom());
                    // 随着手指滑动，重新计算contentView新的位置
                    contentView.layout(contentView.getLeft(), contentView.getTop() - deltaY / 2, contentView.getRight(),
                            contentView.getBottom() - deltaY / 2);
                }
                isPulling = true;
                break;
            }
            // 弹回初始位置
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {

                // 如果有移动
                if (isMoved()) {
                    // 开启动画将View的位置恢复到初始位置
                    resetPosition();
                }
                // 结束拉动
                isPulling = false;
                break;
            }
            default:
                break;
        }
    }

    /**
     * 获取ContentView移动位置
     * @return 是否移动
     */
    public boolean isMoved() {
        return !originalRect.isEmpty();
    }

    /**
     * 是否到达滑动边界
     */
    public boolean isAtEdge() {
        int measuredHeight = contentView.getMeasuredHeight();
        int height = getHeight();
        int moreHeight = measuredHeight - height;
        int scrollY = getScrollY();
        android.util.Log.d("SettingScrollView", "scrolly=" + scrollY);   
        // moreHeight is the child height minus the view height; a shorter child makes it negative,
        // so only scrollY 0 matches.
        if (scrollY == 0 || scrollY == moreHeight) {
            return true;
        }
        return false;
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (contentView != null) {
            handleDrag(ev);
        }
        // super still sees every event, so normal scrolling and flinging continue during the drag.
        return super.onTouchEvent(ev);
    }
}
