/*
 * A ScrollView that takes every touch event itself, including those aimed at its children, and
 * scrolls by the finger's vertical travel in raw screen coordinates. Each event scrolls by the
 * previous raw Y minus the current one. start marks the beginning of a gesture so that its first
 * event only sets the reference point.
 */
package com.brabedex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

	private float currentScrollY;
	private float prevScrollY = 0;
	private boolean start = true;

	public CustomScrollView(final Context context, final AttributeSet att) {
		super(context, att);
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		// Returning true here sends every touch to this view, so children never receive them.
		this.onTouchEvent(ev);
		return true;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {

		Boolean returnValue = true;
		// Raw Y is screen-relative, so it does not shift as the content scrolls.
		int y = (int) event.getRawY();
		int i;

		switch (event.getAction()) {

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// start is reset so the next gesture anchors itself at its own first touch.
			start = true;
			currentScrollY = y;
			i = (int) (prevScrollY - currentScrollY);
			this.smoothScrollBy(0, i);
			prevScrollY = currentScrollY;
			break;

		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_DOWN:

			// The first event gives a delta of 0. After that, moving from 500 to 480 scrolls by
			// 20, which moves the content up with the finger.
			if (start) {
				prevScrollY = y;
				start = false;
			}

			currentScrollY = y;
			i = (int) (prevScrollY - currentScrollY);
			this.smoothScrollBy(0, i);
			prevScrollY = currentScrollY;
			break;
		}

		return returnValue;

	}
}
