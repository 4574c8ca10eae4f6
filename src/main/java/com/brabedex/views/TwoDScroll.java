/*
 * A FrameLayout that scrolls its single child in both axes with its own gesture handling.
 * dispatchTouchEvent feeds every event to a scale detector and a gesture detector, then still
 * passes it to the children. Drags scroll by hand within getScrollRange. Flings and smoothScrollBy
 * run on an OverScroller that computeScroll advances frame by frame. Taps, double taps and a pinch
 * that ends below RESTORE_FROM_ZOOM_SCALE are passed to the IPageEventCallBack with the page
 * number. A drag that cannot move in either axis is left unhandled, so a parent pager can take it.
 */
package com.brabedex.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import com.brabedex.log.LogHelper;
import com.brabedex.model.Dimension;

/**
 * Viewport of one tablet page: scrolls its single child (the page holder, which may be larger
 * than the viewport when zoomed) in both axes, and reports the page's gestures to its listener:
 * a single tap, a double tap, and a pinch that closes a zoomed page.
 */
public class TwoDScroll extends FrameLayout {

	private static final String TAG = TwoDScroll.class.getSimpleName();

	/** A pinch that ends below this scale takes a zoomed page back to its normal size. */
	private static final float RESTORE_FROM_ZOOM_SCALE = 0.8f;

	/**
	 * Passed back with every listener call so the listener knows which page it came from.
	 */
	private int mPageNo;
	private IPageEventCallBack mListener;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;
	/**
	 * Drives flings and smoothScrollBy; computeScroll copies its position into the view's scroll.
	 */
	private OverScroller mScroller;
	/**
	 * The product of all scale factors of the current pinch: 0.9 then 0.8 gives 0.72, which is
	 * below 0.8 and restores the page.
	 */
	private float mPinchScale = 1f;

