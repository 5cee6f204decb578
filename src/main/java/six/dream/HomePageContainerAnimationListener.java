/*
 * Hides the class layout once the animation it is attached to ends; the start and repeat events do
 * nothing.
 */
package six.dream;

import android.view.View;
import android.view.animation.Animation;

class HomePageContainerAnimationListener implements Animation.AnimationListener {

	final HomePageContainerActivity owner;

	HomePageContainerAnimationListener(HomePageContainerActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE rather than INVISIBLE, so the layout also stops taking up space after the animation
		// finishes.
		owner.classLayout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
