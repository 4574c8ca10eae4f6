/*
 * Downloads a bitmap from a URL on a background thread and shows it in the ImageView passed to
 * execute. doInBackground keeps that view, opens the URL stream and decodes it. onPostExecute then
 * runs on the UI thread, makes the view visible and sets the bitmap.
 */
package com.brabedex.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.brabedex.log.LogHelper;

import java.io.InputStream;
import java.net.URL;

public class AsyncImageLoader extends AsyncTask<ImageView, Void, Bitmap> {
	private static int count = 0;
	private ImageView mImageView;
	private String currentUrl;
	private Boolean mShouldHideImageViewIfNoBitmap;
	private static final String TAG = AsyncImageLoader.class.getSimpleName();

	public AsyncImageLoader(final Context context, final String url) {
		this.currentUrl = url;
		mShouldHideImageViewIfNoBitmap = false;
		// The static counter increments across all instances, so the log numbers every loader
		// created.
		LogHelper.handleLog(Log.DEBUG, TAG, "AsyncImageLoader(),count:"+(count++));
	}

	public AsyncImageLoader(final Context context, final String url, final Boolean shouldHideImageViewIfNoBitmap) {
		this.currentUrl = url;
		mShouldHideImageViewIfNoBitmap = shouldHideImageViewIfNoBitmap;
		LogHelper.handleLog(Log.DEBUG, TAG, "AsyncImageLoader(),count:"+(count++));
	}

	@SuppressWarnings("unused")
	public void setImageUrl(final String url) {
		this.currentUrl = url;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Bitmap doInBackground(final ImageView... params) {
		// Only the first view passed to execute is used, and it is kept in a field for
		// onPostExecute.
		mImageView = params[0];
		Bitmap bitmap = null;
		LogHelper.handleLog(Log.DEBUG, TAG, "doInBackground(), hiting url:"+currentUrl);
		// Any failure, such as a malformed URL, a network error or undecodable data, is printed
		// and leaves bitmap null, so the view is left untouched.
		try {
			final InputStream inputStream = new URL(currentUrl).openStream();
			try {
				bitmap = BitmapFactory.decodeStream(inputStream);
			} finally {
				inputStream.close();
			}
		} catch (final Exception exception) {
			exception.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(final Bitmap bitmap) {
		if (bitmap != null) {
			// Visibility is set before the bitmap, so a view that was hidden earlier is shown
			// again once an image arrives.
			mImageView.setVisibility(View.VISIBLE);
			mImageView.setImageBitmap(bitmap);
		} else {
			if (mShouldHideImageViewIfNoBitmap) {
			}
		}
	}
}
