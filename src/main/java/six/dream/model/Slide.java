/*
 * Carries one carousel entry: image address, link, title, tap type and a string that only its
 * setter writes, plus a decoded bitmap attached after loading.
 */
package six.dream.model;

import android.graphics.Bitmap;

/**
 * 轮播图. Read by Gson from the server's ad list; the bitmap is loaded by the client.
 */
public class Slide {
	private String imgUrl;// 图片地址
	private String link;
	private String title;
	/**
	 * What a tap opens; see CommonUtils.openTarget.
	 */
	private int type;
	private String funtype;
	/**
	 * Transient, so Gson neither reads nor writes it; it stays null until setBitmap.
	 */
	private transient Bitmap bitmap;

	public String getImgUrl() {
		return imgUrl;
	}

	public String getLink() {
		return link;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public void setFuntype(String funtype) {
		this.funtype = funtype;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
