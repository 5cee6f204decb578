/*
 * Runs as a timer task. It tells the handler to show the loading layout and fetches the first page
 * of home pictures into the shared refreshed list. It then copies those pictures over the leading
 * slots of the home list and tells the handler to finish.
 */
package six.dream;

import java.util.ArrayList;
import java.util.TimerTask;

import six.dream.model.FlowTag;

class HomePage2RefreshTask extends TimerTask {

	final HomePage2Activity owner;

	HomePage2RefreshTask(HomePage2Activity owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.handler.sendEmptyMessage(3);

		if (null == HomePage2Activity.refreshedFlowTags) {
			HomePage2Activity.refreshedFlowTags = new ArrayList<FlowTag>();
		}

		HomePage2Activity.refreshedFlowTags.addAll(owner.contentService
				.fetchHomePics(1));

		// Only indexes the home list already has are replaced, so it never grows. With 5 fetched
		// and 3 held, items 0 to 2 are replaced, and 3 and 4 are not copied.
		for (int i = 0; i < HomePage2Activity.refreshedFlowTags.size(); i++) {
			if (i < HomePage2Activity.imageFlowTags.size()) {
				HomePage2Activity.imageFlowTags.set(i,
						HomePage2Activity.refreshedFlowTags.get(i));
			}
		}
		owner.handler.sendEmptyMessage(4);
	}

}
