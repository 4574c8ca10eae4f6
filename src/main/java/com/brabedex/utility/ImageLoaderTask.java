package com.brabedex.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brabedex.common.DownloadUtility;
import com.brabedex.common.FileSystemUtility;
import com.velrefen.expatlivinghk.R;

/**
 * Asyntask for downloading image from server to local storage & displaying
 * loading animation till the image gets downloaded.
 * 
 * 
 */
public class ImageLoaderTask extends AsyncTask<Object, Void, Void> {

	/**
	 * View for loading image
	 */
	private ImageView iv;

	/**
	 * Application context
	 */
	private Context context;

	/**
	 * Source (URL) from where image has to be downloaded
	 */
	private String source;

	/**
	 * Destination (Absolute Path) on the local device
	 */
	private String destination;

	/**
	 * When both width and height are non-zero they fix the view size; otherwise the bitmap's own
	 * size is used.
	 */
	private int width;
	private int height;

	/**
	 * 
	 * @param iv
	 *            View for loading image
	 * @param ctxt
	 *            Application context
	 * @param _src
	 *            Source (URL) from where image has to be downloaded
	 * @param _dest
	 *            Destination (Absolute Path) on the local device
	 */
	public ImageLoaderTask(ImageView iv, Context ctxt, String _src,
			String _dest, int width, int height) {
		this.iv = iv;
		this.context = ctxt;
		this.source = _src;
		this.destination = _dest;
		this.width = width;
		this.height = height;
	}

	@Override
	protected Void doInBackground(Object... args) {
		// Runs off the UI thread; the result is read from destination afterwards, so a failed
		// download shows up only as a failed image load.
		DownloadUtility.downloadFile(context, source, destination);
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Runs on the UI thread before the download, which is why onPostExecute can assume an
		// animation has been started on iv.
		showLoadingImage();
	}

	@Override
	protected void onPostExecute(Void result) {

		if (iv != null) {
			// This depends on the animation started in showLoadingImage still being attached; if
			// it was cleared, getAnimation returns null and this throws outside the try.
			iv.getAnimation().cancel();
			try {
				Bitmap image = FileSystemUtility.getImage(destination);
				if (width != 0 && height != 0) {
					iv.setLayoutParams(new LinearLayout.LayoutParams(width,
							height));

				} else {
					// If getImage returns null this throws and is caught, leaving the 40x40
					// loading image on screen.
					iv.setLayoutParams(new LinearLayout.LayoutParams(image
							.getWidth(), image.getHeight()));

				}
				iv.setImageBitmap(image);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private void showLoadingImage() {
		iv.setImageResource(R.drawable.loadin);
		// The view is resized to 40x40 while loading, and resized again once the image arrives.
		iv.setLayoutParams(new LinearLayout.LayoutParams(40, 40));
		iv.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate));
	}

	/**
	 * Returns the image with a 4 px gap and a fading mirror of its lower half below it; for
	 * 100x200 the result is 100x300.
	 */
	public Bitmap getRefelection(Bitmap image) {
		Bitmap originalImage = image;
		Bitmap bitmap = null;
		try {
			// This will not scale but will flip on the Y axis
			int width = originalImage.getWidth();
			int height = originalImage.getHeight();
			Matrix matrix = new Matrix();
			matrix.preScale(1, -1);
			// Create a Bitmap with the flip matrix applied to it.
			// We only want the bottom half of the image.
			Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0,
					height / 2, width, height / 2, matrix, false);

			// For height 200 the canvas is 300 tall, but the reflection is drawn from 204, so its
			// last 4 rows fall outside.
			bitmap = Bitmap.createBitmap(width, (height + height / 2),
					Bitmap.Config.ARGB_8888);
			// Create a new bitmap with same width but taller to fit
			// reflection

			// Create a new Canvas with the bitmap that's big enough for
			// the image plus gap plus reflection

			Canvas canvas = new Canvas(bitmap);
			// Draw in the original image
			canvas.drawBitmap(originalImage, 0, 0, null);
			// Draw in the gap
			Paint deafaultPaint = new Paint();
			canvas.drawRect(0, height, width, height + 4, deafaultPaint);
			// Draw in the reflection
			canvas.drawBitmap(reflectionImage, 0, height + 4, null);
			// Create a shader that is a linear gradient that covers the
			// reflection

			Paint paint = new Paint();
			// The gradient fades from partly opaque to fully transparent over the reflection, and
			// DST_IN applies that alpha to what is already drawn.
			LinearGradient shader = new LinearGradient(0,
					originalImage.getHeight(), 0, bitmap.getHeight() + 4,
					0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
			// Set the paint to use this shader (linear gradient)
			paint.setShader(shader);
			// Set the Transfer mode to be porter duff and destination in
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			// Draw a rectangle using the paint with our linear gradient
			canvas.drawRect(0, height, width, bitmap.getHeight() + 4, paint);

		} catch (Throwable e) {
			// On any failure, including out of memory, the unmodified input is returned.
			bitmap = image;
		}

		return bitmap;

	}

}
