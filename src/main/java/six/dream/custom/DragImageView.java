/*
 * A custom ImageView whose gestures move and resize its own frame with setFrame, not with an image
 * matrix. The mode field, set by touch events, decides what a move does. onLayout records the
 * frame the parent gave, and drag and zoom work relative to that frame and to the screen size. The
 * owner must call setActivity, setHandler, setScreenWidth and setScreenHeight before touches
 * arrive.
 */
package six.dream.custom;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image the user drags with one finger and zooms with two. A tap closes the screen through the
 * handler it is given (message 1234). Zoomed out below its laid-out size, the image slides back to
 * that size when the fingers lift; FrameSetter computes the frames and FrameUpdater applies them.
 */
public class DragImageView extends ImageView {

	/**
	 * With MODE_NONE, moves are ignored until the next ACTION_DOWN.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;

	/* 最大、最小缩放倍数 */
	private static final float MAX_SCALE = 3.0f;
	private static final float MIN_SCALE = 0.5f;

	/* 点击判定的最大移动距离 */
	private static final int TAP_SLOP = 10;

	private Activity activity;
	private Handler handler;
	private int screenWidth;
	private int screenHeight;

	/* 布局给出的原始位置 */
	private int startLeft, startTop, startRight, startBottom;

	private int mode = MODE_NONE;
	/**
	 * Raw screen coordinates at ACTION_DOWN, used only for the tap test.
	 */
	private float downX, downY;
	/**
	 * Raw coordinates of the previous move; each move drags by the difference from these.
	 */
	private float lastX, lastY;
	/**
	 * The finger spread at the previous zoom step, so each factor is taken from one move to the
	 * next.
	 */
	private float beforeDistance;
	private boolean moved = false;

	public DragImageView(Context context) {
		super(context);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	/**
	 * Widened from View so that FrameUpdater, in this package, can move the view.
	 */
	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		return super.setFrame(l, t, r, b);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A layout pass puts the view back where its parent wants it; that is the original frame.
		startLeft = left;
		startTop = top;
		startRight = right;
		startBottom = bottom;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking drops the pointer-index bits, so second-finger events match ACTION_POINTER_DOWN
		// and ACTION_POINTER_UP.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = MODE_DRAG;
			moved = false;
			// Raw coordinates are used because view-relative ones would shift as the view moves
			// under the finger.
			downX = lastX = event.getRawX();
			downY = lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the second finger starts a zoom; a third finger does not reset the spread.
			if (event.getPointerCount() == 2) {
				mode = MODE_ZOOM;
				// A zoom never counts as a tap.
				moved = true;
				beforeDistance = distance(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_DRAG) {
				float x = event.getRawX();
				float y = event.getRawY();
				if (Math.abs(x - downX) > TAP_SLOP
						|| Math.abs(y - downY) > TAP_SLOP) {
					moved = true;
				}
				// Drags by the delta since the last event, cast to whole pixels, so fractions are
				// dropped at each step.
				drag((int) (x - lastX), (int) (y - lastY));
				lastX = x;
				lastY = y;
			} else if (mode == MODE_ZOOM && event.getPointerCount() >= 2) {
				float afterDistance = distance(event);
				// Both spreads must be positive, so the ratio never divides by zero or shrinks the
				// view to nothing.
				if (beforeDistance > 0 && afterDistance > 0) {
					zoom(afterDistance / beforeDistance);
					// Updating the base makes the next factor relative to this step, so the
					// factors multiply across moves.
					beforeDistance = afterDistance;
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The remaining finger does not drag; the gesture ends when it lifts.
			mode = MODE_NONE;
			break;
		case MotionEvent.ACTION_UP:
			mode = MODE_NONE;
			if (!moved) {
				// 单击关闭
				handler.sendEmptyMessage(1234);
			} else if (getWidth() < startRight - startLeft) {
				// Smaller than the original: slide back to it.
				new FrameSetter(getLeft(), getTop(), getRight(), getBottom())
						.execute();
			}
			break;
		default:
			break;
		}
		// Returning true consumes every event, so the rest of the gesture keeps coming to this
		// view.
		return true;
	}

	private float distance(MotionEvent event) {
		// These coordinates are view-relative, but both fingers shift by the same amount, so the
		// spread is unaffected.
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Moves the image only along a side on which it is larger than the screen, and never so far
	 * that a screen edge shows past the image.
	 */
	private void drag(int dx, int dy) {
		int left = getLeft();
		int top = getTop();
		int width = getWidth();
		int height = getHeight();
		if (width > screenWidth) {
			// For example, with screen 1080 and width 1620, left is kept within -540 to 0. At left
			// -500 with dx -100, it stops at -540.
			left = Math.min(0, Math.max(screenWidth - width, left + dx));
		}
		if (height > screenHeight) {
			top = Math.min(0, Math.max(screenHeight - height, top + dy));
		}
		// The size is kept; only the position changes.
		setFrame(left, top, left + width, top + height);
	}

	/**
	 * Scales the frame about its centre, between MIN_SCALE and MAX_SCALE of the original size.
	 */
	private void zoom(float factor) {
		int startWidth = startRight - startLeft;
		int startHeight = startBottom - startTop;
		// scale is the new size relative to the laid-out size. For example, width 540 on a 1080
		// original with factor 1.5 gives 0.75.
		float scale
 = getWidth() * factor / startWidth;
		scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
		int width = (int) (startWidth * scale);
		int height = (int) (startHeight * scale);
		// The centre of the current frame stays fixed while the size changes around it.
		int centerX = (getLeft() + getRight()) / 2;
		int centerY = (getTop() + getBottom()) / 2;
		int left = centerX - width / 2;
		int top = centerY - height / 2;
		setFrame(left, top, left + width, top + height);
	}

	/**
	 * Steps the frame from where the fingers left it back to the original frame. Each step is
	 * handed to the UI thread as a FrameUpdater.
	 */
	class FrameSetter extends AsyncTask<Void, Integer, Void> {
		/**
		 * Ten steps 10 ms apart, so the slide back takes about a tenth of a second plus drawing
		 * time.
		 */
		private static final int STEPS = 10;
		/**
		 * Exposed so that FrameUpdater, which is given this task, can reach the view.
		 */
		final DragImageView dragImageView = DragImageView.this;
		private final int fromLeft, fromTop, fromRight, fromBottom;

		FrameSetter(int left, int top, int right, int bottom) {
			this.fromLeft = left;
			this.fromTop = top;
			this.fromRight = right;
			this.fromBottom = bottom;
		}

		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 1; i <= STEPS; i++) {
				// Steps are linear with integer math. From left -100 to 0, step i gives -100 +
				// 100*i/10, so -90, -80 and so on. The last step always lands exactly on the
				// original frame.
				publishProgress(fromLeft + (startLeft - fromLeft) * i / STEPS,
						fromTop + (startTop - fromTop) * i / STEPS,
						fromRight + (startRight - fromRight) * i / STEPS,
						fromBottom + (startBottom - fromBottom) * i / STEPS);
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// onProgressUpdate is already on the UI thread, so runOnUiThread runs the FrameUpdater
			// at once. This call needs activity to have been set.
			activity.runOnUiThread(new FrameUpdater(this, values));
		}
	}
}
