/*
 * Fetches pictures over HTTP and decodes them at reduced size. loadBitmap first asks the optional
 * BitmapCache2. On a miss it reads the whole response into memory, decodes only the bounds, picks
 * a power-of-two sample size, decodes again from the same bytes and caches the result.
 * decodeSampledBitmap runs the same two passes on a file, and downloadFile streams a response
 * straight to disk. All network calls share one connection setup and one copy loop.
 */
package six.dream.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads and decodes pictures, sampled down to the size they are shown at.
 */
public class BitmapLoader {

	/**
	 * The picture at url, decoded sampled to about reqWidth x reqHeight and kept in cache under
	 * url (cache may be null). A picture already in the cache is returned without downloading.
	 * Null when the download or the decoding fails.
	 */
	public Bitmap loadBitmap(String url, Context context, BitmapCache2 cache,
			int reqWidth, int reqHeight) {
		if (cache != null) {
			Bitmap cached = cache.getBitmap(url);
			// A recycled bitmap cannot be drawn, so it counts as a miss and is downloaded and
			// cached again.
			if (cached != null && !cached.isRecycled()) {
				return cached;
			}
		}
		Bitmap bitmap = null;
		try {
			// Keeping the bytes in memory lets both decode passes read them without a second
			// request.
			byte[] data = download(url);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			// Network and I/O failures end here with bitmap still null. Bytes that are not a
			// picture also decode to null without an exception, so neither case is cached.
			e.printStackTrace();
		}
		if (cache != null && bitmap != null) {
			cache.cacheBitmap(url, bitmap);
		}
		return bitmap;
	}

	/**
	 * The picture file at path, decoded sampled to about reqWidth x reqHeight; null when it
	 * cannot be decoded.
	 */
	public Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Saves what url serves into target. A failure is only printed.
	 */
	public static void downloadFile(String url, File target) {
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			connection = open(url);
			in = connection.getInputStream();
			out = new FileOutputStream(target);
			copy(in, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtils.close(in);
			FileUtils.close(out);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * The largest power of two that keeps the decoded picture at least reqWidth x reqHeight. A
	 * size of 0 or less asks for no sampling.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// Without this guard, a request of 0 would satisfy the loop test for every sample size.
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		// Example: a 2000 x 1500 picture asked for at 400 x 300 halves to 1000 x 750. Both pass at
		// 1, giving 2; 500 and 375 pass, giving 4; 250 fails, so the result is 4 and the decode is
		// 500 x 375.
		int halfWidth = options.outWidth / 2;
		int halfHeight = options.outHeight / 2;
		while (halfWidth / inSampleSize >= reqWidth
				&& halfHeight / inSampleSize >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	private static byte[] download(String url) throws IOException {
		HttpURLConnection connection = open(url);
		InputStream in = null;
		try {
			in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toByteArray();
		} finally {
			FileUtils.close(in);
			connection.disconnect();
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url)
				.openConnection();
		// 5 s to connect and 10 s between reads; past these the call throws, and the callers print
		// or rethrow the exception.
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(10000);
		return connection;
	}

	private static void copy(InputStream in, OutputStream out)
			throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		// Flushing pushes buffered bytes into the stream before the caller closes it.
		out.flush();
	}
}
