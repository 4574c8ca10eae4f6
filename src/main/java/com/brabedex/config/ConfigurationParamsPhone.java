/*
 * Phone versions of the tablet sizing getters. Touch thresholds and thumbnail sampling are picked
 * from ScreenDimensionCheckerPhone's matched screen band, with the last value used for any other
 * band or for null. Values based on screen width fall back to fixed numbers while that width is
 * still 0.
 */
package com.brabedex.config;

import android.content.res.Configuration;

import com.brabedex.config.ScreenDimensionCheckerPhone.STANDARD_SCREEN_SIZE;

/**
 * The phone's page, thumbnail and touch sizes. Phone pages are authored on a 720x1024 base page
 * (see InteractivityLocPhone).
 */
public final class ConfigurationParamsPhone {

	private static final int BASE_PAGE_WIDTH = 720;
	private static final int BASE_PAGE_HEIGHT = 1024;

	private ConfigurationParamsPhone() {
	}

	/** Page height over page width. */
	public static float getAspectRatioOfPage() {
		// 1024 / 720 ≈ 1.422.
		return BASE_PAGE_HEIGHT / (float) BASE_PAGE_WIDTH;
	}

	/** Largest movement in px still taken as a tap. */
	public static int getClickThreshold(STANDARD_SCREEN_SIZE screenSize) {
		if (STANDARD_SCREEN_SIZE.DIMEN_720x1280.equals(screenSize)) {
			return 20;
		} else if (STANDARD_SCREEN_SIZE.DIMEN_480x800.equals(screenSize)) {
			return 15;
		}
		return 10;
	}

	/** Sideways movement in px that turns a vertical scroll into a page swipe. */
	public static int getHorizontalSwipeThresholdForVerticalScrollView(STANDARD_SCREEN_SIZE screenSize) {
		if (STANDARD_SCREEN_SIZE.DIMEN_720x1280.equals(screenSize)) {
			return 80;
		} else if (STANDARD_SCREEN_SIZE.DIMEN_480x800.equals(screenSize)) {
			return 60;
		}
		return 40;
	}

	/**
	 * Vertical movement in px allowed in a horizontal swipe; also the number of parts of an item's
	 * height that make a vertical item swipe.
	 */
	public static int getVerticalSwipeThresholdForHSV(STANDARD_SCREEN_SIZE screenSize) {
		return STANDARD_SCREEN_SIZE.DIMEN_720x1280.equals(screenSize) ? 8 : 6;
	}

	/** Number of parts of an item's width that make a horizontal item swipe. */
	public static int getHorizontalSwipeFactorForInteractivities(STANDARD_SCREEN_SIZE screenSize, int orientation) {
		// Neither argument is used.
		return 4;
	}

	/** Drag in px that turns a page of the text-only reader: a quarter of the screen width. */
	public static int getHorizontalSwipePageThreshold(STANDARD_SCREEN_SIZE screenSize, int orientation) {
		// E.g. a width of 720 gives a 180 px drag; the screenSize argument is not used.
		int width = ScreenDimensionCheckerPhone.getDeviceScreenWidth(orientation == Configuration.ORIENTATION_LANDSCAPE);
		return (width > 0) ? width / 4 : 80;
	}

	/** Same in both orientations: NewContentAdapterPhone counts its rows with the portrait value. */
	public static int getMaxItemsInARowForContentListForPhone(boolean forLand) {
		return 3;
	}

	/** Thumbnail = page * 2 / this value. */
	public static int getThumbnailImageSamplingSizePhone(STANDARD_SCREEN_SIZE screenSize) {
		// On the 720x1280 band a 720 px page gives a 720*2/10 = 144 px thumbnail. Fewer parts mean
		// a larger share of the page: 2/6, a third, for unmatched sizes.
		if (STANDARD_SCREEN_SIZE.DIMEN_720x1280.equals(screenSize)) {
			return 10;
		} else if (STANDARD_SCREEN_SIZE.DIMEN_480x800.equals(screenSize)) {
			return 8;
		}
		return 6;
	}

	/** WebView initial scale in percent that fits a base-width page to the screen width. */
	public static int getWebViewScalingFactor() {
		int width = ScreenDimensionCheckerPhone.getDeviceScreenWidth(false);
		// E.g. a 1080 px width gives 1080*100/720 = 150, and 480 px gives 66.67, truncated to 66.
		return (width > 0) ? (int) (width * 100f / BASE_PAGE_WIDTH) : 100;
	}
}
