/*
 * Single-method contract taking an image index; ImageChangeListener receives implementations of
 * it.
 */
package com.jalnotra.magMaker;

public abstract interface IScrollToImage {
	public abstract void scrollToImage(int imageIndex);
}
