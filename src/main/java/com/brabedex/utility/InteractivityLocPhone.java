/*
 * Holds a phone-screen rectangle parsed from a comma-separated "x,y,width,height" string. The
 * values are mapped with fixed integer ratios chosen by the matched standard screen size, and can
 * then be enlarged by 1.35 for a zoomed page.
 */
package com.brabedex.utility;

import android.util.Log;

import com.brabedex.common.CommonUtil;
import com.brabedex.config.ScreenDimensionCheckerPhone;
import com.brabedex.log.LogHelper;

public class InteractivityLocPhone {

	private String TAG =  InteractivityLocPhone.class.getSimpleName();
	

	private String landscape;

	private int x1;
	private int y1;
	private int width;
	private int height;

	public InteractivityLocPhone(String _l) {
		
		this.landscape = _l;
		calculate();

	}
	
	public InteractivityLocPhone(String _l,boolean isZoomed) {
		
		this(_l);
		// Zoom scaling runs after calculate, on values that are already mapped to the screen.
		if(isZoomed)
		{
			LogHelper.handleLog(Log.DEBUG, TAG, "scaleForIrZoomedPage()");
			scaleForIrZoomedPage();
		}

	}
	
	private void scaleForIrZoomedPage() {
		LogHelper.handleLog(Log.DEBUG, TAG, "x1:" + x1 + ",y1:" + y1 + ",width:" + width
				+ ",height:" + height);
		// E.g. 100 becomes 135; (int) truncates fractional results, so 99 × 1.35 = 133.65 becomes
		// 133.
		x1 = (int)(x1*1.35f);
		y1 = (int)(y1*1.35f);
		width = (int)(width*1.35f);
		height = (int)(height*1.35f);
		LogHelper.handleLog(Log.DEBUG, TAG, "x2:" + x1 + ",y2:" + y1 + ",width2:" + width
				+ ",height2:" + height);
		
	}

	/**
	 * Public; calling it again recomputes from landscape and discards any zoom scaling applied
	 * earlier.
	 */
	public void calculate() {
		String[] allXYPair = landscape.split(",");
		int[] p = CommonUtil.convertStringIntArray(allXYPair);
		
		if(ScreenDimensionCheckerPhone.getMatchingStandardScreenSize().equals(ScreenDimensionCheckerPhone.STANDARD_SCREEN_SIZE.DIMEN_480x800))
		{
			LogHelper.handleLog(Log.DEBUG, "InteractivityLoc", "ScreenDimensionChecker.getMatchingStandardScreenSize():"
					+ ScreenDimensionCheckerPhone.getMatchingStandardScreenSize());
			
			// Integer math multiplies before dividing, so x = 360 gives 360 × 430 / 720 = 215 and
			// y = 512 gives 512 × 600 / 1024 = 300.
			x1 = (p[0] * 430 / 720);
			y1 = (p[1] * 600 / 1024);
			width = (p[2] * 480 / 720);
			height = (p[3] * 800 / 1024);
		}else if(ScreenDimensionCheckerPhone.getMatchingStandardScreenSize().equals(ScreenDimensionCheckerPhone.STANDARD_SCREEN_SIZE.DIMEN_720x1280))
		{
			x1 = (p[0] * 685 / 720);
			y1 = (p[1] * 900 / 1024);
			// The width ratio 720/720 leaves width unchanged, while height is stretched: 1024
			// becomes 1280.
			width = (p[2] * 720 / 720);
			height = (p[3] * 1280 / 1024);
		}else{

			// Any screen size other than the two matched above falls back to these smallest
			// ratios.
			x1 = (p[0] * 300 / 720);
			y1 = (p[1] * 400 / 1024);
			width = (p[2] * 320 / 720);
			height = (p[3] * 480 / 1024);
		}
		
	}

	public String getLandscape() {
		return landscape;
	}

	public void setLandscape(String landscape) {
		this.landscape = landscape;
	}

	public int getX1() {
		return x1;
	}

	public void setX1(int x1) {
		this.x1 = x1;
	}

	public int getY1() {
		return y1;
	}

	public void setY1(int y1) {
		this.y1 = y1;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public String toString() {
		return "x1:" + x1 + ",y1:" + y1 + ",width:" + width + ",height:" + height;
	}

}
