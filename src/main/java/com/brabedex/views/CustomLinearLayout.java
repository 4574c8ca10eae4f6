/*
 * Keeps its height from each onSizeChanged so another thread can read it. getFinalHeight, called
 * off the UI thread before the first layout, blocks on mLock until onSizeChanged stores a height
 * and wakes it, or until three seconds pass. If no height has arrived by then, it falls back to
 * the parent's height.
 */
package com.brabedex.views;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.brabedex.log.LogHelper;

/**
 * LinearLayout that keeps its laid-out height, so that a background thread (the preview strip's
 * Picasso transformation) can read it.
 */
public class CustomLinearLayout extends LinearLayout {

	private static final String TAG = CustomLinearLayout.class.getSimpleName();

	/** How long a background reader waits for the first layout. */
	private static final long MAX_WAIT_FOR_LAYOUT_MS = 3000;

	/**
	 * Used only for waiting and notifying; mFinalHeight itself is read without it.
	 */
	private final Object mLock = new Object();
	/**
	 * volatile so a background thread sees a height written on the UI thread; 0 until the first
	 * layout.
	 */
	private volatile int mFinalHeight;

	public CustomLinearLayout(Context context) {
		super(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		LogHelper.handleLog(Log.DEBUG, TAG, "onSizeChanged(),h:" + h);
		synchronized (mLock) {
			mFinalHeight = h;
			// Wakes every thread waiting in getFinalHeight.
			mLock.notifyAll();
		}
	}

	/**
	 * The height after layout. Off the UI thread it waits for the first layout; if there is still
	 * none, the parent's height is used.
	 */
	public int getFinalHeight() {
		// Only other threads wait: layout itself runs on the main thread, so waiting there would
		// block the very layout it waits for.
		if (mFinalHeight <= 0 && Looper.myLooper() != Looper.getMainLooper()) {
			synchronized (mLock) {
				long end = System.currentTimeMillis() + MAX_WAIT_FOR_LAYOUT_MS;
				long left;
				// The loop handles spurious wakeups and recomputes the time left, so the whole
				// wait never exceeds three seconds.
				while (mFinalHeight <= 0 && (left = end - System.currentTimeMillis()) > 0) {
					try {
						mLock.wait(left);
					} catch (InterruptedException e) {
						// An interrupt ends the wait early, and the parent's height is used if
						// there is still none.
						break;
					}
				}
			}
		}
		int height = mFinalHeight;
		// Can still be 0 when the parent has not been laid out either.
		if (height <= 0 && getParent() instanceof View) {
			height = ((View) getParent()).getHeight();
		}
		LogHelper.handleLog(Log.DEBUG, TAG, "getFinalHeight():" + height);
		return height;
	}
}
