/*
 * Static getters that turn the screen size recorded by ScreenDimensionChecker into page,
 * thumbnail, WebView-scale and touch-threshold values for the tablet reader. While that size is
 * still 0 they fall back to the 768x1024 base page. Touch thresholds are chosen from the matched
 * STANDARD_SCREEN_SIZE, and several parameters are accepted but do not affect the result.
 */
package com.brabedex.config;

import android.content.res.Configuration;

import com.brabedex.config.ScreenDimensionChecker.STANDARD_SCREEN_SIZE;
import com.brabedex.model.Reader;

/**
 * App-wide settings and the tablet's page, thumbnail and touch sizes. Pages are authored on a
 * 768x1024 base page; on the device a portrait page fills the screen width and a landscape page
 * fills the screen height.
 */
public final class ConfigurationParams {

	/** App store whose billing the app uses. */
	public enum MARKET {
		GOOGLE, AMAZON
	}

	/** System property naming the market, e.g. "AMAZON"; GOOGLE when it is not set. */
	public static final String MARKET_PROPERTY = "magazine.market";

	/**
	 * Read once at class load. The property must equal a constant name exactly, case included, or
	 * valueOf throws and the class fails to initialise.
	 */
	public static MARKET MARKET_TARGETTED = MARKET.valueOf(System.getProperty(MARKET_PROPERTY, MARKET.GOOGLE.name()));

	/** false: page and thumbnail images made from PDFs are JPEG files. */
	public static final boolean IMAGE_PAGE_FORMAT_SHOULD_BE_PNG = false;

	/** Reader account made on first issue open. */
	public static final Reader DEFAULT_USER = new Reader("default", "", "");

	private static final int BASE_PAGE_WIDTH = 768;
	private static final int BASE_PAGE_HEIGHT = 1024;

	private ConfigurationParams() {
	}

	/**
	 * Both base getters ignore the orientation, so portrait and landscape pages share the 768x1024
	 * base.
	 */
	public static int getBasePageWidth(boolean portrait) {
		return BASE_PAGE_WIDTH;
	}

	public static int getBasePageHeight(boolean portrait) {
		return BASE_PAGE_HEIGHT;
	}

	/**
	 * Page width on this screen: the screen width in portrait; in landscape the width that keeps
	 * the base ratio at the screen height (e.g. 600 on a 1280x800 screen). Falls back to the base
	 * size before the screen is known.
	 */
	public static int getPageWidthForCurrentDevice(boolean portrait) {
		// Both branches use the screen's shorter side, because check() stores the width as the
		// smaller dimension. Before check() runs that side is 0 and the base width is returned.
		int width = portrait ? ScreenDimensionChecker.getDeviceScreenWidth(false)
				: (int) (ScreenDimensionChecker.getDeviceScreenHeight(true) * BASE_PAGE_WIDTH / (float) BASE_PAGE_HEIGHT);
		return (width > 0) ? width : BASE_PAGE_WIDTH;
	}

	public static int getPageHeightForCurrentDevice(boolean portrait) {
		// Portrait height derives from the portrait width, e.g. 800*1024/768 = 1066 on an 800x1280
		// screen. Landscape height is the shorter side, 800.
		int height = portrait
				? (int) (getPageWidthForCurrentDevice(true) * BASE_PAGE_HEIGHT / (float) BASE_PAGE_WIDTH)
				: ScreenDimensionChecker.getDeviceScreenHeight(true);
		return (height > 0) ? height : BASE_PAGE_HEIGHT;
	}

	/** Page width on this screen over the base page width. */
	public static float getScaleFactorWrtBasePage(boolean portrait) {
		// On 800x1280 this is 800/768 ≈ 1.042 in portrait and 600/768 = 0.78125 in landscape.
		return getPageWidthForCurrentDevice(portrait) / (float) BASE_PAGE_WIDTH;
	}

	/** Thumbnail of the page strip: a sixth of the portrait screen width, base page ratio. */
	public static int getViewerThumbnailWidthForCurrentDeviceAndOrientation(int orientation) {
		// The orientation is not used. An 800 wide screen gives 800/6 = 133 by integer division,
		// and the result is never below 80.
		return Math.max(getPageWidthForCurrentDevice(true) / 6, 80);
	}

	public static int getViewerThumbnailHeightForCurrentDeviceAndOrientation(int orientation) {
		// E.g. 133 * 1024 / 768 = 177.3, truncated to 177.
		return (int) (getViewerThumbnailWidthForCurrentDeviceAndOrientation(orientation) * BASE_PAGE_HEIGHT
				/ (float) BASE_PAGE_WIDTH);
	}

	/** WebView initial scale in percent for a base-width page. */
	public static int getWebViewScalingFactor(int orientation) {
		// Landscape takes the landscape scale and any other value the portrait one; the cast
		// truncates, so 0.78125 becomes 78.
		return (int) (getScaleFactorWrtBasePage(orientation != Configuration.ORIENTATION_LANDSCAPE) * 100);
	}

	/** Same in both orientations: the contents adapter counts its rows with the portrait value. */
	public static int getMaxItemsInARowForContentList(boolean forLand) {
		return 3;
	}

	/** Thumbnail = page * 2 / this value. */
	public static int getThumbnailImageSamplingSize() {
		// E.g. a 768 px page gives a 768*2/8 = 192 px thumbnail.
		return 8;
	}

	/** Largest movement in px still taken as a tap. */
	public static int getClickThreshold(STANDARD_SCREEN_SIZE screenSize) {
		// Only the 1920x1200 band gets the larger tolerance; other bands and a null, unmatched
		// size get the smaller value.
		return STANDARD_SCREEN_SIZE.DIMEN_1920x1200.equals(screenSize) ? 30 : 20;
	}

	/** Sideways movement in px that turns a vertical scroll into a page swipe. */
	public static int getHorizontalSwipeThresholdForVerticalScrollView(STANDARD_SCREEN_SIZE screenSize) {
		return STANDARD_SCREEN_SIZE.DIMEN_1920x1200.equals(screenSize) ? 90 : 60;
	}

	/**
	 * Vertical movement in px allowed in a horizontal swipe; also the number of parts of an item's
	 * height that make a vertical item swipe.
	 */
	public static int getVerticalSwipeThresholdForHSV(STANDARD_SCREEN_SIZE screenSize) {
		return STANDARD_SCREEN_SIZE.DIMEN_1920x1200.equals(screenSize) ? 10 : 8;
	}

	/** Number of parts of an item's width that make a horizontal item swipe. */
	public static int getHorizontalSwipeFactorForInteractivities(STANDARD_SCREEN_SIZE screenSize, int orientation) {
		// screenSize is not used.
		return (orientation == Configuration.ORIENTATION_LANDSCAPE) ? 5 : 4;
	}
}
