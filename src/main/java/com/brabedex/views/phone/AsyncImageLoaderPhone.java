/*
 * Downloads a bitmap from a URL on a background thread and shows it in the ImageView passed to
 * execute. The URL comes from the constructor or setImageUrl and is read when doInBackground
 * starts. The view is captured there and used again in onPostExecute.
 */
package com.brabedex.views.phone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.brabedex.log.LogHelper;

import java.io.InputStream;
import java.net.URL;

public class AsyncImageLoaderPhone extends AsyncTask<ImageView, Void, Bitmap> {

	private ImageView mImageView;
	private static final String TAG = AsyncImageLoaderPhone.class
			.getSimpleName();
	private String currentUrl;
	/**
	 * Shared by all instances. Each construction logs the current value and then increments it, so
	 * the log counts the loaders created.
	 */
	private static int count = 0;

	public AsyncImageLoaderPhone(Context context, String url) {
		currentUrl = url;
		LogHelper.handleLog(Log.DEBUG, TAG, "AsyncImageLoader(),count:"
				+ count++);
	}

	public void setImageUrl(String url) {
		this.currentUrl = url;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Bitmap doInBackground(ImageView... params) {
		mImageView = params[0];
		Bitmap bitmap = null;
		LogHelper.handleLog(Log.DEBUG, TAG,
				"doInBackground(), hiting url:" + currentUrl);
		try {
			// A failure while opening or decoding is caught below, and bitmap stays null.
			InputStream in = new URL(currentUrl).openStream();
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// A null result from a failed download or an undecodable stream leaves the view's current
		// image in place.
		if (result != null) {
			mImageView.setImageBitmap(result);
		}
	}
}
