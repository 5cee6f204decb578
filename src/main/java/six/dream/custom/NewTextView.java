/*
 * Draws its text one character at a time with its own line wrapping instead of TextView's layout,
 * then sets its own height to fit the lines it drew. The constructor reads size, color, padding
 * and margin from styled attributes and sets up two paints. onDraw measures each character with
 * the text paint, wraps when the remaining width is too small, and asks isHighlighted whether to
 * draw that character with the highlight paint. Highlight ranges come from highlightRanges, a JSON
 * array of [start, end] pairs; while it is null nothing is highlighted.
 */
package six.dream.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

import six.dream.R;

public class NewTextView extends TextView {

    private final String packageName = "six.dream";
    private float textSize;
    private int textColor;
    private float availableWidth;
    private float paddingRight;
    private float paddingLeft;
    private float marginRight;
    private float marginLeft;
    private float letterSpacing;
    private float lineSpacing;
    private String text;
    private Paint textPaint = new Paint();
    private Paint highlightPaint = new Paint();

    private JSONArray highlightRanges;

    public NewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        letterSpacing = 0;
        lineSpacing = 1.3f;

        // Read straight from the android:text attribute; onDraw replaces it with getText() before
        // every drawing pass.
        text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.textViewAttrs);

        // Values are read by styleable index, and the second argument of each call is the fallback
        // used when the attribute is absent, e.g. a 32 px text size.
        textSize = array.getDimension(2, 32);
        textColor = array.getColor(3, Color.BLACK);
        paddingLeft = array.getDimension(5, 16);
        paddingRight = array.getDimension(6, 16);
        marginLeft = array.getDimension(7, 0);
        marginRight = array.getDimension(8, 0);

        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setTextSize(textSize);
        highlightPaint.setColor(Color.BLACK);
    }

    /**
     * Treats each pair as a half-open range, so [3, 5] highlights positions 3 and 4 only. The
     * first matching pair ends the search, and a malformed entry throws JSONException to the
     * caller.
     */
    public boolean isHighlighted(int currentPosition) throws JSONException {
        boolean result = false;
        if (highlightRanges != null) {
            int amountSets = highlightRanges.length();
            for (int i = 0; i < amountSets; i++) {
                JSONArray r = highlightRanges.getJSONArray(i);
                int s = r.getInt(0);
                int e = r.getInt(1);
                int endPosition = e - 1;
                if (currentPosition >= s && currentPosition <= endPosition) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        View p = (View) getParent();
        // Width left for glyphs is the parent's measured width minus both paddings and both
        // margins, e.g. 720 - 16 - 16 - 0 - 0 = 688 px with the defaults.
        availableWidth = p.getMeasuredWidth() - paddingLeft - paddingRight - marginLeft - marginRight;

        text = this.getText().toString();

        if (text != null) {
            float currentX = 0;
            int currentLine = 0;

            char[] textChar = text.toCharArray();
            for (int i = 0; i < textChar.length; i++) {
                float charWidth = textPaint.measureText(textChar, i, 1);

                boolean wrapLine = false;
                // A newline starts the next line and is neither drawn nor added to currentX.
                if (textChar[i] == '\n') {
                    currentLine++;
                    currentX = 0;
                    continue;
                }
                else if (availableWidth - currentX < charWidth) {
                    wrapLine = true;
                }

                if (wrapLine) {
                    currentLine++;
                    currentX = 0;
                }

                boolean isHighlight = false;
                try {
                    isHighlight = isHighlighted(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (isHighlight) {
                    // The baseline of line n is (n + 1) * textSize * lineSpacing, so with 32 px
                    // text the lines sit at 41.6, 83.2 and so on.
                    canvas.drawText(textChar, i, 1, paddingLeft + currentX, (currentLine + 1) * textSize * lineSpacing,
                            highlightPaint);
                }
                else {
                    canvas.drawText(textChar, i, 1, paddingLeft + currentX, (currentLine + 1) * textSize * lineSpacing,
                            textPaint);
                }

                // Non-ASCII characters other than these punctuation marks get the extra letter spacing
                if (textChar[i] > 127 && textChar[i] != '、' && textChar[i] != '，' && textChar[i] != '。'
                    && textChar[i] != '：' && textChar[i] != '！') {
                    currentX = currentX + charWidth + letterSpacing;
                }
                else {
                    currentX = currentX + charWidth;
                }
            }

            // Height covers every line plus 10 px, e.g. two lines of 32 px text give (2 * 32) *
            // 1.3 + 10 = 93.2, cut to 93. setHeight requests a new layout, so the height takes
            // effect on a later pass.
            int height = (int) (((currentLine + 1) * (int) textSize) * lineSpacing + 10);
            setHeight(height);
        }
    }
}
