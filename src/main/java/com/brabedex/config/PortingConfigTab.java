/*
 * Both cover-size getters take a fraction of the tablet screen's shorter side, read from
 * ScreenDimensionChecker, and derive the height from that width. isPortrait does not change the
 * result.
 */
package com.brabedex.config;

import com.brabedex.model.Dimension;

/**
 * Tablet sizes of the issue covers on the home screen, as parts of the screen's shorter side
 * (the same in both orientations). Heights follow the width (cover ratio 3:4).
 */
public final class PortingConfigTab {

	/** Shorter side used before the screen is known. */
	private static final int DEFAULT_SCREEN_WIDTH = 768;

	private PortingConfigTab() {
	}

	/** Cover in the available-issues grid: 18% of the shorter side (144 by 192 on an 800 wide tablet). */
	public static Dimension getAvailableIssueThumbDimen(boolean isPortrait) {
		return getDimensionForPartOfScreen(0.18f);
	}

	/** Big cover of the latest issue / preview panel: 30% of the shorter side (240 by 320 on 800). */
	public static Dimension getAvailableLatestIssueThumbDimen(boolean isPortrait) {
		return getDimensionForPartOfScreen(0.30f);
	}

	private static Dimension getDimensionForPartOfScreen(float part) {
		int screenWidth = ScreenDimensionChecker.getDeviceScreenWidth(false);
		// Before ScreenDimensionChecker.check() runs the side is 0. With the 768 default the grid
		// cover is (int)(768*0.18) = 138 wide and 138*4/3 = 184 high.
		if (screenWidth <= 0) {
			screenWidth = DEFAULT_SCREEN_WIDTH;
		}
		int width = (int) (screenWidth * part);
		return new Dimension(width, width * 4 / 3);
	}
}
