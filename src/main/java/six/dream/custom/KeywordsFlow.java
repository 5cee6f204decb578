/*
 * Shows up to 15 keyword strings as TextViews placed at random positions, colors and sizes,
 * animating them in from or out toward the center. Callers add words with addKeyword and then call
 * show. show animates the current children out and calls populate, which builds new TextViews once
 * the view has a size and splits them into an upper and a lower group. layoutItems pulls far-flung
 * items of each group toward the center before adding them. onGlobalLayout records size changes
 * and retries populate, so a show issued before the first layout still appears later.
 */
package six.dream.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.Random;
import java.util.Vector;

public class KeywordsFlow extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Static and reassigned by every init, so all instances share the animations built by the most
     * recently constructed one.
     */
    private static AlphaAnimation fadeIn;
    private static AlphaAnimation fadeOut;

    private static ScaleAnimation scaleUp;
    private static ScaleAnimation scaleDown;
    private static ScaleAnimation growIn;
    private static ScaleAnimation shrinkOut;
    private static Interpolator interpolator;

    /**
     * Public arguments to show; each selects a pair of the private animation styles below.
     */
    public static final int ANIMATION_OUT = 1;
    public static final int ANIMATION_IN = 2;

    /**
     * Styles for createAnimation: IN flies inward from twice the distance while shrinking from
     * double size, OUT_SCALE flies outward while growing, OUT shrinks into the center, IN_SCALE
     * grows out of the center.
     */
    private static final int IN = 1;
    private static final int OUT = 4;
    private static final int OUT_SCALE = 2;
    private static final int IN_SCALE = 3;
    public static final int MAX = 15;

    private Random random;
    private Vector<String> keywords;

    /**
     * Time of the last successful populate; show does nothing again until duration ms have passed.
     */
    private long lastLayoutTime;
    private int flowWidth;
    private int flowHeight;

    private long duration;
    /**
     * Set by show and cleared by populate, so the views are built once per show even if several
     * layout passes follow.
     */
    private boolean layoutPending;
    /**
     * Styles chosen by the last show: animateIn is used by layoutItems, animateOut by
     * animateExisting.
     */
    private int animateIn;
    private int animateOut;
    /**
     * Given to each keyword TextView, because the overridden setOnClickListener never registers on
     * the frame itself.
     */
    private OnClickListener clickListener;

    public KeywordsFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeywordsFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public KeywordsFlow(Context context) {
        super(context);
        init();
    }

    /**
     * Orders the first num items by tag[3], their distance from the vertical center, nearest
     * first. min stays at i, so any later item that is smaller is swapped straight into position
     * i, and each pass leaves the smallest remaining item there.
     */
    private void sortByDistance(LinkedList<TextView> items, int num) {
        int min;
        TextView tmp;
        for (int i = 0; i < num; i++) {
            min = i;
            for (int j = i + 1; j < num; j++) {
                if (((int[])items.get(j).getTag())[3] < ((int[])items.get(min).getTag())[3]) {
                    tmp = items.get(min);
                    items.set(min, items.get(j));
                    items.set(j, tmp);
                }
            }
        }
    }

    /**
     * Places one group, working outward from the center. Each item looks back for the nearest
     * already-placed item on the same side whose horizontal span overlaps its own. The gap is the
     * vertical distance to that item, or to the center if there is none. A close overlap gives a
     * gap of 0, so the item stays put.
     */
    private void layoutItems(LinkedList<TextView> items, int centerWidth, int centerHeight, int offset) {
        int num = items.size();
        sortByDistance(items, num);

        for (int i = 0; i < num; i++) {
            TextView view = items.get(i);
            int[] params = (int[])view.getTag();
            int yOffset = params[1] - centerHeight;
            int yDistance = Math.abs(yOffset);
            int gap = yDistance;

            // 找到前面同侧且横向重叠的词，按它们的纵向距离决定偏移
            for (int j = i - 1; j >= 0; j--) {
                int[] param = (int[])items.get(j).getTag();
                int otherLeft = param[0];
                int otherRight = param[2] + otherLeft;
                if ((param[1] - centerHeight) * yOffset > 0
                        && withInRange(otherLeft, otherRight, params[0], params[0] + params[2])) {
                    int distance = Math.abs(params[1] - param[1]);
                    if (distance > offset) {
                        gap = distance;
                    } else if (yDistance > 0) {
                        gap = 0;
                    }
                    break;
                }
            }

            // 距离超过边距时向中心方向随机移动
            if (gap > offset) {
                // yOffset is nonzero here, because an item on the center line keeps gap 0.
                // Example: offset 40 and gap 100 give an excess of 60, so the item moves 30 to 59
                // px toward the center.
                int excess = gap - offset;
                int shift = Math.max(random.nextInt(excess), excess >> 1) * yOffset / Math.abs(yOffset);
                params[1] -= shift;
                params[3] = Math.abs(params[1] - centerHeight);
                // Its distance changed, so the placed prefix is sorted again and later look-backs
                // still scan it in order.
                sortByDistance(items, i + 1);
            }

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            lp.leftMargin = params[0];
            lp.topMargin = params[1];
            addView(view, lp);
            view.startAnimation(createAnimation(params, centerWidth, centerHeight, animateIn));
        }
    }

    /**
     * True when the closed ranges overlap or touch; [0,50] and [50,80] count because they share
     * 50.
     */
    private static final boolean withInRange(int left1, int right1, int left2, int right2) {
        return (left2 >= left1 && left2 <= right1) || (right2 >= left1 && right2 <= right1) || (left1 >= left2 && left1 <= right2)
                || (right1 >= left2 && right1 <= right2);
    }

    /**
     * Removes one random x slot and one random y slot, so no two keywords in one populate share a
     * column or row. nextInt yields an int, so remove uses the index overload and returns the
     * removed value.
     */
    private int[] randomPosition(Random random, LinkedList<Integer> xRandom, LinkedList<Integer> yRandom, int max) {
        int[] params = new int[4];
        params[0] = xRandom.remove(random.nextInt(xRandom.size()));
        params[1] = yRandom.remove(random.nextInt(yRandom.size()));
        return params;
    }

    private void init() {
        lastLayoutTime = 0;
        duration = 800;
        random = new Random();
        keywords = new Vector<String>(MAX);
        // Lets onGlobalLayout learn the size, which is 0 until the first layout.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        interpolator = AnimationUtils.loadInterpolator(getContext(), android.R.anim.decelerate_interpolator);
        fadeIn = new AlphaAnimation(0, 1);
        fadeOut = new AlphaAnimation(1, 0);
        scaleDown = new ScaleAnimation(2, 1, 2, 1);
        scaleUp = new ScaleAnimation(1, 2, 1, 2);
        growIn = new ScaleAnimation(0, 1, 0, 1);
        shrinkOut = new ScaleAnimation(1, 0, 1, 0);
    }

    private void animateExisting() {
        TextView candidate;
        FrameLayout.LayoutParams slp;
        AnimationSet anim;
        // Iterates backward so that removing a child does not shift the indices still to visit.
        // Every child is cast to TextView.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            candidate = (TextView)getChildAt(i);
            if (candidate.getVisibility() == View.GONE) {
                removeView(candidate);
            } else {
                slp = (FrameLayout.LayoutParams)candidate.getLayoutParams();
                anim = createAnimation(new int[] { slp.leftMargin, slp.topMargin, candidate.getWidth() }, flowWidth >> 1,
                        flowHeight >> 1, animateOut);
                candidate.startAnimation(anim);
                anim.setAnimationListener(new HideAnimationListener(this, candidate));
            }
        }
    }

    /**
     * Needs a known size, at least one keyword and a pending show. The area is split into one slot
     * per keyword on each axis: width 480, height 600 and 5 keywords give x slots 0, 96, ... 384
     * and y slots 30, 150, 270, 390, 510.
     */
    private boolean populate() {
        if (flowWidth > 0 && flowHeight > 0 && keywords != null && keywords.size() > 0 && layoutPending) {
            layoutPending = false;
            lastLayoutTime = System.currentTimeMillis();

            int centerWidth = flowWidth >> 1;
            int centerHeight = flowHeight >> 1;

            int size = keywords.size();
            int maxWidth = flowWidth / size;
            int maxHeight = flowHeight / size;
            LinkedList<Integer> xRandom = new LinkedList<Integer>();
            LinkedList<Integer> yRandom = new LinkedList<Integer>();
            for (int i = 0; i < size; i++) {
                xRandom.add(i * maxWidth);
                yRandom.add(i * maxHeight + (maxHeight >> 2));
            }

            int color;
            int textSize;
            String keyword;
            int[] params;

            LinkedList<TextView> topItems = new LinkedList<TextView>();
            LinkedList<TextView> bottomItems = new LinkedList<TextView>();
            for (int i = 0; i < size; i++) {
                keyword = keywords.get(i);
                // Always opaque with a full red channel; the random bits can only add to green and
                // blue.
                color = 0xFF000000 | 0x00FFA500 | random.nextInt(0x00777777);
                params = randomPosition(random, xRandom, yRandom, maxWidth);
                // Text sizes run from 15 to 25 sp.
                textSize = 15 + random.nextInt(11);

                TextView tv = new TextView(getContext());
                tv.setOnClickListener(clickListener);
                tv.setText(keyword);
                tv.setTextColor(color);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                tv.setShadowLayer(2, 2, 2, 0xFF696969);
                tv.setGravity(Gravity.CENTER);
                // Measured after setTextSize, so the width matches the chosen size.
                params[2] = (int)(Math.ceil(tv.getPaint().measureText(keyword)));// 获取字符串的长度

                // 接近右边x轴超出右边重新计算x轴
                if (params[0] + params[2] > flowWidth - (maxWidth >> 1)) {
                    params[0] = flowWidth - params[2] - maxWidth + random.nextInt(maxWidth >> 1);
                    // 接近左侧，重新计算x轴
                } else if (params[0] == 0) {
                    params[0] = Math.max(random.nextInt(maxWidth), maxWidth / 3);
                }

                params[3] = Math.abs(params[1] - centerHeight);
                tv.setTag(params);
                // Items exactly on the center line join the top group.
                if (params[1] > centerHeight) {
                    bottomItems.add(tv);
                } else {
                    topItems.add(tv);
                }
            }
            // One row height, maxHeight, is the gap allowed before an item is pulled inward.
            layoutItems(topItems, centerWidth, centerHeight, maxHeight);
            layoutItems(bottomItems, centerWidth, centerHeight, maxHeight);
            return true;
        }
        return false;
    }

    /**
     * Translate distances are relative to the view's laid-out position. For IN, shift binds looser
     * than plus and minus, so x=300, width 100 and center 240 give (300+50-240)<<1 = 220 px. An
     * unknown type yields a set with only a duration.
     */
    public AnimationSet createAnimation(int[] params, int centerWidth, int centerHeight, int animationType) {
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(interpolator);
        TranslateAnimation translate;
        if (animationType == IN) {
            set.addAnimation(fadeIn);
            set.addAnimation(scaleDown);
            translate = new TranslateAnimation(params[0] + (params[2] >> 1) - centerWidth << 1, 0, params[1] - centerHeight << 1, 0);
            set.addAnimation(translate);
        } else if (animationType == OUT_SCALE) {
            set.addAnimation(fadeOut);
            set.addAnimation(scaleUp);
            translate = new TranslateAnimation(0, params[0] + (params[2] >> 1) - centerWidth << 1, 0, params[1] - centerHeight << 1);
            set.addAnimation(translate);
        } else if (animationType == OUT) {
            set.addAnimation(fadeOut);
            set.addAnimation(shrinkOut);
            translate = new TranslateAnimation(0, -params[0] + centerWidth, 0, -params[1] + centerHeight);
            set.addAnimation(translate);
        } else if (animationType == IN_SCALE) {
            set.addAnimation(fadeIn);
            set.addAnimation(growIn);
            translate = new TranslateAnimation(-params[0] + centerWidth, 0, -params[1] + centerHeight, 0);
            set.addAnimation(translate);
        }
        set.setDuration(duration);
        return set;
    }

    public void clear() {
        // Clears only the words; views on screen stay until the next show animates them out.
        if (keywords.size() > 0)
            keywords.clear();
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * show the words
     */
    public boolean show(int animation) {
        // Ignored and false within duration ms of the last populate. Other animation values keep
        // the previous styles. False also means the size is not yet known, and then onGlobalLayout
        // builds the views later, since layoutPending stays true.
        boolean bRet = false;
        if ((System.currentTimeMillis() - lastLayoutTime) > duration) {
            layoutPending = true;
            if (animation == ANIMATION_OUT) {
                animateIn = IN;
                animateOut = OUT;
            } else if (animation == ANIMATION_IN) {
                animateIn = IN_SCALE;
                animateOut = OUT_SCALE;
            }
            animateExisting();
            bRet = populate();
        }
        return bRet;
    }

    public boolean addKeyword(String keyword) {
        // Duplicates are allowed; false once 15 words are held.
        if (keywords.size() < MAX) {
            return keywords.add(keyword);
        } else {
            return false;
        }
    }

    @Override
    public void onGlobalLayout() {
        int childWidth = getWidth();
        int childHeight = getHeight();
        // Runs on every layout pass but acts only on a size change, and populate then builds views
        // only if a show is pending.
        if ((flowWidth != childWidth) || (flowHeight != childHeight)) {
            flowWidth = childWidth;
            flowHeight = childHeight;
            populate();
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Affects only TextViews created afterwards, so set it before show.
        clickListener = l;
    }
}
