/*
 * A ProgressBar that draws a white text label centered over itself after the bar is drawn.
 * setProgress refreshes the label through updateLoadingText before handing the value to
 * ProgressBar. onDraw picks the label's text size from the screen width.
 */
package six.dream.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressBarForText extends ProgressBar {

	Paint textPaint;
	String loadingText;
	
	Context context;
	
	public ProgressBarForText(Context context) {
		super(context);

		this.context = context;

		initPaint();
	}
	
	public ProgressBarForText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaint();
	}
	
	public ProgressBarForText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
		initPaint();
	}
	
	private void initPaint() {
		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
	}
	
	/**
	 * Sets the same fixed label for every progress value; this is the only place loadingText is
	 * assigned.
	 */
	private void updateLoadingText(int progress) {
		loadingText = "加载中...";
	}
	
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Rect textBounds = new Rect();
		textPaint.getTextBounds(loadingText, 0, loadingText.length(), textBounds);

		// Size tiers by screen width in pixels: 800 and up gives 25, 540 to 799 gives 18, and
		// anything below gives 12, so a 720 px screen uses 18.
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		if (screenWidth >= 800) {
			textPaint.setTextSize(25);
		}
		else if (screenWidth >= 540) {
			textPaint.setTextSize(18);
		}
		else {
			textPaint.setTextSize(12);
		}
		
		// Subtracting the text bounds' center from the view's center puts the middle of the text
		// at the middle of the bar.
		int x = getWidth() / 2 - textBounds.centerX();
        int y = getHeight() / 2 - textBounds.centerY();
        canvas.drawText(loadingText, x, y, textPaint);
        
	}
	
	@Override
    public synchronized void setProgress(int progress) {
        updateLoadingText(progress);
        super.setProgress(progress);
    }
}
