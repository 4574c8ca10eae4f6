/*
 * Gives the pixel height of the interactivity horizontal scroll strip: 80 times the device scale
 * factor, truncated to int.
 */
package com.brabedex.config;

import com.brabedex.config.ScreenDimensionCheckerPhone.STANDARD_SCREEN_SIZE;

public class PortingConfigForInteractivityLayout {
  public static int getHeightForCstHorScrollInteractivity(STANDARD_SCREEN_SIZE ScreenSize) {
    float fltconfigvalue = 80 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.FALSE, 1, Boolean.FALSE);
    return (int)fltconfigvalue;
  }
}
