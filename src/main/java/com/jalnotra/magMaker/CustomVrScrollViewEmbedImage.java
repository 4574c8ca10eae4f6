/*
 * A vertical ScrollView that compares each gesture's raw screen start and end points to tell a tap
 * from a sideways swipe, and reports either one to its IHrSwipeFromVrScrollListener. The
 * constructor registers the view as its own touch listener and loads the swipe and click
 * thresholds from the tablet or phone configuration. The first DOWN or MOVE of a gesture records
 * the start point. UP or CANCEL classifies the gesture and resets for the next one. Because
 * onTouch returns false, the vertical scrolling itself is still done by ScrollView.
 */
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
 * 
 * Vertical scroll view for embedded images. It detects clicks and horizontal swipes and invokes the respective callbacks
 *         whenever a swipe/click is detected.
 *         
 */
public class CustomVrScrollViewEmbedImage extends ScrollView implements View.OnTouchListener
{
	/*
	 * variable definitions
	 */
	private int HORIZONTAL_SWIPE_THRESHOLD;
	/**
	 * Never changed from 0 in this class, so every layout pass scrolls the view back to the top.
	 */
	private int scrollTo = 0;
	/**
	 * Raw screen coordinates of the gesture's first DOWN or MOVE.
	 */
	private float prevScrollY = 0;
	private float prevScrollX = 0;
	/**
	 * Raw screen coordinates of the UP or CANCEL that ends the gesture.
	 */
	private float currentScrollY;
	private float currentScrollX;
	/**
	 * True between gestures. It is cleared once the start point is stored and set again on UP or
	 * CANCEL, so later MOVE events do not shift the start point.
	 */
	private boolean start = true;
	/**
	 * This default is replaced in the constructor by the configured value.
	 */
	private int CLICK_THRESHOLD = 10;

	/*
	 * system constants
	 */
	final private String TAG = CustomVrScrollViewEmbedImage.class.getSimpleName();

	/*
	 * rendering constraints
	 */

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		smoothScrollTo(0, scrollTo);

	}
	/*
	 * constructors
	 */
	public CustomVrScrollViewEmbedImage(Context context, IHrSwipeFromVrScrollListener horizontalSwipeCallback)
	{
		super(context);
		mHorizontalSwipeListener = horizontalSwipeCallback;
		// Because the view listens to itself, onTouch sees each dispatched event before
		// ScrollView's own onTouchEvent.
		this.setOnTouchListener(this);
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		/*
		 * To disable the scrollbar to make sure the down image looks smoothly
		 */
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		setFadingEdgeLength(0);
		setVerticalFadingEdgeEnabled(false);
		setHorizontalFadingEdgeEnabled(false);
		// Both thresholds are looked up by the matched standard screen size, in the tablet or the
		// phone table.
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

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Set on every event and cleared only on UP or CANCEL, so the shared flag marks a gesture
		// in progress.
		CommonStateParams.isTouchConsumed = true;
		// Always false, so ScrollView's onTouchEvent still runs and performs the vertical scroll.
		Boolean returnValue = false;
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
				// The gesture counts as a tap only if both axes moved less than CLICK_THRESHOLD.
				// For example, with a threshold of 10, (100,200) to (105,208) is a click, but
				// (100,200) to (100,215) is not.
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

				if (LogHelper.isDebugLoggingEnabled)
				{
					LogHelper.handleLog(Log.WARN, TAG, "Encountered horizontal swipe in vertical scroll view!");
				}
				// Any gesture that is not a tap reaches this point, but only sideways movement
				// beyond the threshold is reported. For example, with a threshold of 50, x moving
				// from 300 to 220 gives 80 and fires the callback. Purely vertical drags end here
				// without a callback.
				if (Math.abs(prevScrollX - currentScrollX) > HORIZONTAL_SWIPE_THRESHOLD)
				{
					if (null != mHorizontalSwipeListener)
					{
						mHorizontalSwipeListener.onSpecialSwipeFromVerticalScrollView(CommonUtil.getDisplacement(prevScrollX, currentScrollX), CommonUtil.getDisplacement(prevScrollY, currentScrollY), false);
					}
				}
				break;
		}
		return returnValue;
	}

	/**
	 * @category Listeners
	 */
	private IHrSwipeFromVrScrollListener	mHorizontalSwipeListener;

}
