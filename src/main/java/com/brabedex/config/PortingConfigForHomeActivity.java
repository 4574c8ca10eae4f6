/*
 * Computes pixel sizes for the home screen: the issue grid column, the library button, the sign-in
 * panel with its user-name and password rows, and the bottom bar. Each method multiplies a fixed
 * base value by ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice and truncates the
 * product to int. Sizes with two sides take the height from the scaled width, so both sides share
 * one factor and keep the base aspect ratio. The methods keep no state and can be called in any
 * order.
 */
package com.brabedex.config;

import android.widget.LinearLayout;

import com.brabedex.config.ScreenDimensionCheckerPhone.STANDARD_SCREEN_SIZE;
import com.brabedex.model.Dimension;

/**
 * Sizes, margins and text sizes of the home screen's view components, scaled
 * from fixed base values by the current device's scale factor.
 */
public  final class PortingConfigForHomeActivity {
  
  /**
   * Base column width is 100, so a scale factor of 1.25 gives a 125-pixel column and a factor of
   * 1.337 gives 133.7, which truncates to 133.
   */
  public static int getColumnWidthForGridViewOfAvailableIssue(
      STANDARD_SCREEN_SIZE ScreenSize) {
    float fltconfigvalue = 100 *ScreenDimensionCheckerPhone.
       getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
    return (int)fltconfigvalue;
  }
  
  /**
   * The base size is 36 by 14, and each side is truncated separately: a factor of 1.3 gives 46.8
   * by 18.2, which become 46 by 18.
   */
  public static Dimension getDimensionForLibraryBtn(STANDARD_SCREEN_SIZE ScreenSize) {
    Dimension objDimension=new Dimension();
    float fltconfigvalue = 36 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
    // Dividing the scaled width by its base gives back the scale factor, so the height is 14 times
    // that factor without a second call; a factor of 2 gives 72 by 28.
    float propvalue = (fltconfigvalue / 36) * 14;
    objDimension.width=(int)fltconfigvalue;
    objDimension.height=(int)propvalue;
    return objDimension;
  }
  
  /**
   * Base left margin is 80, scaled with the same call as the widths, so a factor of 1.5 gives 120.
   */
  public static int getMarginLeftForLibraryBtn(STANDARD_SCREEN_SIZE ScreenSize) {
    float fltconfigvalue = 80 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
    return (int)fltconfigvalue;
  }
  
  /**
   * The base panel is 300 by 220, so a factor of 1.5 gives 450 by 330.
   */
  public static Dimension getDimensionForSignInLayout(STANDARD_SCREEN_SIZE ScreenSize) {
    Dimension objDimension=new Dimension();
    float fltconfigvalue = 300 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
    float propvalue = (fltconfigvalue / 300) * 220;
    objDimension.width=(int)fltconfigvalue;
    objDimension.height=(int)propvalue;
    return objDimension;
  }
  
  /**
   * The base close button is 25 by 23, which is slightly wider than tall at every factor.
   */
  public static Dimension getDimensionForSignInCloseButton(STANDARD_SCREEN_SIZE ScreenSize) {
    Dimension objDimension=new Dimension();
    float fltconfigvalue = 25 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
    float propvalue = (fltconfigvalue / 25) * 23;
    objDimension.width=(int)fltconfigvalue;
    objDimension.height=(int)propvalue;
    return objDimension;
  }
  
  /**
   * The base row is 300 by 30. It uses the same width base and factor call as the sign-in layout,
   * so at any factor the row is exactly as wide as the panel.
   */
  public static Dimension getDimensionForuserNameLayout(STANDARD_SCREEN_SIZE ScreenSize) {
    Dimension objDimension=new Dimension();
    float fltconfigvalue = 300 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
    float propvalue = (fltconfigvalue / 300) * 30;
    objDimension.width=(int)fltconfigvalue;
    objDimension.height=(int)propvalue;
    return objDimension;
  }
  
  /**
   * This top margin passes TRUE as the first argument, the same call the widths use, while the
   * other top margins in this class pass FALSE.
   */
  public static int getMarginTopForuserNameLayout(STANDARD_SCREEN_SIZE ScreenSize) {
    float fltconfigvalue = 70 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
    return (int)fltconfigvalue;
  }
  
  /**
   * Only width is filled, at 100 times the factor; height keeps whatever value a new Dimension
   * starts with.
   */
  public static Dimension getDimensionForUserNameTextView(STANDARD_SCREEN_SIZE ScreenSize) {
    Dimension objDimension=new Dimension();
    float fltconfigvalue = 100 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
    objDimension.width=(int)fltconfigvalue;
    return objDimension;
  }

