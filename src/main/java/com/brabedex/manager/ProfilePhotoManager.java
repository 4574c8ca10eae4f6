/*
 * Stores and loads reader profile photos as one JPEG per reader name in a subfolder of the app's
 * files directory. Loading a saved photo and decoding a gallery pick both run in AsyncTasks and
 * report to a PhotoPickerListener on the UI thread. Whenever no usable bitmap results, the
 * listener gets the bundled default photo instead. A picked photo is held only as a Uri until
 * saveProfilePhotoForNewUser decodes it again and writes it, on the calling thread. File names
 * come from URL-encoding the reader name, so the same name always maps to the same file.
 */
package com.brabedex.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.brabedex.log.LogHelper;
import com.velrefen.expatlivinghk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Profile photos of the readers: one JPEG per reader name in the app's files folder. Loads and
 * decodes run in the background and report to a {@link PhotoPickerListener} on the UI thread.
 */
public class ProfilePhotoManager {

	private static final String TAG = ProfilePhotoManager.class.getSimpleName();

	/** Request code of the gallery pick started by MySettingsView(Phone).browseAndPickPhoto(). */
	public static final int PICK_PHOTO_REQUEST_CODE = 1;

	private static final String PHOTO_FOLDER = "reader_photos";
	/**
	 * Target bound for the power-of-two downsampling in decodePhoto.
	 */
	private static final int MAX_PHOTO_SIDE = 256;

	private final Context mContext;

	public interface PhotoPickerListener {
		public void onPhotoPickStart();

		public void onPhotoUriPickAndLoadSuccess(Uri uri, Bitmap loadedBitmap);

		public void onPhotoLoadSuccess(Bitmap loadedBitmap);

		public void onPhotoPickError(Bitmap pickedPhoto);
	}

	public ProfilePhotoManager(Context context) {
		mContext = context;
	}

	/**
	 * Loads the saved photo of the reader: onPhotoLoadSuccess with it, or onPhotoPickError with the
	 * default photo when the reader has none (always so for a null name, the new-reader form).
	 */
	public void loadProfilePhotoForUser(final PhotoPickerListener listener, final String readerName) {
		LogHelper.handleLog(Log.DEBUG, TAG, "loadProfilePhotoForUser(),readerName:" + readerName);
		new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				if (readerName == null) {
					return null;
				}
				final File photo = getPhotoFile(readerName);
				// decodeFile returning null for an unreadable file also leads to the default
				// photo.
				return photo.exists() ? BitmapFactory.decodeFile(photo.getAbsolutePath()) : null;
			}

			@Override
			protected void onPostExecute(Bitmap photo) {
				if (photo != null) {
					listener.onPhotoLoadSuccess(photo);
				} else {
					// The default photo itself may be null when the resource cannot be decoded.
					listener.onPhotoPickError(getDefaultPhoto());
				}
			}
		}.execute();
	}

	/**
	 * Hands a gallery result to the listener: for the pick request with a picked image it loads it
	 * and calls onPhotoUriPickAndLoadSuccess (onPhotoPickError with the default photo when it can't
	 * be read). The issue activities call this through IssueSettingsLayout(Phone).onParentActivityResult.
	 * 
	 * @return true if the result was the photo pick
	 */
	public boolean onPhotoPickResult(final PhotoPickerListener listener, int requestCode, int resultCode, Intent data) {
		LogHelper.handleLog(Log.DEBUG, TAG, "onPhotoPickResult(" + requestCode + "," + resultCode + "," + data + ")");
		if (requestCode != PICK_PHOTO_REQUEST_CODE) {
			return false;
		}
		// A cancelled or empty pick is still reported as handled, but no listener method is
		// called.
		if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			return true;
		}
		final Uri uri = data.getData();
		// Called synchronously before the background decode, so the UI can show progress first.
		listener.onPhotoPickStart();
		new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				return decodePhoto(uri);
			}

			@Override
			protected void onPostExecute(Bitmap photo) {
				if (photo != null) {
					listener.onPhotoUriPickAndLoadSuccess(uri, photo);
				} else {
					listener.onPhotoPickError(getDefaultPhoto());
				}
			}
		}.execute();
		return true;
	}

	/**
	 * Saves the picked photo as the reader's photo. A null uri (no photo picked) saves nothing.
	 */
	public void saveProfilePhotoForNewUser(Uri pickedPhotoUri, String readerName) {
		LogHelper.handleLog(Log.DEBUG, TAG, "saveProfilePhotoForNewUser(),uri:" + pickedPhotoUri + ",readerName:" + readerName);
		// Blocking: decoding and writing both happen on the caller's thread.
		if (pickedPhotoUri == null || readerName == null) {
			return;
		}
		final Bitmap photo = decodePhoto(pickedPhotoUri);
		if (photo == null) {
			LogHelper.handleLog(Log.WARN, TAG, "saveProfilePhotoForNewUser(), picked photo can't be read");
			return;
		}
		final File file = getPhotoFile(readerName);
		// The folder is created on the first save; an existing photo for the same name is
		// overwritten.
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// JPEG at quality 90 of the downsampled bitmap, never the original file bytes.
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			LogHelper.handleLog(Log.ERROR, TAG, "saveProfilePhotoForNewUser(), " + e);
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
	}

	private File getPhotoFile(String readerName) {
		String fileName;
		try {
			// URL-encoding keeps the name a single file name, e.g. "Ann Lee" becomes "Ann+Lee.jpg"
			// and "a/b" becomes "a%2Fb.jpg".
			fileName = URLEncoder.encode(readerName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			fileName = String.valueOf(readerName.hashCode());
		}
		return new File(new File(mContext.getFilesDir(), PHOTO_FOLDER), fileName + ".jpg");
	}

	// Decodes the image behind the uri, scaled down so that no side exceeds MAX_PHOTO_SIDE much.
	private Bitmap decodePhoto(Uri uri) {
		InputStream in = null;
		try {
			final BitmapFactory.Options bounds = new BitmapFactory.Options();
			// The first pass reads only the image dimensions, without allocating pixels.
			bounds.inJustDecodeBounds = true;
			in = mContext.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, bounds);
			in.close();

			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			// The sample size doubles while half the scaled long side is still at least 256. For
			// example, 1000x800 gives 1000/2 = 500, so the size becomes 2, then 1000/4 = 250 stops
			// the loop, and the decode is about 500x400; any long side under 512 decodes at full
			// size.
			while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_PHOTO_SIDE) {
				options.inSampleSize *= 2;
			}
			in = mContext.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			LogHelper.handleLog(Log.ERROR, TAG, "decodePhoto(" + uri + "), " + e);
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
	}

	private Bitmap getDefaultPhoto() {
		try {
			// Uses the bundled reader_photo drawable; a decode failure is logged and yields null.
			return BitmapFactory.decodeResource(mContext.getResources(), R.drawable.reader_photo);
		} catch (Exception e) {
			LogHelper.handleLog(Log.WARN, TAG, "getDefaultPhoto(), " + e);
			return null;
		}
	}
}
