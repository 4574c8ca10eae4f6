package com.velrefen.expatlivinghk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void readsResourcesThroughCommittedIds() {
		assertEquals("ExpatLivingHK", RuntimeEnvironment.getApplication().getString(R.string.app_name));
		assertFalse(RuntimeEnvironment.getApplication().getResources().getBoolean(R.bool.is_Tablet));
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletQualifierTurnsIsTabletOn() {
		assertTrue(RuntimeEnvironment.getApplication().getResources().getBoolean(R.bool.is_Tablet));
	}
}
