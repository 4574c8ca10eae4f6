/*
 * Maps each image url to a file in an ImageCache folder inside the app's cache directory. getFile
 * only builds the path, and ImageLoader writes the download there and decodes it. clear deletes
 * every file in the folder. The folder is created in the constructor and again in getFile if it
 * has gone missing.
 */
package com.brabedex.utility.image.issues;

import android.content.Context;
import android.util.Log;

import com.brabedex.log.LogHelper;

import java.io.File;
import java.security.MessageDigest;

/**
 * Image files kept in the app's cache folder, one file per url, named by the url's MD5.
 */
public class FileCache {

	private static final String TAG = FileCache.class.getSimpleName();

	private File mCacheDir;

	public FileCache(Context context) {
		// The application context is taken so the cache does not hold on to an Activity.
		mCacheDir = new File(context.getApplicationContext().getCacheDir(), "ImageCache");
		if (!mCacheDir.exists()) {
			mCacheDir.mkdirs();
		}
	}

	/**
	 * The file may not exist yet: callers write the fetched image to it.
	 */
	public File getFile(String url) {
		// Recreated here as well, in case the folder was removed after construction.
		if (!mCacheDir.exists()) {
			mCacheDir.mkdirs();
		}
		// The name depends only on the url, so the same url always maps to the same file.
		return new File(mCacheDir, getFileName(url));
	}

	public void clear() {
		File[] files = mCacheDir.listFiles();
		// listFiles returns null when the folder is missing or cannot be read.
		if (files == null) {
			return;
		}
		for (File f : files) {
			f.delete();
		}
		LogHelper.handleLog(Log.DEBUG, TAG, "clear(),removed " + files.length + " files");
	}

	private String getFileName(String url) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest(url.getBytes("UTF-8"))) {
				// Masking with 0xff and padding to two digits gives each byte exactly two hex
				// characters, so every name is 32 characters long.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// When MD5 or UTF-8 is unavailable, the url's hashCode is the name; two urls with the
			// same hash would share one file.
			return String.valueOf(url.hashCode());
		}
	}
}
