/*
 * Data for one partner store entry. The server fields are read-only, while the client fills in the
 * image size and the decoded bitmap.
 */
package six.dream.model;

import android.graphics.Bitmap;

/**
 * 商家入口. Read by Gson from the server's partner links; bitmap, width and height are set by
 * the client.
 */
public class Businesses {
	private int id;
	private String storeName;
	private String content;
	private String imgUrl;
	private String link;
	private int width;
	private int height;
	/**
	 * transient keeps the bitmap out of Gson serialization and deserialization.
	 */
	private transient Bitmap bitmap;

	public int getId() {
		return id;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getContent() {
		return content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getLink() {
		return link;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
