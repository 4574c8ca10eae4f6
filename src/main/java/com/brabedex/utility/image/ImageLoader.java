/*
 * Shows images in ImageViews, loading them on a pool of five worker threads and handing the result
 * to the main thread through a Handler. displayImage first records the url each view now wants and
 * checks the memory cache. On a miss it sets a placeholder and queues a PhotosLoader, which calls
 * getBitmap, caches the bitmap and posts a BitmapDisplayer. Both the loader and the displayer
 * compare their url against mImageViews, so a view that has since been asked for another image
 * never shows a stale one. Failures show the failure image, or nothing, and call the request's
 * callbacks.
 */
package com.brabedex.utility.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.brabedex.common.CommonUtil;
import com.brabedex.log.LogHelper;
import com.brabedex.utility.image.issues.FileCache;
import com.brabedex.utility.image.issues.MemoryCache;
import com.brabedex.utility.image.issues.Utils;
import com.velrefen.expatlivinghk.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image into an ImageView off the UI thread, from a local file path or an http url.
 * Looks in the memory cache first, then the file (a local path, or the file cache for a url),
 * then the network. Pages, thumbnails, slideshows and RSS items each get their own loader from
 * ImageLoaderManager.
 */
public class ImageLoader {

	private static final String TAG = ImageLoader.class.getSimpleName();

	/** Decoded bitmaps stay at most this many pixels on either side. */
	private static final int MAX_BITMAP_SIDE = 2048;

	/**
	 * Told when an image could not be loaded.
	 */
	public interface IImageLoaderCallbacks {
		void onImageLoadingFailure(ImageView imageView, String url);
	}

	/**
	 * Each loader has its own memory cache; the limit in MemoryCache applies to each one
	 * separately.
	 */
	private MemoryCache mMemoryCache = new MemoryCache();
	private FileCache mFileCache;
	/**
	 * The url each view was last asked to show; a load for an older url is dropped.
	 */
	private Map<ImageView, String> mImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Five worker threads; further requests wait in the executor's queue.
	 */
	private ExecutorService mExecutorService;
	/**
	 * Bound to the main looper, so posted displayers touch views on the UI thread.
	 */
	private Handler mHandler;

