/*
 * Small file helpers used across the app: folder creation, existence checks, copying, saving a
 * bitmap as PNG, and a null-tolerant close that BitmapLoader also calls.
 */
package six.dream.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * Creates the folder and every missing parent.
	 */
	public static void createDirs(String dir) {
		// The result of mkdirs is ignored, so a folder that could not be made surfaces only when
		// something is written into it.
		new File(dir).mkdirs();
	}

	/**
	 * Creates the folder; its parent must exist already.
	 */
	public static void ensureDir(String path) {
		// mkdir creates only the last folder, so a missing parent leaves it uncreated without any
		// error.
		new File(path).mkdir();
	}

	public static boolean fileExists(String path) {
		return new File(path).exists();
	}

	/**
	 * The file with the given name in the folder.
	 */
	public static File getFile(String dir, String name) {
		return new File(dir, name);
	}

	/**
	 * Copies src to dst. True when the whole file was copied.
	 */
	public static boolean copyFile(File src, File dst) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.flush();
			// Reached only after the whole stream was copied; an IOException from opening, reading
			// or writing returns false instead.
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * Saves the picture as a new PNG file, named by the current time in milliseconds, in the
	 * download folder (pref download_dir), the folder the download manager lists.
	 */
	public static void saveToFavorites(Context context, Bitmap bitmap) {
		String dir = new PrefsStore(context).getString("download_dir",
				PathConfig.downloadDir);
		createDirs(dir);
		File file = getFile(dir, System.currentTimeMillis() + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	static void close(java.io.Closeable stream) {
		// Null is skipped, so callers can close streams that were never opened; a failing close is
		// only printed.
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
