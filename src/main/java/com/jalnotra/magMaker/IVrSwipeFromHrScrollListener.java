/*
 * Callback contract with two methods that take x and y coordinates; one also takes a boolean flag.
 */
package com.jalnotra.magMaker;

public abstract interface IVrSwipeFromHrScrollListener {
	public abstract void onSpecialSwipeFromHorizontalScrollView(int x,
			int y, boolean flag);

	public abstract void onNoHorizontalSwipeButClick(int x,
			int y);
}
