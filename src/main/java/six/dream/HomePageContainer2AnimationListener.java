/*
 * Animation listener that hides the activity's classLayout once an animation finishes; start and
 * repeat events do nothing.
 */
package six.dream;

import android.view.View;
import android.view.animation.Animation;

class HomePageContainer2AnimationListener implements Animation.AnimationListener {
	final HomePageContainer2Activity activity;
	HomePageContainer2AnimationListener(HomePageContainer2Activity activity){
		this.activity=activity;
	}
	public void onAnimationStart(Animation animation) {

	}
	

	public void onAnimationEnd(Animation animation) {
		// GONE rather than INVISIBLE also frees the layout space the panel took up.
		activity.classLayout.setVisibility(View.GONE);

	}

	public void onAnimationRepeat(Animation animation) {
	}
}
