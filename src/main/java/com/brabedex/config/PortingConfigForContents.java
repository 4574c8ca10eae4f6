/*
 * Builds layout params for the contents view: main panel, close button, list, row, row thumbnail,
 * description block and text, plus a thumbnail Dimension. The params methods scale fixed base
 * pixels by ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice and derive heights from the
 * scaled width. That call takes true as its first argument for widths and most horizontal margins,
 * and false for most vertical margins. getThumbImageDimension instead picks a pixel width from the
 * matched standard screen size and sets the height from the page aspect ratio in
 * ConfigurationParamsPhone. No state is shared between calls.
 */
package com.brabedex.config;

import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.brabedex.config.ScreenDimensionCheckerPhone.STANDARD_SCREEN_SIZE;
import com.brabedex.model.Dimension;

public class PortingConfigForContents {
	/**
	 * layout param of Main Layout of Content view.
	 * 
	 * @param matched_phone_screen_size
	 * @return mainLayoutparam
	 */

	public static LinearLayout.LayoutParams getLayoutParamForContentMainLayout(
			STANDARD_SCREEN_SIZE matched_phone_screen_size) {

		float current_wrap_width;
		float positel_width = 300;

		// The 300-pixel width is scaled, and the height fills the parent.
		current_wrap_width = positel_width
				* ScreenDimensionCheckerPhone
						.getScaleFactorForCurrentDevice(true, 1, false);

		LinearLayout.LayoutParams mainLayoutParam = new LinearLayout.LayoutParams(
				(int) current_wrap_width,
				LinearLayout.LayoutParams.MATCH_PARENT);
		return mainLayoutParam;
	}

	/**
	 * layout parameter of CloseButton in ContentView.
	 * 
	 * @param matched_phone_screen_size
	 * @return close_param
	 */
	public static LinearLayout.LayoutParams getLayoutParamForContentsCloseButton(
			STANDARD_SCREEN_SIZE matched_phone_screen_size) {
		float current_wrap_height, current_wrap_width, current_margin_left, current_margin_top;
		float positel_width = 20, positel_height = 20;
		float real_margin_top = 5;
		float real_margin_left = 240;
		current_wrap_width = positel_width
				* ScreenDimensionCheckerPhone
						.getScaleFactorForCurrentDevice(true, 1, false);
		// width/20 is the factor, so the close button stays a 20 by 20 square at every scale.
		current_wrap_height = (current_wrap_width / positel_width)
				* positel_height;
		LayoutParams close_param = new LayoutParams(
				(int) current_wrap_width, (int) current_wrap_height);
		// The left margin of 240 uses the horizontal factor and the top margin of 5 uses the
		// vertical one, so at factor 1 the button spans 240 to 260 across.
		current_margin_left = real_margin_left
				* ScreenDimensionCheckerPhone
						.getScaleFactorForCurrentDevice(true, 1, false);
		current_margin_top = real_margin_top
				* ScreenDimensionCheckerPhone
						.getScaleFactorForCurrentDevice(false, 1, false);
		close_param.setMargins((int) current_margin_left, (int) current_margin_top, 0, 0);
		return close_param;
	}

	public static LinearLayout.LayoutParams getLayoutParamForContentsList(
			STANDARD_SCREEN_SIZE matched_phone_screen_size) {
		float current_wrap_width, current_margin_top, current_margin_bottom;
		float positel_width = 250, positel_margin = 20;

		/* set layout param for list view linear layout *****************/

		current_wrap_width = positel_width
				* ScreenDimensionCheckerPhone
						.getScaleFactorForCurrentDevice(true, 1, false);
		LayoutParams listParamLinearLayout = new LinearLayout.LayoutParams(
				(int) current_wrap_width,
				LayoutParams.MATCH_PARENT);
		// The same 20 base margin goes on top and bottom, both with the false-argument factor;
		// there are no side margins.
		current_margin_top = positel_margin
				* ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(false, 1, false);
		current_margin_bottom = positel_margin
				* ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(false, 1, false);
		listParamLinearLayout
				.setMargins(0, (int) current_margin_top, 0, (int) current_margin_bottom);
		return listParamLinearLayout;

	}

