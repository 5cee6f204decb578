/*
 * Row state for one downloaded file. name and path locate it, selected, visible and delete are
 * flags the manager screen sets, and bitmap holds a decoded image for the row. Apart from id,
 * which has only a getter, every field can be changed after construction.
 */
package six.dream.model;

import android.graphics.Bitmap;

/**
 * A file in the download folder, as the download manager shows it.
 */
public class DownLoadImage {
	private int id;
	private String name;
	private String path;
	private boolean delete;
	private boolean selected;
	private boolean visible;
	private Bitmap bitmap;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
