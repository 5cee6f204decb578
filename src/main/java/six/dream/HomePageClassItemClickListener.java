/*
 * Handles taps on the home page's category grid, where each row is a NavigationBarBean. A tap
 * opens either the VIP screen or a filtered views list, started from the home page's context.
 */
package six.dream;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import six.dream.model.NavigationBarBean;
import six.dream.util.CommonUtils;

class HomePageClassItemClickListener implements AdapterView.OnItemClickListener {

	final HomePageActivity owner;

	HomePageClassItemClickListener(HomePageActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Nothing opens when the cache size check fails.
		if (!CommonUtils.checkCacheSize(owner.context)) {
			return;
		}

		// The adapter must hold NavigationBarBean items; any other item type makes this cast
		// throw.
		NavigationBarBean bean = (NavigationBarBean) parent
				.getItemAtPosition(position);

		Intent intent;

		// Type 1 opens VipActivity; any other type opens the views list with id fixed at 1.
		if (1 == bean.getType()) {
			intent = new Intent(owner.context, VipActivity.class);
		} else {
			intent = new Intent(owner.context, ViewsActivity.class);
			// typeId and title carry the tapped category through to ViewsActivity.
			intent.putExtra("typeId", bean.getId());
			intent.putExtra("title", bean.getName());
			intent.putExtra("id", 1);
		}

		owner.context.startActivity(intent);
	}

}
