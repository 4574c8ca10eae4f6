/*
 * Builds LinearLayout params for RSS feed rows, with the margins and sizes already scaled to
 * pixels by the device scale factor and truncated to int. Each call returns a new params object.
 */
package com.brabedex.config;

import android.widget.LinearLayout;

import com.brabedex.config.ScreenDimensionCheckerPhone.STANDARD_SCREEN_SIZE;

public class PortingConfigForRss {
  public static LinearLayout.LayoutParams getLayoutParamForRssFeedTitle(STANDARD_SCREEN_SIZE ScreenSize) {
    float defaultValueForMarginTop = 10;
    float defaultValueForMaginBottom = 5;
    // Width fills the parent and height wraps the title's content, so only the margins depend on
    // the scale factor.
    LinearLayout.LayoutParams oLayoutParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    float fltConfigMarginValueForTop = defaultValueForMarginTop *ScreenDimensionCheckerPhone.
    getScaleFactorForCurrentDevice(Boolean.FALSE, 1, Boolean.FALSE);
    float fltConfigMarginValueForBottom = defaultValueForMaginBottom *ScreenDimensionCheckerPhone.
    getScaleFactorForCurrentDevice(Boolean.FALSE, 1, Boolean.FALSE);
    // Sets the vertical margins only, with a base of 10 above and 5 below; a factor of 1.5 gives
    // 15 and 7.
    oLayoutParams.setMargins(0, (int)fltConfigMarginValueForTop, 0, (int)fltConfigMarginValueForBottom);
    return oLayoutParams;
  }
  
  public static LinearLayout.LayoutParams getLayoutParamForImageviewFeedItemThumbnail(STANDARD_SCREEN_SIZE ScreenSize) {
    float defaultValueForMarginRight = 3;
    float defaultValueForMaginLeft = 3;
    float defaultValueForWidth = 60;
    float defaultValueForHeight = 60;
    float fltconfigvalueForWidth = defaultValueForWidth *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
    // The base is 60 by 60, so the thumbnail stays square: a factor of 1.5 gives 90 by 90.
    float propvalue = (fltconfigvalueForWidth / defaultValueForWidth) * defaultValueForHeight;
    LinearLayout.LayoutParams oLayoutParams = new LinearLayout.LayoutParams(
        (int)fltconfigvalueForWidth, (int)propvalue);
    float fltConfigMarginValueForLeft = defaultValueForMaginLeft *ScreenDimensionCheckerPhone.
    getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
    float fltConfigMarginValueForRight = defaultValueForMarginRight *ScreenDimensionCheckerPhone.
    getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
    // The horizontal margins share a base of 3 and the same call as the width; any factor below
    // one third gives 0.
    oLayoutParams.setMargins((int)fltConfigMarginValueForLeft, 0, (int)fltConfigMarginValueForRight, 0);
    return oLayoutParams;
  }
}
