/*
 * Classifies the phone's screen into one of three reference resolutions and derives scale factors
 * from it. It also keeps a stored flag for whether an unsupported configuration was reported, and
 * builds the text for such a report. check(Activity) must run first: it captures the application
 * context and display metrics into static fields that every getter, the scale-factor math and both
 * preference methods read. Before it runs, sizes and density read as 0, the matching size is null,
 * isUnsupportedConfigReported returns false and setUnsupportedConfigReported does nothing. The
 * other public strings and the recipient list supply an alert dialog and a report mail.
 */
package com.brabedex.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * This will check for the valid screen width for phone.
 * 
 */
public class ScreenDimensionCheckerPhone {

    private static final String TAG = ScreenDimensionCheckerPhone.class
            .getSimpleName();
    /**
     * Set by check; both preference methods test it for null and skip their work until then.
     */
    private static Context APPLICATION_CONTEXT;
    /**
     * After check, holds the shorter screen side in pixels, while CURRENT_SCREEN_HEIGHT holds the
     * longer one.
     */
    private static int CURRENT_SCREEN_WIDTH;
    private static int CURRENT_SCREEN_HEIGHT;
    /**
     * Pixel tolerance on each side of a reference size; for the 320 reference width the accepted
     * band is 150 to 490 inclusive.
     */
    private static final int THRESHOLD = 170;
    private static final float BASE_SCREEN_DENSITY = 1f;
    private static float CURRENT_SCREEN_DENSITY;
    /**
     * Null until check finds a band that both dimensions fall into, and left unchanged when no
     * band matches.
     */
    private static STANDARD_SCREEN_SIZE currentScreenDimen;
    
    public static final int REQUEST_CODE = 999;
    public static final String ALERT_BUTTON_DONT_SHOW_AGAIN= "Don't show again!";
    public static final String ALERT_BUTTON_REPORT = "Report to developer";
    public static final String ALERT_SCREEN_NOT_SUPPORTED_TITLE = "Warning!";
    public static final String ALERT_SCREEN_NOT_SUPPORTED_MESSAGE = "New device configuration!\nLostInJungle game may not support this screen resolution now!\nHow would you like to proceed?";
    
    private static final String MESSAGE2 = "New device configuration!\nLostInJungle game may not support this screen resolution now!\nHow would you like to proceed?";
    private static final String MESSAGE1 = "LostInJungle game is not yet designed for this screen resolution!\nWould you like to let us know about your device configurations,\nso that we can design it for you?";
    public static final String ALERT_BUTTON_LET_ME_CHECK = "Let me check first";
    
    private static final String MAIL_RECEPIENT_1 = "support@reports.example";
    private static final String MAIL_TITLE = "New Screen config:Android-LostInJungle";
    /**
     * Key and file name of the private preference storage that holds the reported flag.
     */
    private static final String SHARED_PREF_KEY_IS_REPORTED = "is_reported";
    private static final String SHARED_PREF_NAME = "unsupported_config";

    private static final Boolean DEBUG = true;

    // Standard screen dimension
    private static final int BASE_SCREEN_WIDTH_PORTRAIT = 320;
    private static final int BASE_SCREEN_HEIGHT_PORTRAIT = 480;
    private static final int BASE_SCREEN_WIDTH_LANDSCAPE = 480;
    private static final int BASE_SCREEN_HEIGHT_LANDSCAPE = 320;

    /**
     * Reference sizes written width by height in portrait terms, tested by check in the order
     * listed.
     */
    public enum STANDARD_SCREEN_SIZE {
        DIMEN_320x480, DIMEN_480x800, DIMEN_720x1280
    };

