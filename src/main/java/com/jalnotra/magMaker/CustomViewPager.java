/*
 * A ViewPager that remembers the page mode it was built for and can be told to swallow all touch
 * input. While disableScroll(true) is in effect, the intercept and touch handlers both report
 * every event as handled without passing it to ViewPager; with the flag off, both defer to
 * ViewPager's normal behaviour.
 */
package com.jalnotra.magMaker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;

import com.brabedex.log.LogHelper;
import com.brabedex.views.PageView;

/**
 * 
 * Custom ViewPager which allows to disable TouchEvents.
 * 
 *         In addition this view keeps the PageMode which the view pager was created for.
 *         
 */

@SuppressLint("ClickableViewAccessibility")
public class CustomViewPager extends ViewPager
{
	private static final String TAG = CustomViewPager.class.getSimpleName();

	/**
	 * Off by default. It is read on every intercept and touch call, so a change takes effect from
	 * the next event.
	 */
	private boolean disableSelf = false;
	private PageView.PAGE_MODE mPageMode = null;

	public CustomViewPager(Context context, PageView.PAGE_MODE pageMode)
	{
		super(context);
		mPageMode = pageMode;
		LogHelper.handleLog(Log.DEBUG, TAG, "CustomViewPager(" + pageMode + ")");

	}

	public PageView.PAGE_MODE getPageMode()
	{
		return mPageMode;
	}

	public void disableScroll(boolean flag)
	{
		disableSelf = flag;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		if (disableSelf)
		{
			LogHelper.handleLog(Log.DEBUG, TAG, "onInterceptTouchEvent()," + "Touch disabled");
			// Returning true claims the gesture, so child pages stop receiving it and it is routed
			// to onTouchEvent below, which also drops it.
			return true;
		}
		else
		{
			return super.onInterceptTouchEvent(event);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (disableSelf)
		{
			LogHelper.handleLog(Log.DEBUG, TAG, "onTouchEvent()," + "Touch disabled");
			// Consumes the event without handing it to ViewPager, so no page drag or fling starts.
			return true;
		}
		else
		{
			return super.onTouchEvent(event);
		}
	}
}
