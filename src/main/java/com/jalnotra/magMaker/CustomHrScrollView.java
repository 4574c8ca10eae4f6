package com.jalnotra.magMaker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.brabedex.common.CommonUtil;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.ConfigurationParams;
import com.brabedex.config.ConfigurationParamsPhone;
import com.brabedex.config.ScreenDimensionChecker;
import com.brabedex.config.ScreenDimensionCheckerPhone;
import com.brabedex.db.GeneralDAO;
import com.brabedex.log.LogHelper;

/**
 * 
 * Custom horizontal scroll view which allows horizontal swipes
 * 
 *         This is a sub scroll view which has a set scroll factor for horizontal swipes. A minimum threshold for scroll is set
 *         based on the item width. After a swipe, the next image in the list is automatically displayed. This class
 *         calculates the dimensional requirements for vertical and horizontal scroll and invokes the respective callbacks
 *         whenever a swipe is detected. This scroll view usually encapsulates an item for scroll, the items width being the
 *         scroll factor.
 *         
 */
@SuppressLint("ViewConstructor")
public class CustomHrScrollView extends HorizontalScrollView implements IScrollToImage
{
	/*
	 * Scroll state
	 */
	private int scrollTo = 0;
	/**
	 * Upper bound for activeItem; a forward swipe on the last item is reported to the listener
	 * instead of advancing.
	 */
	private int maxItem = 0;
	private int activeItem = 0;
	/**
	 * Also the snap step: the target scroll offset is always activeItem * itemWidth.
	 */
	private int itemWidth;
	/**
	 * Set only by the sized constructor; while false no snapping happens and prevScrollX follows
	 * every move event.
	 */
	private boolean shouldComputeItemScroll;
	private float prevScrollX = 0;
	private float prevScrollY;
	private float currentScrollX;
	private float currentScrollY;
	/**
	 * True between gestures; the first DOWN or MOVE after it records the gesture's starting point.
	 */
	private boolean start = true;
	/**
	 * Horizontal distance a swipe must exceed to change item, e.g. itemWidth 800 with factor 4
	 * gives 200 px. It stays 0 with the two-argument constructor.
	 */
	private int minFactor;
	private int VERTICAL_SWIPE_THRESHOLD;
	/**
	 * Both axes must move less than this many pixels for the gesture to count as a click.
	 */
	private final int CLICK_THRESHOLD = 10;

	/*
	 * system constants
	 */
	final private String TAG = CustomHrScrollView.class.getSimpleName();

	/*
	 * Callbacks and listeners
	 */
	private ImageChangeListener imageChangeListener;
	private IVrSwipeFromHrScrollListener mVrScrollListener;
	private IScrollViewActiveItemChangedListener mScrollViewActiveItemChangedListner;

