/*
 * Orders images by name without regard to case, so "b.jpg" sorts after "A.jpg"; a null name
 * throws.
 */
package six.dream;

import java.util.Comparator;

import six.dream.model.DownLoadImage;

class DownLoadImageNameComparator implements Comparator<DownLoadImage> {

	final DownLoadManagerActivity.LoadImagesTask owner;

	DownLoadImageNameComparator(DownLoadManagerActivity.LoadImagesTask owner) {
		this.owner = owner;
	}

	@Override
	public int compare(DownLoadImage lhs, DownLoadImage rhs) {
		return lhs.getName().toLowerCase()
				.compareTo(rhs.getName().toLowerCase());
	}

}
