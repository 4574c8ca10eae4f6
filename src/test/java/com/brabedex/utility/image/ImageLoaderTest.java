/*
 * Checks ImageLoader on local files. An image is loaded asynchronously, shown on the ImageView
 * once the main looper runs, then kept in memory. A later request for the same path then gets the
 * same Bitmap at once. A file that cannot be read is reported through IImageLoaderCallbacks and
 * leaves the view empty.
 */
package com.brabedex.utility.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	/** A local page image shows through the loader the RSS and page views use, then from memory. */
	@Test
	public void loadsLocalFileThenServesItFromMemory() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File page = new File(activity.getFilesDir(), "page_3.png");
		// A 60 by 80 PNG is written so the shown bitmap's size proves it came from this file.
		ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "png", page);
		// The RSS loader's cache is cleared at the end of the test, so this bitmap does not carry
		// into other tests.
		ImageLoader loader = ImageLoaderManager.getImageLoaderFor(ImageLoaderManager.ISSUE_IMG_LOADER_TYPE.RSS, activity);
		ImageView iv = new ImageView(activity);

		loader.DisplayImage(page.getAbsolutePath(), iv);
		Bitmap shown = null;
		// Up to 250 rounds of idling plus a 20 ms sleep, about five seconds, until a
		// BitmapDrawable appears.
		for (int i = 0; i < 250 && shown == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (iv.getDrawable() instanceof BitmapDrawable) {
				shown = ((BitmapDrawable) iv.getDrawable()).getBitmap();
			} else {
				Thread.sleep(20);
			}
		}
		assertEquals(60, shown.getWidth());
		assertEquals(80, shown.getHeight());

		// The second view gets the cached bitmap at once, even with the file gone
		page.delete();
		ImageView second = new ImageView(activity);
		loader.DisplayImage(page.getAbsolutePath(), second);
		assertSame(shown, ((BitmapDrawable) second.getDrawable()).getBitmap());
		ImageLoaderManager.clearImageLoaderCacheFor(ImageLoaderManager.ISSUE_IMG_LOADER_TYPE.RSS);
	}

	@Test
	public void missingFileIsReportedToTheCallbacks() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final String missing = new File(activity.getFilesDir(), "none.png").getAbsolutePath();
		final ImageView iv = new ImageView(activity);
		final Object[] failed = new Object[2];

		// A loader of its own, not the manager's, so no cached entry can interfere.
		new ImageLoader(activity).DisplayImage(missing, iv, false, new ImageLoader.IImageLoaderCallbacks() {
			@Override
			public void onImageLoadingFailure(ImageView imageView, String url) {
				failed[0] = imageView;
				failed[1] = url;
			}
		});
		for (int i = 0; i < 250 && failed[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertSame(iv, failed[0]);
		assertEquals(missing, failed[1]);
		// A failed load sets no drawable on the view.
		assertNull(iv.getDrawable());
	}
}
