/*
 * Central place for the app's storage paths and run-time state. Static initializers run in textual
 * order, so storageRoot is resolved first and every folder string is built from it once, at class
 * load. Assigning storageRoot later does not move the folders. The remaining fields are plain
 * statics that screens write and read directly. The size fields stay 0, and deviceId, networkState
 * and the share fields stay null, until code sets them.
 */
package six.dream.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Folders, preference file name and the values shared between screens at run time (screen size,
 * login token, device id, network state, new-message flag).
 */
public class PathConfig {

	/**
	 * Root of external storage in canonical form, so that it equals File.getCanonicalPath() of
	 * the same folder (the download manager compares the two).
	 */
	public static String storageRoot = canonicalPath(Environment
			.getExternalStorageDirectory());

	/** Image loader disc cache; its size is what "clear cache" shows. */
	public static String cacheDir = storageRoot + "/six.dream/cache/";
	/** Everything under this folder is deleted by "clear cache": the cache folder. */
	public static String appDir = cacheDir;
	/** Default download folder (pref download_dir). */
	public static String downloadDir = storageRoot + "/six.dream/download/";
	/** Pictures written for sharing. Ends with "/". */
	public static String webshareDir = storageRoot + "/six.dream/share/";
	/** Downloaded APKs; a file name is appended directly, so it ends with "/". */
	public static String apkDir = storageRoot + "/six.dream/apk/";
	/** Default import folder (pref import_path). */
	public static String tmpDir = storageRoot + "/six.dream/tmp/";

	/** Name of the app's own SharedPreferences file. */
	public static String prefsName = "six.dream";

	/** Screen width in pixels. */
	public static int screenWidth;
	/** Screen height in pixels. */
	public static int screenHeight;
	/** Half the screen width (two-column grids). */
	public static int halfScreenWidth;
	/** A third of the screen width (three-column grids). */
	public static int thirdScreenWidth;
	/** Item size of the VIP grids. */
	public static int gridItemSize;

	/** Token of the logged-in user; "" while nobody is logged in. */
	public static String token = "";
	/** Device id. */
	public static String deviceId;
	/** Network state: "1" mobile, "2" wifi, "3" none. */
	public static String networkState;
	/** There are unread messages (the More tab shows its new-message tag). */
	public static boolean hasNewMessage;

	/** Share text and share link for the weibo platforms. */
	public static String shareText;
	public static String shareUrl;

	/**
	 * getCanonicalPath resolves links and can throw IOException; the absolute path is then used
	 * instead, without that resolution.
	 */
	private static String canonicalPath(File file) {
		try {
			return file.getCanonicalPath();
		} catch (IOException e) {
			return file.getAbsolutePath();
		}
	}
}
