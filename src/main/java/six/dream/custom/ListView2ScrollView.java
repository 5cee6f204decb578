/*
 * A ListView for use inside a ScrollView: it ignores the height limit it is given and measures
 * tall enough to show every row, leaving scrolling to the outer view.
 */
package six.dream.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListView2ScrollView extends ListView {

    public ListView2ScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ListView2ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView2ScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top two MeasureSpec bits hold the mode, so the size is shifted to fit; AT_MOST takes
        // only the height the rows need.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
