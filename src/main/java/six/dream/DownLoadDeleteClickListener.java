/*
 * Deletes every image the adapter reports as selected. Each one is marked deleted, its file is
 * removed from storage if present, and it is dropped from the owner's image list. The adapter
 * redraws once, after all of them are handled.
 */
package six.dream;

import android.content.DialogInterface;

import java.io.File;
import java.util.List;

import six.dream.model.DownLoadImage;

class DownLoadDeleteClickListener implements DialogInterface.OnClickListener {

	final DownLoadManagerActivity owner;

	DownLoadDeleteClickListener(DownLoadManagerActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		List<DownLoadImage> checkedImages = owner.imageAdapter
				.getSelected();
		for (int i = 0; i < checkedImages.size(); i++) {
			DownLoadImage img = checkedImages.get(i);
			// The image is flagged before its file is touched, so it is marked deleted even when
			// no file exists at its path.
			img.setDelete(true);
			File f = new File(img.getPath());
			if (f.exists()) {
				f.delete();
			}
			owner.images.remove(img);
		}
		checkedImages.clear();
		owner.imageAdapter.notifyDataSetChanged();
	}

}
