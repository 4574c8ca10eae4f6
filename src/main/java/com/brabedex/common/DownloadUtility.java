/*
 * Fetches one URL over HttpURLConnection and streams the response body into a local file, creating
 * the destination's parent folders first. Blank arguments and non-200 responses give false without
 * touching the file. An exception while connecting or copying also deletes whatever part of the
 * file was written. The outer finally always disconnects the connection.
 */
package com.brabedex.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.util.Log;

import com.brabedex.log.LogHelper;

/**
 * Plain file download: GET a URL and write the body to a file. Runs on the caller's thread.
 */
public final class DownloadUtility {

	private static final String TAG = DownloadUtility.class.getSimpleName();

	private DownloadUtility() {
	}

	/**
	 * Downloads url to destPath. Never throws: on any failure the file is removed and false is
	 * returned.
	 */
	public static boolean downloadFile(Context context, String url, String destPath) {
		LogHelper.handleLog(Log.DEBUG, TAG, "downloadFile(), url:" + url + ", destPath:" + destPath);
		if (CommonUtil.isEmptyString(url) || CommonUtil.isEmptyString(destPath)) {
			return false;
		}
		File destFile = new File(destPath);
		HttpURLConnection connection = null;
		try {
			// getParentFile() is null for a bare file name. mkdirs' result is ignored, so a folder
			// that cannot be made shows up as an exception from FileOutputStream.
			if (destFile.getParentFile() != null) {
				destFile.getParentFile().mkdirs();
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			// Any status but 200, including 206 and redirects, is a failure; the file has not been
			// opened yet, so nothing is deleted.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogHelper.handleLog(Log.ERROR, TAG, "downloadFile(), HTTP " + connection.getResponseCode());
				return false;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(destFile);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			LogHelper.handleLog(Log.ERROR, TAG, "downloadFile(), " + e);
			destFile.delete();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
