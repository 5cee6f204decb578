/*
 * Streams one HTTP response into a file, optionally resuming a partial file, and reports
 * whole-percent progress to a DownloadListener before a final onFinished.
 */
package six.dream.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file, reporting its progress.
 */
public class Downloader {

	/**
	 * Told of a download's progress.
	 */
	public interface DownloadListener {
		/** The file is complete. */
		void onFinished();

		/** Percent done, 0 to 100; told each time it grows. */
		void onProgress(int percent);
	}

	/**
	 * Downloads url into target, telling the listener the percent done and then onFinished.
	 * With append, an existing target is continued from its end (the rest is asked for with a
	 * Range header); otherwise it is written anew.
	 */
	public static void download(String url, File target, boolean append,
			DownloadListener listener) throws IOException {
		// Resumes only when asked and the file exists; an empty existing file starts from 0 with
		// no Range header.
		long done = (append && target.exists()) ? target.length() : 0;
		HttpURLConnection connection = (HttpURLConnection) new URL(url)
				.openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(10000);
		if (done > 0) {
			connection.setRequestProperty("Range", "bytes=" + done + "-");
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = connection.getInputStream();
			// A server that ignores Range answers 200 with the full body, so counting restarts at
			// 0 and the file is overwritten instead of appended.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				// The server sent the whole file.
				done = 0;
			}
			int length = connection.getContentLength();
			// An unknown length (-1) leaves total at -1, and no progress is reported. Example: 400
			// bytes on disk and a 206 of length 600 give a total of 1000, so the first 100 bytes
			// read report 50.
			long total = length > 0 ? done + length : -1;
			out = new FileOutputStream(target, done > 0);
			byte[] buffer = new byte[8192];
			int count;
			int percent = -1;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				done += count;
				if (total > 0 && (int) (done * 100 / total) > percent) {
					percent = (int) (done * 100 / total);
					listener.onProgress(percent);
				}
			}
			out.flush();
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			connection.disconnect();
		}
		// Reached only when no exception escaped; a failure propagates after the streams and
		// connection are closed.
		listener.onFinished();
	}
}
