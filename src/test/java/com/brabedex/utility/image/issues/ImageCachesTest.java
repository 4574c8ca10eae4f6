package com.brabedex.utility.image.issues;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageCachesTest {

	@Test
	public void memoryCacheKeepsBitmapsByUrlButNoFailedLoads() {
		MemoryCache cache = new MemoryCache();
		Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		cache.put("http://host/a.png", bitmap);
		cache.put("http://host/b.png", null);

		assertSame(bitmap, cache.get("http://host/a.png"));
		assertNull(cache.get("http://host/b.png"));
		cache.clear();
		assertNull(cache.get("http://host/a.png"));
	}
}
