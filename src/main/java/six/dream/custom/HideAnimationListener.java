/*
 * Animation listener that, when the animation ends, detaches the text view's click listener, marks
 * it unclickable and sets it GONE. After that the view takes no taps and no layout space. The
 * start and repeat callbacks do nothing.
 */
package six.dream.custom;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

class HideAnimationListener implements Animation.AnimationListener {
	private final TextView view;
	final KeywordsFlow flow;

	HideAnimationListener(KeywordsFlow flow, TextView view) {
		this.flow = flow;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.view.setOnClickListener(null);
		this.view.setClickable(false);
		this.view.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
