/*
 * Copies one stream into another through a 1 KB buffer and logs how many bytes passed. ImageLoader
 * uses it to save downloads to the file cache.
 */
package com.brabedex.utility.image.issues;

import android.util.Log;

import com.brabedex.log.LogHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helper of the image loaders.
 */
public class Utils {

	private static final String TAG = Utils.class.getSimpleName();

	/**
	 * Copies the whole input to the output; both streams stay open for the caller to close.
	 */
	public void CopyStream(InputStream is, OutputStream os) throws IOException {
		final int bufferSize = 1024;
		byte[] bytes = new byte[bufferSize];
		int count;
		long total = 0;
		// read returns -1 at end of stream, and may return fewer than 1024 bytes, so only count
		// bytes are written.
		while ((count = is.read(bytes, 0, bufferSize)) != -1) {
			os.write(bytes, 0, count);
			total += count;
		}
		// Flushed here, but the caller still closes both streams.
		os.flush();
		LogHelper.handleLog(Log.DEBUG, TAG, "CopyStream(),copied bytes:" + total);
	}
}
