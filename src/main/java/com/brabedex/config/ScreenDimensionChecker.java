/*
 * Records the display size in static fields on each check() call, with the width always the
 * shorter side, and sorts it into one of three tablet size bands. The getters map an orientation
 * flag onto those two stored sides, and the band drives the touch thresholds in
 * ConfigurationParams. Until check() runs both sides are 0 and the band is null, which is what the
 * ConfigurationParams fallbacks test for.
 */
package com.brabedex.config;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.brabedex.log.LogHelper;

/**
 * This will check for the valid screen width for tablet (twin of ScreenDimensionCheckerPhone).
 * 
 */
public class ScreenDimensionChecker {

    private static final String TAG = ScreenDimensionChecker.class
            .getSimpleName();
    private static int CURRENT_SCREEN_WIDTH;
    private static int CURRENT_SCREEN_HEIGHT;
    /**
     * A side matches a band when it lies within ±170 px of the band's base value.
     */
    private static final int THRESHOLD = 170;
    /**
     * Stays null until some band in check() matches.
     */
    private static STANDARD_SCREEN_SIZE currentScreenDimen;

    // Standard screen dimension
    private static final int BASE_SCREEN_WIDTH_PORTRAIT = 600;
    private static final int BASE_SCREEN_HEIGHT_PORTRAIT = 1024;

    public enum STANDARD_SCREEN_SIZE {
        DIMEN_1024x600, DIMEN_1280x736, DIMEN_1920x1200
    };

    /**
     * Reads the display size (stored as portrait: width is the smaller side) and picks the first
     * STANDARD_SCREEN_SIZE whose width and height both fall within THRESHOLD of a base size.
     */
    public static void check(Activity activity) {

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Taking min and max makes the stored values the same whichever orientation the Activity
        // has when check() is called.
        CURRENT_SCREEN_WIDTH = Math.min(metrics.widthPixels, metrics.heightPixels);
        CURRENT_SCREEN_HEIGHT = Math.max(metrics.widthPixels, metrics.heightPixels);

        LogHelper.handleLog(Log.DEBUG, TAG, "check(), CURRENT_SCREEN_WIDTH:" + CURRENT_SCREEN_WIDTH
                + ", CURRENT_SCREEN_HEIGHT:" + CURRENT_SCREEN_HEIGHT);

        // The bands overlap, so order decides. 768x1024 matches the first band; 800x1280 misses it
        // (width above 770) and lands in DIMEN_1280x736. 1600x2560 matches none and leaves null.
        if (widthBoundaryCheck(BASE_SCREEN_WIDTH_PORTRAIT)
                && heightBoundaryCheck(BASE_SCREEN_HEIGHT_PORTRAIT)) {
            currentScreenDimen = STANDARD_SCREEN_SIZE.DIMEN_1024x600;
        } else if (widthBoundaryCheck(BASE_SCREEN_WIDTH_PORTRAIT + 136)
                && heightBoundaryCheck(BASE_SCREEN_HEIGHT_PORTRAIT + 256)) {
            currentScreenDimen = STANDARD_SCREEN_SIZE.DIMEN_1280x736;
        } else if (widthBoundaryCheck(BASE_SCREEN_WIDTH_PORTRAIT + 600)
                && heightBoundaryCheck(BASE_SCREEN_HEIGHT_PORTRAIT + 896)) {
            currentScreenDimen = STANDARD_SCREEN_SIZE.DIMEN_1920x1200;
        } else {
            currentScreenDimen = null;
        }
    }

    /**
     * @param canConsiderOrientation
     *            true for landscape values (the smaller side), false for portrait values
     */
    public static int getDeviceScreenHeight(boolean canConsiderOrientation) {
        // Landscape height and portrait width are both the shorter side, e.g. 800 on a 1280x800
        // display.
        return canConsiderOrientation ? CURRENT_SCREEN_WIDTH : CURRENT_SCREEN_HEIGHT;
    }

    /**
     * @param canConsiderOrientation
     *            true for landscape values (the larger side), false for portrait values
     */
    public static int getDeviceScreenWidth(boolean canConsiderOrientation) {
        return canConsiderOrientation ? CURRENT_SCREEN_HEIGHT : CURRENT_SCREEN_WIDTH;
    }

    /**
     * @return standard screen size, or null on a screen that matches no tablet band.
     */
    public static STANDARD_SCREEN_SIZE getMatchingStandardScreenSize() {
        return currentScreenDimen;
    }

    private static boolean widthBoundaryCheck(int baseWidth) {
        // Bounds are inclusive: a width of exactly 430 or 770 still matches the 600 base.
        return (CURRENT_SCREEN_WIDTH >= (baseWidth - THRESHOLD)
                && CURRENT_SCREEN_WIDTH <= (baseWidth + THRESHOLD));
    }

    private static boolean heightBoundaryCheck(int baseHeight) {
        return (CURRENT_SCREEN_HEIGHT >= (baseHeight - THRESHOLD)
                && CURRENT_SCREEN_HEIGHT <= (baseHeight + THRESHOLD));
    }
}
