package com.brabedex.config;

import android.widget.RelativeLayout;

import com.brabedex.config.ScreenDimensionCheckerPhone.STANDARD_SCREEN_SIZE;
import com.brabedex.model.Dimension;

/**
 * Class providing porting configuration of elements inside the hidden page.
 */
public final class PortingConfigForHiddenPage {
	
	/**
	 * Determine the size of the hidden page back button.
	 * @param screenSize not used
	 * @return The dimension object of the button size. 
	 */
	public static Dimension getDimensionForButtonHiddenPageBack(STANDARD_SCREEN_SIZE screenSize)
	{
		float scaleFactor = ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true, 1, false);
		float baseWidth = 100.0f;
		float baseHeight = 20.0f;
		// The height is derived from the scaled width, which keeps the 100:20 ratio. With a scale
		// of 1.5 the size is 150x30.
		float scaledWidth = baseWidth * scaleFactor;
		int desiredWidth = (int)scaledWidth;
		// (scaledWidth/baseWidth) gives back the scale factor, so the height is 20 times the
		// scale, truncated.
		int desiredHeight = (int)((scaledWidth/baseWidth)*baseHeight);
		Dimension dim = new Dimension();
		dim.width = desiredWidth;
		dim.height = desiredHeight;
		
		return dim;
		
	}
	/**
	 * Return the margin top for back button in hidden page.
	 * @param screenSize not used
	 * @return The margin top.
	 */
	public static int getMarginTopForButtonHiddenPageBack(STANDARD_SCREEN_SIZE screenSize)
	{
		// The top margin uses the height scale, not the width scale used for the button size.
		float scaleFactor = ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(false, 1, false);
		float baseMargin = 15.0f;
		int desiredMargin = (int)(baseMargin * scaleFactor);
		
		return desiredMargin;
	}
	
	/**
	 * Return the layout for back button in hidden page.
	 * @param screenSize not used
	 * @return The desired layout params.
	 */
	public static RelativeLayout.LayoutParams getLayoutParamHiddenPageBackButtonLayout(STANDARD_SCREEN_SIZE screenSize)
	{
		float scaleFactor = ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(false, 1, false);
		float baseHeight = 50.0f;
		
		int desiredHeight = (int)(baseHeight * scaleFactor);
		
		// The width fills the parent and only the height scales. With a scale of 2 the bar is 100
		// px tall.
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, desiredHeight);
		rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		return rp;
	}
}
