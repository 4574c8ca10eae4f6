/*
 * Checks CommonUtil's string helpers. It splits "action:value" strings at the first colon only,
 * strips an optional "feed:" prefix from hotspot ids, formats messages without grouping their
 * numbers, and renames generated page images from .png to .jpg inside HTML.
 */
package com.brabedex.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

	@Test
	public void actionStringsSplitIntoTypeAndValue() {
		assertEquals("jumppage", CommonUtil.getActionFromString("jumppage:12"));
		assertEquals("12", CommonUtil.getPageIdFromString("jumppage:12"));
		// the value of a browser action is a URL with its own ':'
		assertEquals("browser", CommonUtil.getActionFromString("browser:http://host.example:8080/a"));
		// Splitting at every colon would leave just "http". The whole remainder after the first
		// colon has to survive as the value.
		assertEquals("http://host.example:8080/a", CommonUtil.getPageIdFromString("browser:http://host.example:8080/a"));
		// feed ids come both with and without their prefix
		assertEquals("3", CommonUtil.getHotspotId("feed:3"));
		assertEquals("3", CommonUtil.getHotspotId("3"));
		// the action is compared right away, so it is never null
		assertEquals("", CommonUtil.getActionFromString(null));
	}

	@Test
	public void formatMessageKeepsNumbersOverAThousandWhole() {
		// Numbers must come out without grouping separators: 1234 is inserted as "1234", not
		// "1,234".
		assertEquals("page_1234_p.html", CommonUtil.formatMessage("page_{0}_{1}.html", 1234, "p"));
		assertEquals("/issue/files/viewer_1000_l.png",
				CommonUtil.formatMessage("{0}/viewer_{1}_{2}.png", "/issue/files", 1000, "l"));
		// roundTwoDecimals(52.4288) must print as "52.43", and roundTwoDecimals(100) as "100.00",
		// so two decimals stay even when they are zero.
		assertEquals("52.43MB of 100.00MB", CommonUtil.formatMessage("{0}MB of {1}MB",
				CommonUtil.roundTwoDecimals(52.4288), CommonUtil.roundTwoDecimals(100)));
	}

	@Test
	public void generatedPageImagesAreReferencedAsJpg() {
		// Only the mm_pdf_ir_mag_page_ image changes its extension; logo.png in the same string
		// stays .png.
		assertEquals("<img src='mm_pdf_ir_mag_page_12.jpg'/><img src='logo.png'/>",
				CommonUtil.getFormattedStringForIrAndDrMagazinesPageName(
						"<img src='mm_pdf_ir_mag_page_12.png'/><img src='logo.png'/>"));
	}
}
