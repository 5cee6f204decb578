/*
 * Pre-draw listener that records classTitleLayout's measured height as the activity's slideOffset
 * before each draw pass.
 */
package six.dream;

import android.view.ViewTreeObserver;

class HomePageContainer2PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final HomePageContainer2Activity activity;
	HomePageContainer2PreDrawListener(HomePageContainer2Activity activity){
		this.activity=activity;
	}
	public boolean onPreDraw() {
		activity.slideOffset = activity.classTitleLayout.getMeasuredHeight();
		// Returning true lets the draw go ahead; because this runs on every pre-draw, slideOffset
		// follows later size changes.
		return true;
	}

}