	/*
	 * Rendering constraints
	 */
	/**
	 * Keeps the active item in view after each layout pass.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// Re-applies scrollTo after every layout, so a relayout cannot leave the view between
		// items.
		super.onLayout(changed, l, t, r, b);
		// Allows to persist the perspective of the activeItem
		smoothScrollTo(scrollTo, 0);
		/*
		 * To disable the scrollbar to make sure the down image looks smoothly
		 */
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		setFadingEdgeLength(0);
		setVerticalFadingEdgeEnabled(false);
		setHorizontalFadingEdgeEnabled(false);

	}

	/**
	 * The constructor for generating a CustomHrScrollView
	 * 
	 * @param context
	 *            The activity context which we need the scrollView in
	 * @param vrScrollListener
	 *            The listener to be invoked when a swipe from a horizontal scroll view is encountered
	 */
	public CustomHrScrollView(Context context, IVrSwipeFromHrScrollListener vrScrollListener)
	{
		super(context);
		mVrScrollListener = vrScrollListener;
		// The layout params type must match the parent this view is added to.
		if (GeneralDAO.getIsTablet())
		{
			setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		else
		{
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// CENTER_IN_PARENT is a verb-only rule, so any non-zero subject counts as true here.
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 15);
			setLayoutParams(layoutParams);
		}
		if (GeneralDAO.getIsTablet())
		{
			VERTICAL_SWIPE_THRESHOLD = ConfigurationParams.getVerticalSwipeThresholdForHSV(ScreenDimensionChecker
					.getMatchingStandardScreenSize());
		}
		else
		{
			VERTICAL_SWIPE_THRESHOLD = ConfigurationParamsPhone.getVerticalSwipeThresholdForHSV(ScreenDimensionCheckerPhone
					.getMatchingStandardScreenSize());
		}

	}

	/**
	 * 
	 * @param context
	 *            The activity context which we need the scrollView in
	 * @param maxItem
	 *            maxNumber of items in the view
	 * @param itemWidth
	 *            item width
	 * @param vrSwipeListener
	 *            listener object
	 * @param orientation
	 *            orientation used to look up the horizontal swipe factor
	 */
	public CustomHrScrollView(Context context, int maxItem, int itemWidth, IVrSwipeFromHrScrollListener vrSwipeListener, int orientation)
	{
		this(context, vrSwipeListener);
		this.maxItem = maxItem;
		this.itemWidth = itemWidth;
		if (GeneralDAO.getIsTablet())
		{
			// Integer division; a factor larger than itemWidth makes minFactor 0, so any
			// horizontal movement past the click check changes item.
			minFactor = itemWidth / ConfigurationParams.getHorizontalSwipeFactorForInteractivities(ScreenDimensionChecker.getMatchingStandardScreenSize(), orientation);
		}
		else
		{
			minFactor = itemWidth / ConfigurationParamsPhone.getHorizontalSwipeFactorForInteractivities(ScreenDimensionCheckerPhone.getMatchingStandardScreenSize(), orientation);
		}

		shouldComputeItemScroll = true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		LogHelper.handleLog(Log.DEBUG, TAG, "onInterceptTouchEvent()," + "event:" + event.getAction());
		// Tracks the gesture even when a child would get it, but never intercepts, so children
		// still receive their events.
		onTouchEvent(event);
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.HorizontalScrollView#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		LogHelper.handleLog(Log.DEBUG, TAG, "CustomHrScrollView.onTouchEvent(),event.getAction():" + event.getAction());
		Boolean returnValue = false;
		// Raw screen coordinates, so child offsets and our own scrolling do not skew the
		// displacement.
		int _xoffsetImg = (int) event.getRawX();
		int _yoffsetImg = (int) event.getRawY();
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				/*
				 * Marks the touch as consumed by this scroll view while the gesture is in progress.
				 */
				CommonStateParams.isTouchConsumed = true;
				// Covers gestures whose DOWN went to a child; the first event seen becomes the
				// origin.
				if (start)
				{

					currentScrollX = _xoffsetImg;
					prevScrollX = _xoffsetImg;
					currentScrollY = _yoffsetImg;
					prevScrollY = _yoffsetImg;
					start = false;
				}
				// Follows the finger by the change since the last event; the snap on UP corrects
				// the final position.
				smoothScrollBy((int) (currentScrollX - _xoffsetImg), 0);
				currentScrollX = _xoffsetImg;
				currentScrollY = _yoffsetImg;
				// Without item snapping, each move resets the origin, so the UP check only sees
				// the last step.
				if (!shouldComputeItemScroll)
				{
					LogHelper.handleLog(Log.DEBUG, TAG, "CustomHrScrollView()," + "smoothScrollBy:" + (prevScrollX - currentScrollX));
					prevScrollX = _xoffsetImg;
				}
				returnValue = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				CommonStateParams.isTouchConsumed = false;
				start = true;
				currentScrollX = _xoffsetImg;
				currentScrollY = _yoffsetImg;
				if (LogHelper.isDebugLoggingEnabled)
				{
					LogHelper.handleLog(Log.DEBUG, TAG, "Verifying click event..," + "displacementX:" + Math.abs(currentScrollX - prevScrollX) + "displacementY:" + Math.abs(currentScrollY - prevScrollY));
				}
				// A click returns before any snap, so the scroll position stays where the move
				// events left it.
				if (Math.abs(currentScrollX - prevScrollX) < CLICK_THRESHOLD && Math.abs(currentScrollY - prevScrollY) < CLICK_THRESHOLD)
				{
					LogHelper.handleLog(Log.DEBUG, TAG, "Detected click instead of scroll..Notifying the same..");
					if (null != mVrScrollListener)
					{
						mVrScrollListener.onNoHorizontalSwipeButClick(_xoffsetImg, _yoffsetImg);
					}
					return returnValue;
				}
				// Vertical movement at or below the threshold counts as horizontal; above it the
				// gesture is handed to the listener as vertical.
				if (Math.abs(currentScrollY - prevScrollY) <= VERTICAL_SWIPE_THRESHOLD)
				{
					// Finger moved left by more than minFactor: advance, or report an overswipe
					// past the last item.
					if (prevScrollX - currentScrollX > minFactor)
					{
						if (activeItem < maxItem - 1)
						{
							activeItem++;
							activeItemChanged();
						}

						else
						{
							if (null != mVrScrollListener)
							{
								mVrScrollListener.onSpecialSwipeFromHorizontalScrollView(CommonUtil.getDisplacement(prevScrollX, currentScrollX), CommonUtil.getDisplacement(prevScrollY, currentScrollY), false);
								
							}
						}
					}
					else
					{
						// Finger moved right: go back, or report an overswipe before the first
						// item.
						if (currentScrollX - prevScrollX > minFactor)
						{
							if (activeItem > 0)
							{
								activeItem--;
								activeItemChanged();
							}
							else
							{
								if (null != mVrScrollListener)
								{
									mVrScrollListener.onSpecialSwipeFromHorizontalScrollView(CommonUtil.getDisplacement(prevScrollX, currentScrollX), CommonUtil.getDisplacement(prevScrollY, currentScrollY), false);
								}
							}
						}
					}
					LogHelper.handleLog(Log.DEBUG, TAG, "CustomHrScrollView()," + "activeItem" + activeItem);
					// Snaps even when no item changed, undoing a partial drag.
					scrollTo = activeItem * itemWidth;
					if (shouldComputeItemScroll)
						smoothScrollTo(scrollTo, 0);
					break;
				}
				else
				{
					/*
					 * A vertical swipe: notify the listener and snap back to the active item
					 */
					if (LogHelper.isDebugLoggingEnabled)
					{
						LogHelper.handleLog(Log.WARN, TAG, "Encountered vertical swipe in horizontal scroll view!");
					}
					// Always true in this branch, since the outer check already failed.
					if (Math.abs(prevScrollY - currentScrollY) > VERTICAL_SWIPE_THRESHOLD)
					{
						if (null != mVrScrollListener)
						{
							mVrScrollListener.onSpecialSwipeFromHorizontalScrollView(CommonUtil.getDisplacement(prevScrollX, currentScrollX), CommonUtil.getDisplacement(prevScrollY, currentScrollY), true);
						}
					}
					scrollTo = activeItem * itemWidth;
					if (shouldComputeItemScroll)
						smoothScrollTo(scrollTo, 0);
					break;
				}

		}
		return returnValue;
	}

	public void addImageChangeListener(ImageChangeListener list)
	{
		imageChangeListener = list;
	}

	/**
	 * exact Calculation based on the itemWidth and page number
	 * 
	 * @param pageNo
	 *            page number of the item which needs to be scrolled
	 */
	public void setActiveItem(final int pageNo)
	{
		// pageNo is 1-based; page 1 scrolls to offset 0. No range check against maxItem is made.
		activeItem = pageNo - 1;
		scrollTo = activeItem * itemWidth;
		smoothScrollTo(scrollTo, 0);
	}

	/**
	 * imageChangeListener gets the 1-based number, the active item listener the 0-based index.
	 */
	private void activeItemChanged()
	{
		if (null != imageChangeListener)
		{
			imageChangeListener.imageChanged(activeItem + 1, this);
		}
		if (null != mScrollViewActiveItemChangedListner)
		{
			mScrollViewActiveItemChangedListner.onActiveItemChanged(activeItem);
		}
	}

	@Override
	public void scrollToImage(int imageIndx)
	{
		// imageIndx is 1-based, like setActiveItem, and does not notify listeners.
		activeItem = imageIndx - 1;
		scrollTo = activeItem * itemWidth;
		smoothScrollTo(scrollTo, 0);
	}

	/**
	 * @param maxItem
	 *            the max number of options
	 */
	public void setMaxItem(int maxItem)
	{

		this.maxItem = maxItem;
	}

	public void setActiveItemChangeListener(IScrollViewActiveItemChangedListener listener)
	{
		mScrollViewActiveItemChangedListner = listener;
	}

}
