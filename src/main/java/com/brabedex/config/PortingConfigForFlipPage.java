package com.brabedex.config;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brabedex.config.ScreenDimensionCheckerPhone.STANDARD_SCREEN_SIZE;
import com.velrefen.expatlivinghk.R;

/**
 * This class handles all the layout porting stuff on the flip page screen
 */
public class PortingConfigForFlipPage {
	/**
	 * calculate LayoutParams for Text Only button
	 * @param screenSize not used
	 * @return LayoutParams
	 */
	public static LinearLayout.LayoutParams getLayoutParamsForBtnTextOnlyReader(STANDARD_SCREEN_SIZE screenSize){
		LinearLayout.LayoutParams lp;
		// The button is taller than it is wide, at 25:35. With a scale of 2 it measures 50 by 70.
		float width = 25 * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true, 1, false);
		float baseHeight = 25.0f;
		float baseWidth = 35.0f;
		float height = (width/baseHeight) * baseWidth;
		lp = new LinearLayout.LayoutParams((int)width, (int)height);
		float margin = 80 * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true, 1, false);
		float margintop = 5 * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(false, 1, false);
		// The margins are set through the fields, which leaves the right and bottom margins at
		// their default of 0.
		lp.leftMargin = (int)margin;
		lp.topMargin = (int)margintop;
		
		return lp;
	}
	
	/**
	 * set Layout for Button Holder
	 * @param screenSize not used
	 * @return LayoutParams
	 */
	public static RelativeLayout.LayoutParams getLayoutParamsForBtnHolder(STANDARD_SCREEN_SIZE screenSize){
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		float marginTop = 10 * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(false, 1, false);
		lp.topMargin = (int)marginTop;
		// CENTER_IN_PARENT and ALIGN_PARENT_TOP are combined here. The explicit top rule pins the
		// holder to the top, so the vertical centring gives way and only horizontal centring is
		// visible.
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		return lp;
	}
	/**
	 * set Layout for Web Line Holder
	 * @param screenSize not used
	 * @return LayoutParams
	 */
	public static RelativeLayout.LayoutParams getLayoutParamsForWebLineHolder(STANDARD_SCREEN_SIZE screenSize){
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		float marginTop = 10 * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(false, 1, false);
		lp.topMargin = (int)marginTop;
		// The view stacks below the view with id btnHolder, so it needs that sibling in the same
		// RelativeLayout.
		lp.addRule(RelativeLayout.BELOW, R.id.btnHolder);
		return lp;
	}
	
	/**
	 * set Layout for Web View Holder
	 * @param screenSize not used
	 * @return LayoutParams
	 */
	public static RelativeLayout.LayoutParams getLayoutParamsForWebViewHolder(STANDARD_SCREEN_SIZE screenSize){
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// The 50-unit top margin leaves room above the web view for the holders. With a scale of 1
		// it is 50 px.
		float marginTop = 50 * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(false, 1, false);
		lp.topMargin = (int)marginTop;
		return lp;
	}
}
