package com.brabedex.config;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brabedex.config.ScreenDimensionCheckerPhone.STANDARD_SCREEN_SIZE;
import com.velrefen.expatlivinghk.R;

/**
 * This class handles all the layout porting stuff on the Facebook screens
 */
public class PortingConfigForFacebook {
	/**
	 * calculate LayoutParams for issue non-click contents
	 * @param screenSize not used
	 * @return LayoutParams
	 */
	public static RelativeLayout.LayoutParams getLayoutParamsForIssueNonClickContents(STANDARD_SCREEN_SIZE screenSize){
		RelativeLayout.LayoutParams lp;
		// The size keeps the artwork's 320:480 aspect ratio, and the width is the scaled base
		// width. With a scale factor of 1.5 the width is 480 and the height is (480/320)*480 =
		// 720.
		float width = 320 * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true, 1, false);
		float baseHeight = 320.0f;
		float baseWidth = 480.0f;
		// Despite the names, baseHeight is the reference width and baseWidth is the reference
		// height, so this line computes the height from the scaled width.
		float height = (width/baseHeight) * baseWidth;
		// Casting to int truncates rather than rounds, so a scale of 1.33 gives a width of 425,
		// not 425.6.
		lp = new RelativeLayout.LayoutParams((int)width, (int)height);
		return lp;
	}
	/**
	 * calculate LayoutParams for Facebook logo
	 * @param screenSize not used
	 * @return LayoutParams
	 */
	public static LinearLayout.LayoutParams getLayoutParamsForLogoFacebook(STANDARD_SCREEN_SIZE screenSize){
		LinearLayout.LayoutParams lp;
		// The logo keeps a 320:43 ratio. With a scale of 2 the size is 640 by 86.
		float width = 320 * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true, 1, false);
		float baseHeight = 320.0f;
		float baseWidth = 43.0f;
		float height = (width/baseHeight) * baseWidth;
		lp = new LinearLayout.LayoutParams((int)width, (int)height);
		return lp;
	}
	
	/**
	 * calculate LayoutParams for Close button
	 * @param screenSize not used
	 * @return LayoutParams
	 */
	public static LinearLayout.LayoutParams getLayoutParamsForBtnClose(STANDARD_SCREEN_SIZE screenSize){
		LinearLayout.LayoutParams lp;
		float width = 80 * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true, 1, false);
		float baseHeight = 80.0f;
		float baseWidth = 40.0f;
		float height = (width/baseHeight) * baseWidth;
		lp = new LinearLayout.LayoutParams((int)width, (int)height);
		// The left margin scales with the width factor and the top margin with the height factor,
		// so on non-square scaling the two margins differ.
		float margin = 5 * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true, 1, false);
		float margintop = 5 * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(false, 1, false);
		lp.setMargins((int)margin, (int)margintop, 0, 0);
		return lp;
	}
	/**
	 * calculate LayoutParams for Write button
	 * @param screenSize not used
	 * @return LayoutParams
	 */
	public static LinearLayout.LayoutParams getLayoutParamsForBtnWrite(STANDARD_SCREEN_SIZE screenSize){
		LinearLayout.LayoutParams lp;
		float width = 70 * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true, 1, false);
		float baseHeight = 70.0f;
		float baseWidth = 50.0f;
		float height = (width/baseHeight) * baseWidth;
		lp = new LinearLayout.LayoutParams((int)width, (int)height);
		// A left margin of 180 base units places the write button well to the right within its
		// row. With a scale of 1 the margin is 180 px beside a 70x50 button.
		float margin = 180 * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true, 1, false);
		float margintop = 5 * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(false, 1, false);
		lp.setMargins((int)margin, (int)margintop, 0, 0);
		return lp;
	}
	/**
	 * calculate LayoutParams for feed name
	 * @param screenSize not used
	 * @return LayoutParams
	 */
	public static LinearLayout.LayoutParams getLayoutParamsForFeedName(STANDARD_SCREEN_SIZE screenSize){
		LinearLayout.LayoutParams lp;
		float width = 300 * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true, 1, false);
		float baseHeight = 300.0f;
		float baseWidth = 60.0f;
		float height = (width/baseHeight) * baseWidth;
		lp = new LinearLayout.LayoutParams((int)width, (int)height);
		return lp;
	}
	/**
	 * calculate LayoutParams for facebook Comment text
	 * @param screenSize not used
	 * @return LayoutParams
	 */
	public static RelativeLayout.LayoutParams getLayoutParamsForFacebookComment(STANDARD_SCREEN_SIZE screenSize){
		RelativeLayout.LayoutParams lp;
		// The width and height bases are equal, so this gives a square box, about 375x375 with a
		// scale of 1.5.
		float width = 250 * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true, 1, false);
		float baseHeight = 250.0f;
		float baseWidth = 250.0f;
		float height = (width/baseHeight) * baseWidth;
		lp = new RelativeLayout.LayoutParams((int)width, (int)height);
		// The rule is added after construction. These rules only take effect inside a
		// RelativeLayout parent.
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		return lp;
	}
	/**
	 * calculate LayoutParams for facebook Close button
	 * @param screenSize not used
	 * @return LayoutParams
	 */
	public static RelativeLayout.LayoutParams getLayoutParamsForFBcommentClose(STANDARD_SCREEN_SIZE screenSize){
		RelativeLayout.LayoutParams lp;
		float width = 77 * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true, 1, false);
		float baseHeight = 77.0f;
		float baseWidth = 32.0f;
		float height = (width/baseHeight) * baseWidth;
		// The top margin uses the height scale while the size uses the width scale.
		float marginTop = 10 * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(false, 1, false);
		float marginLeft = 27 * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true, 1, false);
		lp = new RelativeLayout.LayoutParams((int)width, (int)height);
		lp.setMargins((int)marginLeft, (int)marginTop, 0, 0);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// This rule only places the view when the EditText with this id is a sibling in the same
		// RelativeLayout. Otherwise the rule has no effect.
		lp.addRule(RelativeLayout.BELOW, R.id.et_post_txt);
		return lp;
	}
	/**
	 * calculate LayoutParams for facebook Post button
	 * @param screenSize not used
	 * @return LayoutParams
	 */
	public static RelativeLayout.LayoutParams getLayoutParamsForFBcommentPost(STANDARD_SCREEN_SIZE screenSize){
		RelativeLayout.LayoutParams lp;
		float width = 77 * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true, 1, false);
		float baseHeight = 77.0f;
		float baseWidth = 32.0f;
		float height = (width/baseHeight) * baseWidth;
		float marginTop = 10 * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(false, 1, false);
		// This is the right-hand mirror of the close button. It has the same 77x32 ratio and sits
		// under the same EditText.
		float marginRight = 25 * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true, 1, false);
		lp = new RelativeLayout.LayoutParams((int)width, (int)height);
		lp.setMargins(0, (int)marginTop, (int)marginRight, 0);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.BELOW, R.id.et_post_txt);
		return lp;
	}
	
	/**
	 * set Layout for Facebook post TextView
	 * @param screenSize not used
	 * @return RelativeLayout.LayoutParams
	 */
	public static RelativeLayout.LayoutParams getLayoutParamsForFBtextViewPost(STANDARD_SCREEN_SIZE screenSize){
		// The view wraps its text, and only the margins scale. All four margins use the width
		// factor.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		float margin = 10 * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true, 1, false);
		lp.setMargins((int)margin, (int)margin, (int)margin, (int)margin);
		return lp;
	}
	/**
	 * set Layout for Facebook Comment EditText
	 * @param screenSize not used
	 * @return RelativeLayout.LayoutParams
	 */
	public static RelativeLayout.LayoutParams getLayoutParamsForFbEditTextPost(STANDARD_SCREEN_SIZE screenSize){
		RelativeLayout.LayoutParams lp;
		
		float width = 200 * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true, 1, false);
		float baseHeight = 200.0f;
		float baseWidth = 150.0f;
		float height = (width/baseHeight) * baseWidth;
		float marginTop = 5 * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(false, 1, false);
		float marginLeft = 25 * ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(true, 1, false);
		lp = new RelativeLayout.LayoutParams((int)width, (int)height);
		lp.setMargins((int)marginLeft, (int)marginTop, 0, 0);
		return lp;
	}
	/**
	 * get text size for Facebook TextView and EditText
	 * @param screenSize not used
	 * @return text size
	 */
	public static int getTextSizeOfFacebookTvEt(STANDARD_SCREEN_SIZE screenSize) {
		// This call passes 2 as the second argument, unlike the layout methods, which pass 1, and
		// it uses the height scale. With a factor of 1.5 the text size is 21.
		float scaleFactor = ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(false, 2, false);
		float basePixel = 14.0f;
		return (int)(basePixel * scaleFactor);
	}
	
}
