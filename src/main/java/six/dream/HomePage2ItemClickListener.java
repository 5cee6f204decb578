package six.dream;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class HomePage2ItemClickListener implements AdapterView.OnItemClickListener {

	final HomePage2Activity owner;

	HomePage2ItemClickListener(HomePage2Activity owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the detail screen at the tapped position; type "0" is passed as a string and reads
		// the home page's list as HomePage3Activity.flowTags.
		Intent intent = new Intent(owner.context, ViewDescActivity.class);
		intent.putExtra("pos", position);
		intent.putExtra("type", "0");
		HomePage3Activity.flowTags = HomePage2Activity.imageFlowTags;
		owner.startActivity(intent);
	}

}