    public static void check(Activity activity) {

        APPLICATION_CONTEXT = activity.getApplicationContext();
        
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The swap below normalises these two values so the smaller ends in CURRENT_SCREEN_WIDTH,
        // whichever way round the display reports them.
        CURRENT_SCREEN_WIDTH = metrics.heightPixels;
        CURRENT_SCREEN_HEIGHT = metrics.widthPixels;
        CURRENT_SCREEN_DENSITY = metrics.density;

        if (DEBUG) {
            Log.d(TAG, "CURRENT_SCREEN_WIDTH:" 
                                   + CURRENT_SCREEN_WIDTH);
            Log.d(TAG, "CURRENT_SCREEN_HEIGHT:"
                                   + CURRENT_SCREEN_HEIGHT);
        }

        // Reset the screen value to our reference, we will store portrait 
        // mode information by default.
        if (CURRENT_SCREEN_HEIGHT < CURRENT_SCREEN_WIDTH) {
            // Swaps the two values by adding and subtracting, without a temporary: width 1280 and
            // height 720 become height 2000, then width 2000-1280=720, then height 2000-720=1280.
            CURRENT_SCREEN_HEIGHT += CURRENT_SCREEN_WIDTH;
            CURRENT_SCREEN_WIDTH = CURRENT_SCREEN_HEIGHT - CURRENT_SCREEN_WIDTH;
            CURRENT_SCREEN_HEIGHT -= CURRENT_SCREEN_WIDTH;
        }

        // Checking for WIDTH_320 & HEIGHT_480 dimensions
        if (widthBoundaryCheck(BASE_SCREEN_WIDTH_PORTRAIT) 
                && heightBoundaryCheck(BASE_SCREEN_HEIGHT_PORTRAIT)) {
            // The first band wins where bands overlap: width 480 and height 640 fit the 320x480
            // bands (150..490, 310..650) and also the 480x800 height band (630..970), so the
            // result is DIMEN_320x480.
            currentScreenDimen = STANDARD_SCREEN_SIZE.DIMEN_320x480;
        } else if (
                widthBoundaryCheck(BASE_SCREEN_WIDTH_PORTRAIT + 160)
                        && heightBoundaryCheck(BASE_SCREEN_HEIGHT_PORTRAIT + 320)) {
            // Accepted here are widths 310 to 650 and heights 630 to 970.
            currentScreenDimen = STANDARD_SCREEN_SIZE.DIMEN_480x800;
        } else if (
                widthBoundaryCheck(BASE_SCREEN_WIDTH_PORTRAIT + 416)
                        && heightBoundaryCheck(BASE_SCREEN_HEIGHT_PORTRAIT + 800)) {
            // The reference width here is 736, so accepted widths run 566 to 906 and heights 1110
            // to 1450; a 720x1280 screen lands here.
            currentScreenDimen = STANDARD_SCREEN_SIZE.DIMEN_720x1280;
        }

    }

    /**
     * 
     * @param canConsiderOrientation
     *            , need orientation to be considered or not
     * @return integer
     */
    public static int getDeviceScreenHeight(boolean canConsiderOrientation) {
        // With the flag set this returns the shorter side, which is the height in landscape;
        // without it, the longer side, which is the portrait height. For 720x1280 that gives 720
        // and 1280.
        return 
                (canConsiderOrientation) 
                      ? CURRENT_SCREEN_WIDTH : CURRENT_SCREEN_HEIGHT;
    }

    /**
     * 
     * @param canConsiderOrientation
     *            , need orientation to be considered or not
     * @return integer
     */
    public static int getDeviceScreenWidth(boolean canConsiderOrientation) {
        // Mirror of getDeviceScreenHeight: the flag returns the longer side as the landscape
        // width, and otherwise the shorter side as the portrait width.
        return 
                canConsiderOrientation 
                        ? CURRENT_SCREEN_HEIGHT : CURRENT_SCREEN_WIDTH;
    }

    public static float getDeviceScreenDensity() {
        return CURRENT_SCREEN_DENSITY;
    }

    /**
     * 
     * @return standard screen size will be returned, null will be returned on
     *         invalid device screen dimensions.
     */
    public static STANDARD_SCREEN_SIZE getMatchingStandardScreenSize() {
        // Both branches yield the same field, so this returns null whenever check found no band or
        // has not run.
        return 
                (currentScreenDimen != null) ? currentScreenDimen : currentScreenDimen;
    }

    private static boolean widthBoundaryCheck(int baseWidth) {

        // Inclusive at both ends, so a width exactly 170 away from the reference still matches.
        return (CURRENT_SCREEN_WIDTH >= (baseWidth - THRESHOLD) 
                        && CURRENT_SCREEN_WIDTH <= (baseWidth + THRESHOLD));
    }

    private static boolean heightBoundaryCheck(int baseHeight) {

       return (CURRENT_SCREEN_HEIGHT >= (baseHeight - THRESHOLD) 
             && CURRENT_SCREEN_HEIGHT <= (baseHeight + THRESHOLD));
    }

