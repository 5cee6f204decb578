/*
 * Measures the status bar on the first layout pass that finds its stored height still zero, then
 * gives the drag image view the screen width and the screen height less that bar.
 */
package six.dream;

import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.view.Window;

class DragImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final DragImageViewActivity owner;

	DragImageLayoutListener(DragImageViewActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onGlobalLayout() {
		// The zero check makes this run only once, unless the visible frame's top really is zero.
		// With a height of 1920 and a frame top of 75, the view gets 1845.
		if (owner.statusBarHeight == 0) {
			// 获取状态栏高度
			Rect r = new Rect();
			Window window = owner.getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(r);
			owner.statusBarHeight = r.top;
			owner.dragImageView.setScreenHeight(owner.height
					- owner.statusBarHeight);
			owner.dragImageView.setScreenWidth(owner.width);
		}
	}

}