  /**
   * Every text size in this class passes 2 as the second argument; the other calls here pass 1.
   * The base of 12 gives 18 at a factor of 1.5.
   */
  public static int getTextSizeOfUserNameTextView(STANDARD_SCREEN_SIZE ScreenSize) {
    float fltconfigvalue = 12 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.FALSE, 2, Boolean.FALSE);
    return (int)fltconfigvalue;
  }

  /**
   * The base edit box is 200 by 30, so a factor of 1.5 gives 300 by 45.
   */
  public static Dimension getDimensionForUserNameEditText(STANDARD_SCREEN_SIZE ScreenSize) {
    Dimension objDimension=new Dimension();
    float fltconfigvalue = 200 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
    float propvalue = (fltconfigvalue / 200) * 30;
    objDimension.width=(int)fltconfigvalue;
    objDimension.height=(int)propvalue;
    return objDimension;
  }
  
  public static int getTextSizeOfUserNameEditText(STANDARD_SCREEN_SIZE ScreenSize) {
    float fltconfigvalue = 10 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.FALSE, 2, Boolean.FALSE);
    return (int)fltconfigvalue;
  }

  /**
   * A base of 2 is small, so truncation matters: any factor below 0.5 gives 0, and a factor of 1.4
   * gives 2.8, which truncates to 2.
   */
  public static int getMarginTopForUserNameEditText(STANDARD_SCREEN_SIZE ScreenSize) {
    float fltconfigvalue = 2 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.FALSE, 1, Boolean.FALSE);
    return (int)fltconfigvalue;
  }
  
  public static int getMarginLeftForUserNameEditText(STANDARD_SCREEN_SIZE ScreenSize) {
    float fltconfigvalue = 2 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
    return (int)fltconfigvalue;
  }
  
  /**
   * Uses the same bases and calls as the user-name row, so the two rows always come out the same
   * size.
   */
  public static Dimension getDimensionForPassLayout(STANDARD_SCREEN_SIZE ScreenSize) {
    Dimension objDimension=new Dimension();
    float fltconfigvalue = 300 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
    float propvalue = (fltconfigvalue / 300) * 30;
    objDimension.width=(int)fltconfigvalue;
    objDimension.height=(int)propvalue;
    return objDimension;
  }
  
  public static int getMarginTopForPassLayout(STANDARD_SCREEN_SIZE ScreenSize) {
    float fltconfigvalue = 2 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.FALSE, 1, Boolean.FALSE);
    return (int)fltconfigvalue;
  }
  
  /**
   * Only width is set, matching the user-name text view, so the two label columns line up.
   */
  public static Dimension getDimensionForPassText(STANDARD_SCREEN_SIZE ScreenSize) {
    Dimension objDimension=new Dimension();
    float fltconfigvalue = 100 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
    objDimension.width=(int)fltconfigvalue;
    return objDimension;
  }

  /**
   * The base is 13, one more than the user-name label's 12, so at a factor of 2 the sizes are 26
   * and 24.
   */
  public static int getTextSizeOfPassText(STANDARD_SCREEN_SIZE ScreenSize) {
    float fltconfigvalue = 13 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.FALSE, 2, Boolean.FALSE);
    return (int)fltconfigvalue;
  }
  
  /**
   * Builds ready-made layout params instead of a Dimension: width and height come from one factor,
   * and the top margin comes from the factor call that passes FALSE.
   */
  public static LinearLayout.LayoutParams getLayoutParamForBottomBar(STANDARD_SCREEN_SIZE ScreenSize) {
    float defaultValueForWidth = 320;
    float defaultValueForHeight = 30;
    float defaultValueForMarginTop = 965;
    float fltconfigvalueForWidth = defaultValueForWidth *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
    // The height follows the width's factor, so the bar keeps its 320:30 shape; a factor of 1.5
    // gives 480 by 45.
    float propvalue = (fltconfigvalueForWidth / defaultValueForWidth) * defaultValueForHeight;
    // The LayoutParams width and height are in pixels, already truncated to int.
    LinearLayout.LayoutParams oLayoutParams = new LinearLayout.LayoutParams((int)fltconfigvalueForWidth, (int)propvalue);
    // The large base of 965 pushes the bar down the screen. It uses a separate factor call, so it
    // can scale differently from the bar's width.
    float fltConfigMarginValue = defaultValueForMarginTop *ScreenDimensionCheckerPhone.
    getScaleFactorForCurrentDevice(Boolean.FALSE, 1, Boolean.FALSE);
    // Only the top margin is set; left, right and bottom stay 0.
    oLayoutParams.setMargins(0, (int)fltConfigMarginValue, 0, 0);
    return oLayoutParams;
  }
  
  /**
   * Uses the same bases and calls as the user-name edit text, so both input boxes match in size.
   */
  public static Dimension getDimensionForPassWordEditText(STANDARD_SCREEN_SIZE ScreenSize) {
    Dimension objDimension=new Dimension();
    float fltconfigvalue = 200 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
    float propvalue = (fltconfigvalue / 200) * 30;
    objDimension.width=(int)fltconfigvalue;
    objDimension.height=(int)propvalue;
    return objDimension;
  }

  public static int getTextSizeOfPassWordEditText(STANDARD_SCREEN_SIZE ScreenSize) {
    float fltconfigvalue = 10 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.FALSE, 2, Boolean.FALSE);
    return (int)fltconfigvalue;
  }

  /**
   * With a base of 0, the margin is 0 for any finite scale factor.
   */
  public static int getMarginTopForPassWordEditText(STANDARD_SCREEN_SIZE ScreenSize) {
    float fltconfigvalue = 0 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.FALSE, 1, Boolean.FALSE);
    return (int)fltconfigvalue;
  }
  
  public static int getMarginLeftForPassWordEditText(STANDARD_SCREEN_SIZE ScreenSize) {
    float fltconfigvalue = 2 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
    return (int)fltconfigvalue;
  }
  
  /**
   * The base button is 147 by 32, so a factor of 2 gives 294 by 64.
   */
  public static Dimension getDimensionForSignInButton(STANDARD_SCREEN_SIZE ScreenSize) {
    Dimension objDimension=new Dimension();
    float fltconfigvalue = 147 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
    float propvalue = (fltconfigvalue / 147) * 32;
    objDimension.width=(int)fltconfigvalue;
    objDimension.height=(int)propvalue;
    return objDimension;
  }
  
  /**
   * The base top margin is 3, so a factor of 1.5 gives 4.5, which truncates to 4.
   */
  public static int getMarginTopForSignInButton(STANDARD_SCREEN_SIZE ScreenSize) {
    float fltconfigvalue = 3 *ScreenDimensionCheckerPhone.
        getScaleFactorForCurrentDevice(Boolean.FALSE, 1, Boolean.FALSE);
    return (int)fltconfigvalue;
  }
}
