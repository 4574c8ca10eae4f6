/*
 * Holds decoded bitmaps by url in an access-ordered map and keeps a running total of their bytes.
 * put adds the new size, or swaps out the size of a replaced entry, then checkSize drops the least
 * recently used entries until the total is back under the limit. Every change to the map and the
 * total happens while the map is locked, so the two stay in step across the loader's worker
 * threads.
 */
package com.brabedex.utility.image.issues;

import android.graphics.Bitmap;
import android.util.Log;

import com.brabedex.log.LogHelper;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps kept in memory by their url, least recently used first out once their bytes pass an
 * eighth of the heap the VM allows.
 */
public class MemoryCache {

	private static final String TAG = MemoryCache.class.getSimpleName();

	/** Access ordered, so iteration starts at the least recently used entry. */
	private Map<String, Bitmap> mCache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
	/**
	 * Bytes of all bitmaps in the map; it must always equal the sum of getSizeInBytes over the
	 * entries.
	 */
	private long mSize = 0;
	/**
	 * An eighth of the VM's maximum heap: with 256 MB allowed, the limit is 32 MB.
	 */
	private long mLimit = Runtime.getRuntime().maxMemory() / 8;

	public Bitmap get(String id) {
		if (id == null) {
			return null;
		}
		return mCache.get(id);
	}

	/**
	 * A null bitmap (a failed load) is not kept, so the next request tries again.
	 */
	public void put(String id, Bitmap bitmap) {
		if (id == null || bitmap == null) {
			return;
		}
		// Locks the same object the synchronized map uses, so put, checkSize and clear never
		// interleave.
		synchronized (mCache) {
			Bitmap old = mCache.put(id, bitmap);
			if (old != null) {
				// A replaced bitmap's bytes leave the total, so putting the same url twice does
				// not count it twice.
				mSize -= getSizeInBytes(old);
			}
			mSize += getSizeInBytes(bitmap);
			checkSize();
		}
	}

	private void checkSize() {
		if (mSize > mLimit) {
			// The new entry is the most recently used and comes last, so it goes only if it alone
			// is over the limit.
			Iterator<Map.Entry<String, Bitmap>> iter = mCache.entrySet().iterator();
			while (iter.hasNext() && mSize > mLimit) {
				Map.Entry<String, Bitmap> entry = iter.next();
				mSize -= getSizeInBytes(entry.getValue());
				iter.remove();
			}
			LogHelper.handleLog(Log.DEBUG, TAG, "checkSize(),cache size:" + mSize + ",entries:" + mCache.size());
		}
	}

	public void clear() {
		synchronized (mCache) {
			mCache.clear();
			mSize = 0;
		}
	}

	private long getSizeInBytes(Bitmap bitmap) {
		if (bitmap == null) {
			return 0;
		}
		// Row bytes times height: 1000 x 500 in ARGB_8888 has 4000-byte rows, so 2,000,000 bytes.
		return (long) bitmap.getRowBytes() * bitmap.getHeight();
	}
}
