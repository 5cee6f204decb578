/*
 * Opens a screen for the tapped navigation bar entry, with the cases tried in order. A web entry
 * (isWap 1) opens the web page for its id, type 1 opens the VIP screen, type 99999999 opens the
 * interest images screen, and any other entry opens the views list.
 */
package six.dream;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import six.dream.model.NavigationBarBean;
import six.dream.util.AppConfig;

class HomePage2NavItemClickListener implements AdapterView.OnItemClickListener {

	final HomePage2Activity owner;

	HomePage2NavItemClickListener(HomePage2Activity owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NavigationBarBean bean = (NavigationBarBean) parent
				.getItemAtPosition(position);
		Intent intent;

		// isWap is checked first, so a web entry of type 1 still opens the web page.
		if (1 == bean.getIsWap()) {
			intent = new Intent(owner.context, WebActivity.class);
			// The URL is the picture list base with the entry's id appended to it.
			intent.putExtra("url", AppConfig.pictureListUrl + bean.getId());
			intent.putExtra("name", bean.getName());
			intent.putExtra("type", 1);
		} else if (1 == bean.getType()) {
			intent = new Intent(owner.context, VipActivity.class);
		} else if (99999999 == bean.getType()) {
			intent = new Intent(owner.context, InterestImgActivity.class);
		} else {
			intent = new Intent(owner.context, ViewsActivity.class);
			intent.putExtra("typeId", bean.getId());
			intent.putExtra("title", bean.getName());
			// The constant 1 goes under "id", apart from "typeId", which carries the entry's own
			// id.
			intent.putExtra("id", 1);
		}
		owner.context.startActivity(intent);
	}

}
