/*
 * Checks that ADMSampleMD5ChecksumCalculator turns a message's extras into a fixed, known checksum
 * string, and that changing a single value changes the result.
 */
package com.brabedex.adm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ADMSampleMD5ChecksumCalculatorTest {

	@Test
	public void checksumOfPushMessageIsBase64Md5OfPairsSortedByUtf8Key() {
		final Map<String, String> extras = new HashMap<String, String>();
		extras.put("message", "New issue is out");
		extras.put("alpha", "1");
		extras.put("Zeta", "z");
		// MD5 of "Zeta:z,alpha:1,message:New issue is out" ('Z' sorts before 'a' in UTF-8)
		assertEquals("E0ogw4uQ+eGbVHC35QVUQA==", new ADMSampleMD5ChecksumCalculator().calculateChecksum(extras));

		// Adding one character to one value must give a different checksum, which shows that
		// values, not only keys, are hashed.
		extras.put("message", "New issue is out!");
		assertNotEquals("E0ogw4uQ+eGbVHC35QVUQA==", new ADMSampleMD5ChecksumCalculator().calculateChecksum(extras));
	}
}
