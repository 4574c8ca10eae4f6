package com.velrefen.expatlivinghk;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void stringAndLayoutComeThroughTheCommittedIds() {
		assertEquals("Magazine Reader", RuntimeEnvironment.getApplication().getString(R.string.app_name));
		View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.splash_phone, null);
		ImageView splash = (ImageView) root.findViewById(R.id.iv_splash);
		// The splash shows the app logo, a real 120x40 bitmap (default qualifiers are mdpi, so no scaling)
		assertEquals(120, splash.getDrawable().getIntrinsicWidth());
		assertEquals(40, splash.getDrawable().getIntrinsicHeight());
	}
}