	public ImageLoader(Context context) {
		mFileCache = new FileCache(context);
		mExecutorService = Executors.newFixedThreadPool(5);
		mHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Shows nothing while loading and leaves the view empty on failure.
	 */
	public void DisplayImage(String url, ImageView imageView) {
		// A resource id of 0 means no image: the view is cleared instead.
		displayImage(url, imageView, 0, 0, null);
	}

	public void DisplayImage(String url, ImageView imageView, int loadingImgResId, int failedImgResId) {
		displayImage(url, imageView, loadingImgResId, failedImgResId, null);
	}

	/**
	 * @param showLoadingIcon shows def_image_loader_icon until the image is there
	 * @param callbacks told on failure; may be null
	 */
	public void DisplayImage(String url, ImageView imageView, boolean showLoadingIcon, IImageLoaderCallbacks callbacks) {
		// No failure image on this path: a failed load leaves the view empty and calls the
		// callbacks.
		displayImage(url, imageView, showLoadingIcon ? R.drawable.def_image_loader_icon : 0, 0, callbacks);
	}

	private void displayImage(String url, ImageView imageView, int loadingImgResId, int failedImgResId,
			IImageLoaderCallbacks callbacks) {
		if (imageView == null) {
			return;
		}
		// Recorded before any lookup, so this becomes the view's latest request even on a cache
		// hit. A null url is stored as "", the same way imageViewReused normalises it.
		mImageViews.put(imageView, url == null ? "" : url);
		Bitmap bitmap = mMemoryCache.get(url);
		// A recycled bitmap can no longer be drawn, so it is treated as a miss and loaded again.
		if (bitmap != null && !bitmap.isRecycled()) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (loadingImgResId > 0) {
			imageView.setImageResource(loadingImgResId);
		} else {
			imageView.setImageDrawable(null);
		}
		// An empty url never reaches a worker: the displayer runs at once on the calling thread
		// and takes the failure path with a null bitmap.
		if (CommonUtil.isEmptyString(url)) {
			new BitmapDisplayer(null, new PhotoToLoad(url, imageView, failedImgResId, callbacks)).run();
			return;
		}
		mExecutorService.submit(new PhotosLoader(new PhotoToLoad(url, imageView, failedImgResId, callbacks)));
	}

	/**
	 * tryCount is 1 on the first call and goes up by one on each retry after an OutOfMemoryError.
	 */
	private Bitmap getBitmap(String url, int tryCount) {
		LogHelper.handleLog(Log.DEBUG, TAG, "getBitmap()-" + tryCount + ",url:" + url);
		Bitmap bitmap = null;
		try {
			// Only http and https urls use the file cache and the network; any other string is
			// read as a local path.
			if (url.startsWith("http://") || url.startsWith("https://")) {
				File cached = mFileCache.getFile(url);
				bitmap = decodeFile(cached);
				// Null both when the cache file does not exist yet and when it holds no decodable
				// image.
				if (bitmap == null) {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					conn.setInstanceFollowRedirects(true);
					InputStream is = conn.getInputStream();
					// The download overwrites the cache file for this url.
					OutputStream os = new FileOutputStream(cached);
					try {
						new Utils().CopyStream(is, os);
					} finally {
						os.close();
						is.close();
						conn.disconnect();
					}
					bitmap = decodeFile(cached);
					if (bitmap == null) {
						// Not an image: no use keeping it
						cached.delete();
					}
				}
			} else {
				String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
				bitmap = decodeFile(new File(path));
			}
		} catch (Throwable ex) {
			LogHelper.handleLog(Log.ERROR, TAG, "getBitmap(),failed for " + url + ":" + ex);
			// Out of memory: drop what is cached and try once more
			if (ex instanceof OutOfMemoryError && tryCount < 2) {
				mMemoryCache.clear();
				// With tryCount < 2 the call with tryCount 1 retries once, with 2, and that call
				// does not retry again.
				bitmap = getBitmap(url, tryCount + 1);
			}
		}
		return bitmap;
	}

	/**
	 * Returns null for a missing or undecodable file. Large images are subsampled by powers of two
	 * until both sides fit MAX_BITMAP_SIDE.
	 */
	private Bitmap decodeFile(File f) {
		if (f == null || !f.isFile()) {
			return null;
		}
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the image size and allocates no pixels.
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, o);
			in.close();
			// A file that is not an image leaves outWidth or outHeight at -1 or 0.
			if (o.outWidth <= 0 || o.outHeight <= 0) {
				return null;
			}
			int scale = 1;
			// For 5000 x 3000: scale 1 gives 5000, over 2048; 2 gives 2500, still over; 4 gives
			// 1250 x 750, which fits, so inSampleSize is 4.
			while (o.outWidth / scale > MAX_BITMAP_SIDE || o.outHeight / scale > MAX_BITMAP_SIDE) {
				scale *= 2;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			in = new FileInputStream(f);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, o2);
			in.close();
			return bitmap;
		} catch (Exception e) {
			LogHelper.handleLog(Log.ERROR, TAG, "decodeFile()," + f + ":" + e);
		}
		return null;
	}

	/**
	 * True when the view was given another url after this request, or is no longer in the map. In
	 * that case the request must not touch the view.
	 */
	private boolean imageViewReused(PhotoToLoad photoToLoad) {
		String tag = mImageViews.get(photoToLoad.imageView);
		String url = photoToLoad.url == null ? "" : photoToLoad.url;
		return tag == null || !tag.equals(url);
	}

	/**
	 * Empties the memory and the file cache; the loader stays usable.
	 */
	public void clearCache() {
		mMemoryCache.clear();
		// Disk files go too, so the next load of every http url comes from the network.
		mFileCache.clear();
	}

	/**
	 * One request, carried from displayImage through PhotosLoader to BitmapDisplayer.
	 */
	private class PhotoToLoad {
		public String url;
		public ImageView imageView;
		public int failedImgResId;
		public IImageLoaderCallbacks callbacks;

		public PhotoToLoad(String u, ImageView i, int failedResId, IImageLoaderCallbacks cb) {
			url = u;
			imageView = i;
			failedImgResId = failedResId;
			callbacks = cb;
		}
	}

	private class PhotosLoader implements Runnable {
		PhotoToLoad photoToLoad;

		PhotosLoader(PhotoToLoad photoToLoad) {
			this.photoToLoad = photoToLoad;
		}

		@Override
		public void run() {
			// Checked before any disk or network work, so requests that a fast-scrolling list has
			// already replaced cost nothing.
			if (imageViewReused(photoToLoad)) {
				return;
			}
			Bitmap bmp = getBitmap(photoToLoad.url, 1);
			// A null bitmap is ignored by MemoryCache.put, so a failed url is tried again next
			// time.
			mMemoryCache.put(photoToLoad.url, bmp);
			// The bitmap is cached even if the view moved on meanwhile; only the display is then
			// skipped.
			mHandler.post(new BitmapDisplayer(bmp, photoToLoad));
		}
	}

	/**
	 * Runs on the UI thread.
	 */
	private class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		PhotoToLoad photoToLoad;

		public BitmapDisplayer(Bitmap b, PhotoToLoad p) {
			bitmap = b;
			photoToLoad = p;
		}

		public void run() {
			// Checked again on the UI thread, because the view may have been given another url
			// while the bitmap was loading.
			if (imageViewReused(photoToLoad)) {
				return;
			}
			if (bitmap != null) {
				photoToLoad.imageView.setImageBitmap(bitmap);
				return;
			}
			// The failure image is set before the callbacks run, so they may replace it.
			if (photoToLoad.failedImgResId > 0) {
				photoToLoad.imageView.setImageResource(photoToLoad.failedImgResId);
			} else {
				photoToLoad.imageView.setImageDrawable(null);
			}
			if (photoToLoad.callbacks != null) {
				photoToLoad.callbacks.onImageLoadingFailure(photoToLoad.imageView, photoToLoad.url);
			}
		}
	}
}
