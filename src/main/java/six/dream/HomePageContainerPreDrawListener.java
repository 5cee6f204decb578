/*
 * Before each draw, stores the class title layout's measured height as the hidden offset;
 * returning true lets the draw go ahead.
 */
package six.dream;

import android.view.ViewTreeObserver;

class HomePageContainerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	final HomePageContainerActivity owner;

	HomePageContainerPreDrawListener(HomePageContainerActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreDraw() {
		owner.hiddenOffset = owner.classTitleLayout.getMeasuredHeight();
		return true;
	}

}
