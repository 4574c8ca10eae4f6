package com.jalnotra.magMaker;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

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
 * This class is a custom class of vertical scroll view with added features including a callback to notify horizontal swipes and
 * clicks in a vertical scroll view
 * 
 *         A minimum threshold for scroll is set based on the item height. After a swipe, the next image in the list is
 *         automatically displayed. This class calculates the dimensional requirements for vertical and horizontal scroll and
 *         invokes the respective callbacks whenever a swipe/click is detected. This scroll view usually encapsulates an item
 *         for scroll, the items height being the scroll factor.
 */
public class CustomVrScrollView extends ScrollView implements View.OnTouchListener, IScrollToImage
{
	/*
	 * variable definitions
	 */
	private int HORIZONTAL_SWIPE_THRESHOLD;
	private int scrollTo = 0;
	private int maxItem = 0;
	private int activeItem = 0;
	/**
	 * Gesture origin, set by the first DOWN or MOVE after start is true.
	 */
	private float prevScrollY = 0;
	private float prevScrollX = 0;
	private float currentScrollY;
	private float currentScrollX;
	private boolean start = true;
	private int itemHeight = 0;
	/**
	 * Only the sized constructor enables snapping; the other two leave the native scroll alone.
	 */
	private boolean shouldComputeItemScroll = false;
	/**
	 * Vertical distance a swipe must exceed to change item; 0 unless the sized constructor ran.
	 */
	private int minFactor;
	/**
	 * Default used only until the constructor replaces it with the screen-size value.
	 */
	private int CLICK_THRESHOLD = 20;

	/*
	 * system constants
	 */
	final private String TAG = CustomVrScrollView.class.getSimpleName();

