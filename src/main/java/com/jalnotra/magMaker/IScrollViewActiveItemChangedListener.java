/*
 * Single-method callback that receives the index of the newly active item.
 */
package com.jalnotra.magMaker;

public abstract interface IScrollViewActiveItemChangedListener {
	public abstract void onActiveItemChanged(int activeItemIndex);
}
