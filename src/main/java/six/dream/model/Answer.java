/*
 * A read-only holder for one answer option's id and text; its fields are filled without setters.
 */
package six.dream.model;

/**
 * 题目答案. Read by Gson from a question's answer list.
 */
public class Answer {
	private int id;
	private String content;

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}
}
