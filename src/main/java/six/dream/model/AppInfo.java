/*
 * Holds the latest app version as the server reports it. The version code is kept as text, so it
 * must be parsed before any numeric comparison. Only description can be replaced after reading.
 */
package six.dream.model;

/**
 * 应用版本信息. Read by Gson from the server's latest-version answer.
 */
public class AppInfo {
	/**
	 * Version code, as a string holding an integer.
	 */
	private String vernum;
	/**
	 * Version name.
	 */
	private String version;
	private String description;
	private String downLoadUrl;

	public String getVernum() {
		return vernum;
	}

	public String getVersion() {
		return version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}
}
