/*
 * Callback contract with two methods that take x and y coordinates; one also takes a boolean flag.
 */
package com.jalnotra.magMaker;

public abstract interface IHrSwipeFromVrScrollListener {
	public abstract void onSpecialSwipeFromVerticalScrollView(int x,
			int y, boolean flag);

	public abstract void onNoVerticalSwipeButClick(int x, int y);
}
