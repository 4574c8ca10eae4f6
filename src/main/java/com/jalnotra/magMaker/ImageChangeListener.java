/*
 * Callback that gets an image index together with an IScrollToImage it can call back into.
 */
package com.jalnotra.magMaker;

public abstract interface ImageChangeListener {
	public abstract void imageChanged(int imageIndex, IScrollToImage scrollToImage);
}
