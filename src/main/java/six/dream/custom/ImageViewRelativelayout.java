/*
 * A RelativeLayout whose constructors all run the same setup, making it focusable, clickable and
 * enabled with a white background, so it takes touches and shows a white surface even when it has
 * no clickable children.
 */
package six.dream.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import six.dream.util.BitmapCache2;

public class ImageViewRelativelayout extends RelativeLayout {
    private Context context;
    private BitmapCache2 bitmapCache;

    public ImageViewRelativelayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public ImageViewRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ImageViewRelativelayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Runs after super has applied the XML attributes, so the white background and clickable state
     * replace values from the layout.
     */
    private void initView() {
        bitmapCache = new BitmapCache2();
        this.setFocusable(true);
        this.setClickable(true);
        this.setEnabled(true);
        this.setBackgroundColor(Color.WHITE);
    }

}
