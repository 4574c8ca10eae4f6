/*
 * Both cover-size getters share one helper that multiplies a base width by
 * ScreenDimensionCheckerPhone's scale factor and derives the height from that width, so both sides
 * scale alike. isPortrait does not change the result.
 */
package com.brabedex.config;

import com.brabedex.model.Dimension;

/**
 * Phone sizes of the issue covers on the home screen, scaled from 320x480 base values by the
 * current device's scale factor. Heights follow the scaled width (cover ratio 3:4).
 */
public final class PortingConfigPhone {

	private PortingConfigPhone() {
	}

	/** Cover in the available-issues grid: 100 by 133 on the base screen (100 = the grid column). */
	public static Dimension getAvailableIssueThumbDimen(boolean isPortrait) {
		return getScaledDimension(100, 133);
	}

	/** Big cover of the latest issue / preview panel: 140 by 187 on the base screen. */
	public static Dimension getAvailableLatestIssueThumbDimen(boolean isPortrait) {
		return getScaledDimension(140, 187);
	}

	private static Dimension getScaledDimension(int baseWidth, int baseHeight) {
		float fltconfigvalue = baseWidth * ScreenDimensionCheckerPhone.
				getScaleFactorForCurrentDevice(Boolean.TRUE, 1, Boolean.FALSE);
		// This equals the scale times baseHeight; with a scale of 2.25, 100x133 becomes 225 by 299
		// after truncation.
		float propvalue = (fltconfigvalue / baseWidth) * baseHeight;
		return new Dimension((int) fltconfigvalue, (int) propvalue);
	}
}
