/*
 * An ImageView with rounded corners, made by erasing the four corners of its rendered image. draw
 * renders the view into an off-screen bitmap, cuts each corner with a DST_OUT paint, then copies
 * the bitmap to the real canvas. radiusX and radiusY, set once in init, size every corner.
 */
package six.dream.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import six.dream.R;

public class RoundAngleImageView extends ImageView {

    private Paint cornerPaint;
    private Paint bitmapPaint;
    private int radiusX = 5;
    private int radiusY = 5;

    public RoundAngleImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * With attributes, the radii come from the styleable in pixels and the fallback 5 is used as
     * raw pixels. Without attributes, 5 is scaled by density, so a density of 2 gives 10 px.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.roundAngleImageAttrs);
            radiusX = array.getDimensionPixelSize(0, radiusX);
            radiusY = array.getDimensionPixelSize(1, radiusY);
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            radiusX = (int) (radiusX * density);
            radiusY = (int) (radiusY * density);
        }

        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        // DST_OUT removes destination pixels wherever the path is drawn, so the corners become
        // transparent; the white color itself never shows.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        // A null transfer mode copies the finished bitmap with normal blending.
        bitmapPaint.setXfermode(null);
    }

    private void drawTopLeftCorner(Canvas canvas) {
        // Each corner path runs from one edge point along the two borders to the other edge point,
        // then arcs back on the quarter ellipse of a 2 * radiusX by 2 * radiusY box, enclosing the
        // area outside the curve. Here the arc starts at (radiusX, 0) at -90 degrees and sweeps
        // -90 to (0, radiusY).
        Path path1 = new Path();
        path1.moveTo(0, radiusY);
        path1.lineTo(0, 0);
        path1.lineTo(radiusX, 0);
        path1.arcTo(new RectF(0, 0, radiusX * 2, radiusY * 2), -90, -90);
        path1.close();
        canvas.drawPath(path1, cornerPaint);
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        Path path1 = new Path();
        path1.moveTo(0, getHeight() - radiusY);
        path1.lineTo(0, getHeight());
        path1.lineTo(radiusX, getHeight());
        path1.arcTo(new RectF(0, getHeight() - radiusY * 2, radiusX * 2 + 0, getHeight()), 90, 90);
        path1.close();
        canvas.drawPath(path1, cornerPaint);
    }

    private void drawBottomRightCorner(Canvas canvas) {
        Path path1 = new Path();
        path1.moveTo(getWidth() - radiusX, getHeight());
        path1.lineTo(getWidth(), getHeight());
        path1.lineTo(getWidth(), getHeight() - radiusY);
        path1.arcTo(
                new RectF(getWidth() - radiusX * 2, getHeight() - radiusY * 2, getWidth(),
                        getHeight()), 0, 90);
        path1.close();
        canvas.drawPath(path1, cornerPaint);
    }

    private void drawTopRightCorner(Canvas canvas) {
        Path path1 = new Path();
        path1.moveTo(getWidth(), radiusY);
        path1.lineTo(getWidth(), 0);
        path1.lineTo(getWidth() - radiusX, 0);
        path1.arcTo(new RectF(getWidth() - radiusX * 2, 0, getWidth(), radiusY * 2 + 0), -90, 90);
        path1.close();
        canvas.drawPath(path1, cornerPaint);
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing into a bitmap lets DST_OUT erase only the view's own pixels, not whatever is
        // already on the window's canvas. A new ARGB_8888 bitmap is made and recycled on each
        // draw.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        super.draw(bitmapCanvas);

        drawTopLeftCorner(bitmapCanvas);
        drawTopRightCorner(bitmapCanvas);
        drawBottomLeftCorner(bitmapCanvas);
        drawBottomRightCorner(bitmapCanvas);

        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        bitmap.recycle();
    }
}
