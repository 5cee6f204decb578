/*
 * A ViewPager that treats any HorizontalScrollView under the touch as able to scroll, so a drag
 * over one moves that view instead of turning the page.
 */
package six.dream.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomViewPager(Context context) {
        super(context);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Returns true whatever dx is, even when the HorizontalScrollView is already at its edge.
        if (v instanceof HorizontalScrollView) {
            return true;
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }

}