    /**
     * This information will help developer to calculate target width/height for scaling the assets to match the current device dimensions.
     * 
     * @param getWidthOrHeight
     *            flag to query for width or height of current device screen.
     * @param getForCurrentOrientation
     *            orientation for which the scale factor is calculated.
     * @param isDensityFactorToBeConsidered
     *            flag to multiply the scale factor by the screen density.
     * @return scale factor between current device and base device screen dimension.
     */
    public static float getScaleFactorForCurrentDevice(Boolean getWidthOrHeight,
            int getForCurrentOrientation, boolean isDensityFactorToBeConsidered) {

        // Stays 0 when the orientation argument is neither landscape nor portrait, such as
        // Configuration.ORIENTATION_UNDEFINED.
        float scaleFactor = 0.0f;
        // True picks width and false picks height; the flag is a Boolean, so passing null throws
        // NullPointerException on unboxing.
        if (getWidthOrHeight) {

            if (getForCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape width is the longer side measured against 480: for 720x1280 that is
                // 1280/480 ≈ 2.67, while the portrait branch gives 720/320 = 2.25.
                scaleFactor = (getDeviceScreenWidth(true) / (float) BASE_SCREEN_WIDTH_LANDSCAPE);
            } else if (getForCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                scaleFactor = (getDeviceScreenWidth(false) / (float) BASE_SCREEN_WIDTH_PORTRAIT);
            }
        } else {

            if (getForCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                scaleFactor = (getDeviceScreenHeight(true) / (float) BASE_SCREEN_HEIGHT_LANDSCAPE);
            } else if (getForCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                scaleFactor = (getDeviceScreenHeight(false) / (float) BASE_SCREEN_HEIGHT_PORTRAIT);
            }
        }
        
        if(isDensityFactorToBeConsidered) {
            // Dividing by a base density of 1 leaves the density itself as the multiplier, so 2.25
            // at density 2.0 becomes 4.5.
            scaleFactor  = scaleFactor * (getDeviceScreenDensity()/BASE_SCREEN_DENSITY);
        }

        return scaleFactor;
    }

    public static boolean isUnsupportedConfigReported() {

        boolean returnValue = false;
        if (APPLICATION_CONTEXT != null) {
            SharedPreferences sharedPref = APPLICATION_CONTEXT.getSharedPreferences(SHARED_PREF_NAME,
        		       Context.MODE_PRIVATE);
            // Defaults to false when nothing has been stored yet.
            returnValue = sharedPref.getBoolean(SHARED_PREF_KEY_IS_REPORTED, false);
        }

        return returnValue;
    }
    
    public static void setUnsupportedConfigReported() {

        if (APPLICATION_CONTEXT != null) {
            SharedPreferences sharedPref = APPLICATION_CONTEXT.getSharedPreferences(
            		SHARED_PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
            sharedPrefEditor.putBoolean(SHARED_PREF_KEY_IS_REPORTED, true);
            // commit writes synchronously on the calling thread, and its boolean result is
            // ignored.
            sharedPrefEditor.commit();
        }
        
    }
    
    public static String getMailBodyToReport() {
        String returnValue = "";
        String manufacturer = android.os.Build.MANUFACTURER;
        String device = android.os.Build.PRODUCT;
        String model = android.os.Build.MODEL;
        String matchingDevice = android.os.Build.DEVICE;
        int sdkInt = android.os.Build.VERSION.SDK_INT;
        // Uses the unflagged getters, so the resolution is always shorter side by longer side,
        // matching the fixed PORTRAIT label written below.
        int currentScreenWidth = getDeviceScreenWidth(false);
        int currentScreenHeight = getDeviceScreenHeight(false);
        
        returnValue = returnValue 
                        + "\nDevice configurations"
                        + "\n----------------------------------------------------------"
                        + "\n\nMANUFACTURER\t:"
                        + manufacturer
                        + "\nPRODUCT\t\t:"
                        + device
                        + "\nMODEL\t\t\t:"
                        + model
                        + "\nDESIGN\t\t\t:"
                        + matchingDevice                        
                        + "\nSDK_INT\t\t:"
                        + sdkInt
                        + "\nORIENTATION\t:"
                        + "PORTRAIT"
                        + "\nResolution\t\t:"
                        + currentScreenWidth
                        + "x"
                        + currentScreenHeight
                        + "\nDensity\t\t:"
                        + ScreenDimensionCheckerPhone.getDeviceScreenDensity()
                        + "\n----------------------------------------------------------\n";
  
        return returnValue;
    }

    public static String getMailTitleToReport() {
        return MAIL_TITLE;
    }
    
    public static String[] getMailRecepients() {
        // Builds a new one-element array on each call.
        String[] recepients = {MAIL_RECEPIENT_1};
        return recepients;
    }
}
