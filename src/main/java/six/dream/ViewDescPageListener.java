package six.dream;

import android.support.v4.view.ViewPager;

import six.dream.model.FlowTag;

/**
 * Keeps the detail screen's title, counter and share link in step with the page the user lands on.
 */
class ViewDescPageListener implements ViewPager.OnPageChangeListener {

	final ViewDescActivity owner;

	ViewDescPageListener(ViewDescActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The new page is stored first, so the later reads of owner.position use it.
		owner.position = position;

		FlowTag flowTag = ViewDescActivity.flowTags
				.get(owner.position);
		owner.titleView.setText(flowTag.getName());
		// Shown one-based: position 0 of 12 reads "1/12".
		owner.numView.setText(String.valueOf(position + 1) + '/' + owner.total);
		owner.shareUrl = flowTag.getImageUri()
				+ flowTag.getUri().replace("_195x195", "");
		// The actions start blocked again, as on opening; only this page's own answer enables them.
		owner.screenEnabled = false;
		owner.screenView.setClickable(false);
		owner.wallpaperView.setClickable(false);
		owner.shareView.setClickable(false);
		owner.downloadView.setClickable(false);
		// A page whose load has already answered is acted on with its own answer now.
		if (owner.answers.containsKey(position)) {
			owner.handler.obtainMessage(111, position, 0, owner.answers.get(position)).sendToTarget();
		}
	}

}
