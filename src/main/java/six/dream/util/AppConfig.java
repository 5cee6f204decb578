/*
 * Holds static values shared across screens. The size, id, channel and share fields start at 0 or
 * null and keep whatever other code assigns last. The two folder fields copy PathConfig's strings
 * once, when this class is first loaded, so a later change to PathConfig.webshareDir or
 * PathConfig.appDir is not seen here. The web addresses are fixed strings used as they stand.
 */
package six.dream.util;

/**
 * App settings: screen size, channel, share texts, folders and web addresses.
 */
public class AppConfig {

	/** Screen width and height in pixels (stored together with PathConfig's). */
	public static int screenWidth;
	public static int screenHeight;

	/** Device id, sent with every server request (stored together with PathConfig.deviceId). */
	public static String mac;

	/** Channel name from the manifest's UMENG_CHANNEL meta-data. */
	public static String channel;

	/** Text and link of the last app share (stored together with PathConfig.shareText/shareUrl). */
	public static String shareText;
	public static String shareUrl;

	/** Screenshots for sharing; a file name is appended directly, so it ends with "/". */
	public static String imageDir = PathConfig.webshareDir;
	/** The cache folder whose size "clear cache" shows: the folder it deletes. */
	public static String dataDir = PathConfig.appDir;

	/** Web page of a picture subject; the subject id is appended. */
	public static String pictureListUrl = "http://server.example/PictureCt/subject?id=";
	/** Contact address shown on the about page. */
	public static String supportEmail = "support@example.com";
	/** Official site opened from the about page. */
	public static String officialSiteUrl = "http://server.example/";
}
