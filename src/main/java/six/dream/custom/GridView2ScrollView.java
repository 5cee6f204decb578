/*
 * A GridView for use inside a ScrollView: it ignores the height limit it is given and measures
 * tall enough to show every row, leaving scrolling to the outer view.
 */
package six.dream.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridView2ScrollView extends GridView {

    public GridView2ScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GridView2ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridView2ScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by 2 keeps the size out of the two top bits that MeasureSpec uses for the
        // mode; AT_MOST lets the grid take only the height its rows need.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
