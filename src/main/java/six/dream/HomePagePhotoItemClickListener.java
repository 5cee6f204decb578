/*
 * Handles taps on the home page's picture list by opening the detail screen at the tapped
 * position. The list data itself is shared through static fields, not through intent extras.
 */
package six.dream;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import six.dream.util.CommonUtils;

/**
 * Opens ViewDescActivity for the tapped item, passing the list position as "pos" and the type as
 * the String "0", the home page's list, which is handed on as HomePage3Activity.flowTags.
 */
class HomePagePhotoItemClickListener implements AdapterView.OnItemClickListener {
	final HomePageActivity activity;
	HomePagePhotoItemClickListener(HomePageActivity activity){
		this.activity=activity;
	}
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// When the cache-size check fails, the tap is ignored and nothing opens.
		if(!CommonUtils.checkCacheSize(activity.context)){
			return;
		}
		Intent intent = new Intent(activity.context, ViewDescActivity.class);
		intent.putExtra("pos", position);
		intent.putExtra("type", "0");
		// This copy is made before startActivity, so the static list is already set before the new
		// screen starts.
		HomePage3Activity.flowTags = HomePageActivity.flowTags;
		activity.startActivity(intent);
	}
	
}