	public static AbsListView.LayoutParams getLayoutParamForContentsRowLayout(
			STANDARD_SCREEN_SIZE matched_phone_screen_size) {
		/* Set parameter for list view linear layout *******************/
		float current_wrap_width, current_wrap_height;
		float positel_width = 250, positel_height = 100;
		current_wrap_width = positel_width
				* ScreenDimensionCheckerPhone
						.getScaleFactorForCurrentDevice(true, 1, false);
		// Rows keep the 250:100 shape; at factor 1.5 they are 375 by 150.
		current_wrap_height = (current_wrap_width / positel_width)
				* positel_height;
		AbsListView.LayoutParams linearParam = new AbsListView.LayoutParams(
				(int) current_wrap_width, (int) current_wrap_height);
		return linearParam;

	}

	public static LinearLayout.LayoutParams getLayoutParamForContentImage(
			STANDARD_SCREEN_SIZE matched_phone_screen_size) {
		float current_wrap_height, current_wrap_width;
		float positel_width = 50, positel_height = 50;
		float current_margin_top;
		float current_margin_left;
		float current_margin_bottom;
		float current_margin_right;
		float real_margin = 10;
		float real_margin_top = 10;

		current_wrap_width = positel_width
				* ScreenDimensionCheckerPhone
						.getScaleFactorForCurrentDevice(true, 1, false);
		// A square thumbnail, 50 by 50 before scaling.
		current_wrap_height = (current_wrap_width / positel_width)
				* positel_height;
		LayoutParams thumbParam = new LayoutParams(
				(int) current_wrap_width, (int) current_wrap_height);
		// Left and right margins use the true-argument factor and top and bottom the false one,
		// all from base 10. The four margins are therefore equal only when the two factors match.
		current_margin_left = real_margin
				* ScreenDimensionCheckerPhone
						.getScaleFactorForCurrentDevice(true, 1, false);
		current_margin_top = real_margin_top
				* ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(false, 1, false);
		current_margin_right = real_margin
				* ScreenDimensionCheckerPhone
						.getScaleFactorForCurrentDevice(true, 1, false);
		current_margin_bottom = real_margin_top
				* ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(false, 1, false);
		thumbParam.setMargins((int) current_margin_left, (int) current_margin_top, (int) current_margin_right,
				(int) current_margin_bottom);
		return thumbParam;

	}

	public static LinearLayout.LayoutParams getLayoutParamForContentsDescriptionLayout(
			STANDARD_SCREEN_SIZE matched_phone_screen_size) {
		float current_margin;
		float real = 5;
		// Both dimensions wrap content; only the margins scale.
		LayoutParams descptn_param = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Here all four margins, top and bottom included, use the true-argument factor, unlike the
		// other vertical margins in this class.
		current_margin = real
				* ScreenDimensionCheckerPhone
						.getScaleFactorForCurrentDevice(true, 1, false);
		descptn_param.setMargins((int) current_margin, (int) current_margin, (int) current_margin,
				(int) current_margin);
		return descptn_param;

	}

	public static LinearLayout.LayoutParams getLayoutParamForContentsDescptnText(
			STANDARD_SCREEN_SIZE matched_phone_screen_size) {
		float current_margin_top;
		float real = 5;
		LayoutParams textParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Only a top margin is set, from the false-argument factor.
		current_margin_top = real
				* ScreenDimensionCheckerPhone.getScaleFactorForCurrentDevice(false, 1, false);
		textParam.setMargins(0, (int) current_margin_top, 0, 0);
		return textParam;

	}

	/**
	 * to get Dimension for Thumb Image
	 * 
	 * @return Dimension of the thumb image
	 */

	public static Dimension getThumbImageDimension() {

		// Starts at 0 by 0, and every branch below then sets the width.
		Dimension mDimenThumbImg = new Dimension(0, 0);
		// The enum constant is on the left of equals, so a null from getMatchingStandardScreenSize
		// compares unequal and falls through to the 120 width. Both 480x800 and 720x1280 get 200,
		// and every other size gets 120.
		if (STANDARD_SCREEN_SIZE.DIMEN_480x800
				.equals(ScreenDimensionCheckerPhone
						.getMatchingStandardScreenSize()))
			mDimenThumbImg.width = 200;
		else if (STANDARD_SCREEN_SIZE.DIMEN_720x1280
				.equals(ScreenDimensionCheckerPhone
						.getMatchingStandardScreenSize()))
			mDimenThumbImg.width = 200;
		else
			mDimenThumbImg.width = 120;
		// The height is the aspect ratio times the width, truncated. If the ratio were 1.5, a 200
		// width would give 300 and a 120 width 180.
		mDimenThumbImg.height = (int) (ConfigurationParamsPhone
				.getAspectRatioOfPage() * mDimenThumbImg.width);
		return mDimenThumbImg;
	}
}
