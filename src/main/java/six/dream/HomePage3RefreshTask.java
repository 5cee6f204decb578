/*
 * Runs as a timer task. It shows the loading layout through message 3 and fetches the first page
 * of home pictures into the shared refreshed list. It copies those over the leading slots of the
 * page's list, then finishes with message 4.
 */
package six.dream;

import java.util.ArrayList;
import java.util.TimerTask;

import six.dream.model.FlowTag;

class HomePage3RefreshTask extends TimerTask {

	final HomePage3Activity owner;

	HomePage3RefreshTask(HomePage3Activity owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.handler.sendEmptyMessage(3);

		if (null == HomePage3Activity.refreshedFlowTags) {
			HomePage3Activity.refreshedFlowTags = new ArrayList<FlowTag>();
		}

		HomePage3Activity.refreshedFlowTags.addAll(owner.flowTagRepo
				.fetchHomePics(1));
		// Only existing indexes are replaced, so the list never grows. With 2 fetched and 6 held,
		// items 0 and 1 change and 2 to 5 keep their old pictures.
		for (int i = 0; i < HomePage3Activity.refreshedFlowTags.size(); i++) {
			if (i < HomePage3Activity.flowTags.size()) {
				HomePage3Activity.flowTags.set(i,
						HomePage3Activity.refreshedFlowTags.get(i));
			}
		}

		owner.handler.sendEmptyMessage(4);
	}

}
