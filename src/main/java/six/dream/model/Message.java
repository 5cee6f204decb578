/*
 * Plain data holder for one pushed message: id, title, body text and creation date kept as a
 * string, each with a getter and setter, and serialized whole when passed between screens.
 */
package six.dream.model;

import java.io.Serializable;

/**
 * 推送消息. Serializable, because it is handed to the detail screen as an Intent extra.
 */
public class Message implements Serializable {
	/**
	 * Fixed, so a serialized message still reads back after fields are added or removed.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String content;
	private String createDate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
