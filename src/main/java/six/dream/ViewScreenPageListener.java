/*
 * Forwards each page selection to the viewer's handler as message 501, with the page index in
 * arg1; the title, counter and share URL are updated there. Scroll events are ignored.
 */
package six.dream;

import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;

class ViewScreenPageListener implements ViewPager.OnPageChangeListener {

	final ViewScreenActivity owner;

	ViewScreenPageListener(ViewScreenActivity owner) {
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
		// With no handler, the selection is dropped and nothing is updated for that page.
		if (owner.handler != null) {
			Log.d("onPageSelected", "change事件arg0=" + position);
			Message msg = owner.handler.obtainMessage(501, position, 0);
			owner.handler.sendMessage(msg);
		}
	}

}
