/*
 * Turns a horizontal scroll view into a paged strip: lifting the finger snaps the view to a whole
 * multiple of itemWidth. The touch listener records the raw X where a gesture starts. On up or
 * cancel it compares that X with the lift position. If the distance exceeds swipeThreshold,
 * activeItem moves one page within 0 to maxItem - 1 and the listener is told. activeItem is
 * zero-based inside the class, while setActiveItem, scrollToArticle and the listener use one-based
 * page numbers.
 */
package com.brabedex.views.phone;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.brabedex.config.ConfigurationParamsPhone;
import com.brabedex.config.ScreenDimensionCheckerPhone;
import com.brabedex.log.LogHelper;
import com.brabedex.utility.PageChangeListenerPhone;

public class CustomHorizontalScrollViewPhone extends HorizontalScrollView
		implements View.OnTouchListener {

	private final String TAG = CustomHorizontalScrollViewPhone.class
			.getSimpleName();

	/**
	 * This is the pixel offset last requested. onLayout scrolls back to it, so a relayout keeps
	 * the current page in view.
	 */
	private int scrollTo = 0;
	private int maxItem = 0;

	private int activeItem = 0;
	private float prevScrollX = 0;
	private float currentScrollX;
	/**
	 * True between gestures. The first DOWN or MOVE after an UP or CANCEL records the start X and
	 * clears this flag.
	 */
	private boolean startTrackingTouch = true;
	/**
	 * Start X minus lift X. It is positive when the finger moved left, which selects the next
	 * page.
	 */
	private float mDisplacement;

	private int itemWidth = 0;

	private PageChangeListenerPhone pageChangeListener;

	/**
	 * Set when a lift moves the page, so that lift reports pageChanged instead of scrollEnd.
	 */
	private boolean pageChanged = false;

	private boolean scrollDisable = false;

	// Minimum horizontal displacement (in pixels) needed to change the page
	private int swipeThreshold;

	public CustomHorizontalScrollViewPhone(Context context) {
		super(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.CENTER_VERTICAL);
		setLayoutParams(lp);
	}

	public CustomHorizontalScrollViewPhone(Context context, int maxAllowedScroll,
			int itemWidth, int orientation) {
		this(context);
		this.maxItem = maxAllowedScroll;
		this.itemWidth = itemWidth;
		this.setOnTouchListener(this);
		// The default threshold depends on the screen size category and the orientation.
		// setSwipeThreshold can replace it later.
		this.swipeThreshold = ConfigurationParamsPhone
				.getHorizontalSwipePageThreshold(ScreenDimensionCheckerPhone
						.getMatchingStandardScreenSize(), orientation);
	}

	public void setSwipeThreshold(int swipeThreshold) {
		this.swipeThreshold = swipeThreshold;
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);
		smoothScrollTo(scrollTo, 0);

		this.setVerticalScrollBarEnabled(Boolean.FALSE);
		this.setHorizontalScrollBarEnabled(Boolean.FALSE);

		this.setFadingEdgeLength(0);
		this.setVerticalFadingEdgeEnabled(Boolean.FALSE);
		this.setHorizontalFadingEdgeEnabled(Boolean.FALSE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		LogHelper.handleLog(Log.DEBUG, TAG, "onTouch(),event.getAction():"
				+ event.getAction());

		if (scrollDisable) {
			// Returning true consumes every event, so the view neither scrolls nor pages while
			// this is disabled.
			return scrollDisable;
		}

		Boolean returnValue = Boolean.FALSE;
		final int action = event.getAction();

		float x = event.getRawX();

		switch (action) {

		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:

			if (startTrackingTouch) {
				prevScrollX = x;
				startTrackingTouch = false;
			}

			pageChanged = false; // Start with the assumption that page is not
			// changed during the course of current intercepting Touch
			if (pageChangeListener != null)
				pageChangeListener.scrollBegin();

			// Events within 60 px of the start are consumed, so small drags don't move the view.
			// Beyond that the event passes on and the scroll view follows the finger. For example,
			// with a start of 300, a position of 250 is consumed and 230 scrolls.
			if (Math.abs((int) prevScrollX - (int) x) > 60) {
				returnValue = Boolean.FALSE;
			} else {
				returnValue = Boolean.TRUE;
			}
			currentScrollX = x;
			
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:

			startTrackingTouch = true;
			currentScrollX = x;

			// currentScrollX must be set first, because the displacement is computed from it.
			computeDisplacement();

			LogHelper.handleLog(Log.DEBUG, TAG, "DISPLACEMENT:" + mDisplacement);
			preProcessSwipeWrtDisplacementAlone();

			// The view snaps even when the page did not change, so a short drag springs back. For
			// example, activeItem 2 with itemWidth 480 scrolls to 960.
			scrollTo = (activeItem * itemWidth);
			smoothScrollTo(scrollTo, 0);

			returnValue = Boolean.TRUE;

			if (!pageChanged && (pageChangeListener != null))
				pageChangeListener.scrollEnd();

			break;
		}
		return returnValue;
	}

	private void preProcessSwipeWrtDisplacementAlone() {
		// The comparison is strict, so a displacement exactly equal to the threshold does not
		// change the page.
		if (Math.abs(mDisplacement) > swipeThreshold) {
			processSwipeBasedOnCalculatedDisplacement();
		}

	}

	private void processSwipeBasedOnCalculatedDisplacement() {

		final int pagePerItem = 1;

		// considering one page

		if (mDisplacement > 0) { // Reverse X axis
			// Scroll to NEXT Page
			if ((activeItem + pagePerItem) < maxItem) {
				// On the last page (maxItem - 1) nothing changes, and the lift only snaps back.
				activeItem = activeItem + pagePerItem;
				activeItemChanged();
				pageChanged = true;

			}
		} else {
			// Scroll to PREV Page
			if ((activeItem - pagePerItem) >= 0) {
				// On page 0 a rightward swipe changes nothing.
				activeItem = activeItem - pagePerItem;
				activeItemChanged();
				pageChanged = true;
			}
		}
	}

	private void computeDisplacement() {
		mDisplacement = (prevScrollX - currentScrollX);
	}

	public void addPageChangeListener(PageChangeListenerPhone pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}

	/**
	 * Takes a one-based page. setActiveItem(3) with itemWidth 480 sets activeItem to 2 and scrolls
	 * to 960. The listener is not notified.
	 */
	public void setActiveItem(int activeItem) {
		this.activeItem = activeItem - 1;
		this.scrollTo = (this.activeItem * itemWidth);
		smoothScrollTo(scrollTo, 0);
	}

	private void activeItemChanged() {
		if (pageChangeListener != null) {
			// Converts back to the one-based page number the callers use.
			pageChangeListener.pageChanged((activeItem + 1), this);
		}
	}

	/**
	 * Does the same as setActiveItem.
	 */
	public void scrollToArticle(int activeItem) {
		this.activeItem = activeItem - 1;
		this.scrollTo = (this.activeItem * itemWidth);
		smoothScrollTo(scrollTo, 0);
	}

	public void setScrollDisable(boolean scrollDisable) {
		this.scrollDisable = scrollDisable;
	}

	/**
	 * Changes the upper bound for later swipes only. The current page is not moved.
	 */
	public void setMaxItem(int maxItem) {
		this.maxItem = maxItem;
	}
}