	public TwoDScroll(Context context, int pageNo, PageView.PAGE_MODE mode, int orientation, IPageEventCallBack listener) {
		super(context);
		LogHelper.handleLog(Log.DEBUG, TAG, "TwoDScroll(),pageNo:" + pageNo + ",mode:" + mode + ",orientation:" + orientation);
		mPageNo = pageNo;
		mListener = listener;
		mScroller = new OverScroller(context);

		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops a running fling or smooth scroll where it is.
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
				// Returning true is needed for the detector to go on and report scrolls, flings
				// and taps for this gesture.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				LogHelper.handleLog(Log.DEBUG, TAG, "onSingleTapConfirmed(),pageNo:" + mPageNo);
				if (mListener != null) {
					// The point is given in the page's own space, so the scroll offset is added
					mListener.onSingleTapOnPage(mPageNo, new Dimension(getWidth(), getHeight()),
							(int) e.getX() + getScrollX(), (int) e.getY() + getScrollY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				LogHelper.handleLog(Log.DEBUG, TAG, "onDoubleTap(),pageNo:" + mPageNo);
				if (mListener != null) {
					mListener.onDoubleTapOnPage(mPageNo);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// No scrolling while two fingers are pinching.
				if (mScaleGestureDetector.isInProgress()) {
					return false;
				}
				Rect range = getScrollRange();
				// distanceX is the previous position minus the current one, so a finger moving
				// left raises scrollX and moves the content left.
				int x = clamp(getScrollX() + (int) distanceX, range.left, range.right);
				int y = clamp(getScrollY() + (int) distanceY, range.top, range.bottom);
				if (x == getScrollX() && y == getScrollY()) {
					// At the edge: the pager above may take the swipe
					return false;
				}
				scrollTo(x, y);
				ViewParent parent = getParent();
				if (parent != null) {
					// Once this view has scrolled, the parent may no longer intercept the rest of
					// the gesture.
					parent.requestDisallowInterceptTouchEvent(true);
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				Rect range = getScrollRange();
				// A page no larger than the viewport has nothing to fling.
				if (range.width() == 0 && range.height() == 0) {
					return false;
				}
				// Velocities are negated because the scroll offset moves opposite to the finger.
				mScroller.fling(getScrollX(), getScrollY(), -(int) velocityX, -(int) velocityY,
						range.left, range.right, range.top, range.bottom);
				// Starts the computeScroll cycle that moves the view along the fling.
				postInvalidateOnAnimation();
				return true;
			}
		});

		mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				// Each pinch starts from 1, so only this pinch decides whether the page is
				// restored.
				mPinchScale = 1f;
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				mPinchScale *= detector.getScaleFactor();
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				LogHelper.handleLog(Log.DEBUG, TAG, "onScaleEnd(),scale:" + mPinchScale);
				// The listener knows whether the page is zoomed: a page of a default issue keeps its size
				if (mPinchScale < RESTORE_FROM_ZOOM_SCALE) {
					// Back to the top-left corner before the listener resizes the page.
					scrollTo(0, 0);
					if (mListener != null) {
						mListener.onRestoredFromZoom(mPageNo);
					}
				}
			}
		});
	}

	/**
	 * Every touch is seen here before the children get it, so taps on a web page or an
	 * interactivity still reach the listener, which tells them apart.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The scale detector goes first, so onScroll can already see a pinch in progress for this
		// event.
		mScaleGestureDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		// The children still get every event, but their answer is ignored; returning true keeps
		// this view receiving the whole gesture.
		super.dispatchTouchEvent(ev);
		return true;
	}

	/**
	 * The child is measured without the viewport's bounds where it wraps its content, so a zoomed
	 * page keeps its full size.
	 */
	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed) {
		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		// Only WRAP_CONTENT is treated differently; MATCH_PARENT and exact sizes are measured as
		// usual.
		int widthSpec = getFreeChildMeasureSpec(parentWidthMeasureSpec,
				getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width);
		int heightSpec = getFreeChildMeasureSpec(parentHeightMeasureSpec,
				getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + heightUsed, lp.height);
		child.measure(widthSpec, heightSpec);
	}

	private static int getFreeChildMeasureSpec(int parentSpec, int padding, int childDimension) {
		if (childDimension == LayoutParams.WRAP_CONTENT) {
			// UNSPECIFIED with the viewport's size as a hint, so the child may be bigger: a page
			// zoomed to 2000 pixels in a 1000-pixel viewport measures 2000.
			return MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(parentSpec) - padding), MeasureSpec.UNSPECIFIED);
		}
		return getChildMeasureSpec(parentSpec, padding, childDimension);
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		Rect range = getScrollRange();
		// A negative direction asks about scrolling toward the left; parents use this to decide
		// whether the child can still take a swipe.
		return (direction < 0) ? getScrollX() > range.left : getScrollX() < range.right;
	}

	@Override
	public boolean canScrollVertically(int direction) {
		Rect range = getScrollRange();
		return (direction < 0) ? getScrollY() > range.top : getScrollY() < range.bottom;
	}

	@Override
	public void computeScroll() {
		// Called while drawing; each step schedules the next frame until the scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidateOnAnimation();
		}
	}

	/**
	 * Scrolls smoothly by the given distance, within the page.
	 */
	public void smoothScrollBy(int dx, int dy) {
		Rect range = getScrollRange();
		int x = clamp(getScrollX() + dx, range.left, range.right);
		int y = clamp(getScrollY() + dy, range.top, range.bottom);
		// A running scroll is stopped first, so the new one starts from the current position.
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		// The distance is taken from the clamped target, so the scroll stops at the page edge.
		mScroller.startScroll(getScrollX(), getScrollY(), x - getScrollX(), y - getScrollY());
		postInvalidateOnAnimation();
	}

	/**
	 * Scroll positions at which the child still covers the viewport.
	 */
	private Rect getScrollRange() {
		Rect range = new Rect();
		if (getChildCount() > 0) {
			View child = getChildAt(0);
			// With a child at 0 to 2000 and a width of 1000, the horizontal range is 0 to 1000; a
			// child that fits gives 0 to 0.
			range.left = Math.min(0, child.getLeft());
			range.top = Math.min(0, child.getTop());
			range.right = Math.max(0, child.getRight() - getWidth());
			range.bottom = Math.max(0, child.getBottom() - getHeight());
		}
		return range;
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}
}
