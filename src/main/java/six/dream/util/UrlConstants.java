package six.dream.util;

/**
 * Web addresses used as links.
 */
public class UrlConstants {

	/** The app's home page, the link of a shared picture. */
	public static String homeUrl = "http://server.example/";
}
