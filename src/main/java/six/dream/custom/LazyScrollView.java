/*
 * A ScrollView that checks its position when a message arrives, not on every scroll event, by
 * comparing the content child's height with the visible window. view, onScrollListener and handler
 * are package-visible, and each constructor gives ScrollTouchListener this view.
 */
package six.dream.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A scroll view that tells its listener when a scroll ends at the top or at the bottom. On finger
 * lift ScrollTouchListener queues message 1; by the time it arrives the fling has mostly settled,
 * and the position is checked then.
 */
public class LazyScrollView extends ScrollView {

	/* 内容视图，即第一个子视图 */
	View view;
	OnScrollListener onScrollListener;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A listener must be set before message 1 arrives.
			if (msg.what == 1) {
				// Counts as the bottom when content height fits within scrollY plus the viewport,
				// for example content 3000, height 800 and scrollY 2200. Content shorter than the
				// view counts as the bottom even at scrollY 0, so onBottom takes precedence over
				// onTop.
				if (view.getMeasuredHeight() <= getScrollY() + getHeight()) {
					onScrollListener.onBottom();
				} else if (getScrollY() == 0) {
					onScrollListener.onTop();
				}
			}
		}
	};

	public LazyScrollView(Context context) {
		super(context);
		setOnTouchListener(new ScrollTouchListener(this));
	}

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(new ScrollTouchListener(this));
	}

	public LazyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnTouchListener(new ScrollTouchListener(this));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// onFinishInflate runs only when the view is inflated from XML, so view is set only if
		// this scroll view comes from a layout with its content child.
		this.view = getChildAt(0);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	public interface OnScrollListener {
		/* 滚动到顶部 */
		void onTop();

		/* 滚动到底部 */
		void onBottom();
	}
}