	/*
	 * rendering constraints
	 */

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// Re-applies scrollTo after every layout when snapping is enabled, so the active item stays aligned.
		super.onLayout(changed, l, t, r, b);
		//Allows to persist the perspective of the activeItem
		if (shouldComputeItemScroll)
		{
			smoothScrollTo(0, scrollTo);
		}

	}

	/*
	 * constructors
	 */
	public CustomVrScrollView(Context context)
	{
		super(context);
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		/*
		 * To disable the scrollbar to make sure the down image looks smoothly
		 */
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		setFadingEdgeLength(0);
		setVerticalFadingEdgeEnabled(false);
		setHorizontalFadingEdgeEnabled(false);
		if (GeneralDAO.getIsTablet())
		{
			HORIZONTAL_SWIPE_THRESHOLD = ConfigurationParams.getHorizontalSwipeThresholdForVerticalScrollView(ScreenDimensionChecker.getMatchingStandardScreenSize());
			CLICK_THRESHOLD = ConfigurationParams.getClickThreshold(ScreenDimensionChecker.getMatchingStandardScreenSize());
		}
		else
		{
			HORIZONTAL_SWIPE_THRESHOLD = ConfigurationParamsPhone.getHorizontalSwipeThresholdForVerticalScrollView(ScreenDimensionCheckerPhone.getMatchingStandardScreenSize());
			CLICK_THRESHOLD = ConfigurationParamsPhone.getClickThreshold(ScreenDimensionCheckerPhone.getMatchingStandardScreenSize());
		}
	}

	public CustomVrScrollView(Context context, IHrSwipeFromVrScrollListener horizontalSwipeCallback)
	{
		this(context);
		mHorizontalSwipeListener = horizontalSwipeCallback;
		// Also routes this view's own touches through onTouch as well as intercepted ones.
		setOnTouchListener(this);
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public CustomVrScrollView(Context context, int maxItem, int itemHeight, IHrSwipeFromVrScrollListener horizontalSwipeCallback)
	{
		this(context);
		this.maxItem = maxItem;
		this.itemHeight = itemHeight;
		mHorizontalSwipeListener = horizontalSwipeCallback;
		this.setOnTouchListener(this);
		if (GeneralDAO.getIsTablet())
		{
			// Divides the item height by the vertical-swipe setting, e.g. height 1200 and value 6
			// give 200 px. A value larger than the height makes minFactor 0.
			minFactor = itemHeight / ConfigurationParams.getVerticalSwipeThresholdForHSV(ScreenDimensionChecker.getMatchingStandardScreenSize());
		}
		else
		{
			minFactor = itemHeight / ConfigurationParamsPhone.getVerticalSwipeThresholdForHSV(ScreenDimensionCheckerPhone.getMatchingStandardScreenSize());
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
		// Observes the gesture without intercepting it, so children and ScrollView still scroll
		// natively.
		onTouch(this, event);
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		CommonStateParams.isTouchConsumed = true;
		// Returning true from onTouch keeps ScrollView's own onTouchEvent from running on direct
		// touches.
		Boolean returnValue = true;
		int _yoffsetImg = (int) event.getRawY();
		int _xoffsetImg = (int) event.getRawX();
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (start)
				{
					prevScrollY = _yoffsetImg;
					prevScrollX = _xoffsetImg;
					start = false;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				CommonStateParams.isTouchConsumed = false;
				start = true;
				currentScrollY = _yoffsetImg;
				currentScrollX = _xoffsetImg;

				if (LogHelper.isDebugLoggingEnabled)
				{
					LogHelper.handleLog(Log.DEBUG, TAG, "Verifying click event..," + "displacementX:" + Math.abs(currentScrollX - prevScrollX) + "displacementY:" + Math.abs(currentScrollY - prevScrollY));
				}
				// A click leaves scrollTo unchanged and skips the snap.
				if (Math.abs(currentScrollX - prevScrollX) < CLICK_THRESHOLD && Math.abs(currentScrollY - prevScrollY) < CLICK_THRESHOLD)
				{
					if (LogHelper.isDebugLoggingEnabled)
					{
						LogHelper.handleLog(Log.DEBUG, TAG, "Detected click instead of scroll..Notifying the same..");
					}
					if (null != mHorizontalSwipeListener)
					{
						mHorizontalSwipeListener.onNoVerticalSwipeButClick(_xoffsetImg, _yoffsetImg);
					}
					return returnValue;
				}
				// Horizontal movement at or below the threshold is treated as vertical paging.
				if (Math.abs(currentScrollX - prevScrollX) <= HORIZONTAL_SWIPE_THRESHOLD)
				{
					// Finger moved up past minFactor: next item, or report an overswipe on the
					// last item.
					if (prevScrollY - currentScrollY > minFactor)
					{
						if (activeItem < maxItem - 1)
						{
							activeItem++;
							activeItemChanged();
						}
						else
						{
							if (null != mHorizontalSwipeListener)
							{
								mHorizontalSwipeListener.onSpecialSwipeFromVerticalScrollView(CommonUtil.getDisplacement(prevScrollX, currentScrollX), CommonUtil.getDisplacement(prevScrollY, currentScrollY), false);
							}
						}
					}
					else
					{
						// Finger moved down past minFactor: previous item, or report an overswipe
						// on the first.
						if (currentScrollY - prevScrollY > minFactor)
						{
							if (activeItem > 0)
							{
								activeItem--;
								activeItemChanged();
							}
							else
							{
								if (null != mHorizontalSwipeListener)
								{
									mHorizontalSwipeListener.onSpecialSwipeFromVerticalScrollView(CommonUtil.getDisplacement(prevScrollX, currentScrollX), CommonUtil.getDisplacement(prevScrollY, currentScrollY), false);
								}
							}
						}
					}
					// Snaps back even when no item changed, undoing partial scrolls.
					scrollTo = activeItem * itemHeight;
					if (shouldComputeItemScroll)
					{
						smoothScrollTo(0, scrollTo);
					}
					break;
				}
				else
				{
					/*
					 * A horizontal swipe: notify the listener and snap back to the active item
					 */
					if (LogHelper.isDebugLoggingEnabled)
					{
						LogHelper.handleLog(Log.WARN, TAG, "Encountered horizontal swipe in vertical scroll view!");
					}
					// Always true here, since the outer check already failed.
					if (Math.abs(prevScrollX - currentScrollX) > HORIZONTAL_SWIPE_THRESHOLD)
					{
						if (null != mHorizontalSwipeListener)
						{
							mHorizontalSwipeListener.onSpecialSwipeFromVerticalScrollView(CommonUtil.getDisplacement(prevScrollX, currentScrollX), CommonUtil.getDisplacement(prevScrollY, currentScrollY), true);
						}
					}

					scrollTo = activeItem * itemHeight;
					if (shouldComputeItemScroll)
					{
						smoothScrollTo(0, scrollTo);
					}
					break;
				}
		}
		return returnValue;
	}

	/*
	 * setters
	 */

	/**
	 * Listener for changes of the active image
	 */
	public void addImageChangeListener(ImageChangeListener list)
	{
		imageChangeListener = list;
	}

	/**
	 * @param pageNo
	 *            page number of the item which needs to be scrolled
	 */
	public void setActiveItem(final int pageNo)
	{
		// pageNo is 1-based; no bounds check against maxItem is made.
		activeItem = pageNo - 1;
		scrollTo = activeItem * itemHeight;
		smoothScrollTo(0, scrollTo);
	}

	/*
	 * private functions
	 */

	/**
	 * @category Listeners
	 */
	private ImageChangeListener	imageChangeListener;
	private IScrollViewActiveItemChangedListener mScrollViewActiveItemChangedListner;
	private IHrSwipeFromVrScrollListener	mHorizontalSwipeListener;

	/**
	 * Sends the 1-based number to the image listener and the 0-based index to the other listener.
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

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jalnotra.magMaker.IScrollToImage#scrollToImage(int)
	 */
	@Override
	public void scrollToImage(int imageIndx)
	{
		// 1-based like setActiveItem; listeners are not notified.
		activeItem = imageIndx - 1;
		scrollTo = activeItem * itemHeight;
		smoothScrollTo(0, scrollTo);
	}

	/**
	 * @param maxItem
	 *            the max number of options
	 */
	public void setMaxItem(int maxItem)
	{

		this.maxItem = maxItem;
	}

	public void setActiveItemChangeListener(
			IScrollViewActiveItemChangedListener listener) {
		mScrollViewActiveItemChangedListner = listener;
		
	}

}
