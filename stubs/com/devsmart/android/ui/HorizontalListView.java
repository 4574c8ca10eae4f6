// Stand-in for the devsmart HorizontalListView (com.devsmart.android.ui.HorizontalListView): an AdapterView that lays
// the adapter's items out in one row, scrolls them sideways (drag and fling) and reports a tapped item to its
// OnItemClickListener and OnItemSelectedListener. Item views are recycled as they leave the row.
package com.devsmart.android.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.brabedex.log.LogHelper;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Lacks devsmart's scrollTo(int) and its long-press reporting.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private static final String TAG = HorizontalListView.class.getSimpleName();

	private ListAdapter mAdapter;
	/** Adapter position of the item just left of the first child, and of the item just right of the last child. */
	private int mLeftViewIndex = -1;
	private int mRightViewIndex = 0;
	/** Scroll offset laid out, and the one to lay out next. */
	private int mCurrentX;
	private int mNextX;
	private int mMaxX = Integer.MAX_VALUE;
	/** Left of the first child, relative to this view. */
	private int mDisplayOffset = 0;
	private int mSelectedPosition = INVALID_POSITION;
	private boolean mDataChanged = false;
	private final Queue<View> mRemovedViewQueue = new LinkedList<View>();
	private final Scroller mScroller;
	private final GestureDetector mGesture;

	private final DataSetObserver mDataObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			mDataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
			invalidate();
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				mNextX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
				requestLayout();
				return true;
			}

			// Fires as soon as a tap lifts, so the first tap of a double tap also selects;
			// devsmart's list waits for onSingleTapConfirmed.
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				final Rect hit = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					final View child = getChildAt(i);
					child.getHitRect(hit);
					if (hit.contains((int) e.getX(), (int) e.getY())) {
						onItemTapped(child, mLeftViewIndex + 1 + i);
						return true;
					}
				}
				return false;
			}
		});
	}

	private void onItemTapped(View child, int position) {
		LogHelper.handleLog(Log.DEBUG, TAG, "onItemTapped(), position:" + position);
		mSelectedPosition = position;
		final long id = mAdapter.getItemId(position);
		// performItemClick also plays the click sound, which devsmart's direct call to its
		// listener does not.
		performItemClick(child, position, id);
		if (getOnItemSelectedListener() != null) {
			getOnItemSelectedListener().onItemSelected(this, child, position, id);
		}
	}

	private void reset() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		mSelectedPosition = INVALID_POSITION;
		mScroller.forceFinished(true);
		removeAllViewsInLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		reset();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		final int index = mSelectedPosition - (mLeftViewIndex + 1);
		return (index >= 0 && index < getChildCount()) ? getChildAt(index) : null;
	}

	@Override
	public void setSelection(int position) {
		mSelectedPosition = position;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final boolean handled = super.dispatchTouchEvent(ev);
		return mGesture.onTouchEvent(ev) || handled;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			// Rebuild the row from the first item, then scroll back to where it was.
			final int oldCurrentX = mCurrentX;
			final int selected = mSelectedPosition;
			reset();
			mSelectedPosition = selected;
			mNextX = oldCurrentX;
			mDataChanged = false;
		}
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}

		final int dx = mCurrentX - mNextX;
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		mCurrentX = mNextX;

		if (!mScroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	private void addAndMeasureChild(View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	private void fillList(int dx) {
		final View last = getChildAt(getChildCount() - 1);
		fillListRight(last != null ? last.getRight() : 0, dx);
		final View first = getChildAt(0);
		fillListLeft(first != null ? first.getLeft() : 0, dx);
	}

	private void fillListRight(int rightEdge, int dx) {
		while (rightEdge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
			final View child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();
			if (mRightViewIndex == mAdapter.getCount() - 1) {
				mMaxX = Math.max(0, mCurrentX + rightEdge - getWidth());
			}
			mRightViewIndex++;
		}
	}

	private void fillListLeft(int leftEdge, int dx) {
		while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
			final View child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			mLeftViewIndex--;
			mDisplayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		while (child != null && child.getRight() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth();
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mLeftViewIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mRightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(int dx) {
		if (getChildCount() > 0) {
			mDisplayOffset += dx;
			int left = mDisplayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				final View child = getChildAt(i);
				final int childWidth = child.getMeasuredWidth();
				child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
				left += childWidth;
			}
		}
	}
}
