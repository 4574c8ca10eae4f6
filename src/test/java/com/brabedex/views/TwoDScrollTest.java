package com.brabedex.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brabedex.model.Dimension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TwoDScrollTest {

	private final StringBuilder mEvents = new StringBuilder();

	/** A tablet page hands its scroll view's tap and double tap on to the page's listener. */
	@Test
	public void tapAndDoubleTapReachThePageListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PageView page = new PageView(activity, new Dimension(200, 300), Configuration.ORIENTATION_PORTRAIT,
				PageView.PAGE_TYPE.IMAGE, PageView.PAGE_MODE.SINGLE, 5, false, false, true);
		page.setPageEventListener(new IPageEventCallBack() {
			@Override
			public void onSingleTapOnPage(int pageNo, Dimension size, int x, int y) {
				mEvents.append("tap:" + pageNo + "," + size.width + "x" + size.height + "," + x + "," + y + ";");
			}

			@Override
			public void onDoubleTapOnPage(int pageNo) {
				mEvents.append("double:" + pageNo + ";");
			}

			@Override
			public void onRestoredFromZoom(int pageNo) {
				mEvents.append("restored:" + pageNo + ";");
			}
		});
		page.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		page.layout(0, 0, 200, 300);
		View scroll = page.getChildAt(0);

		long t = SystemClock.uptimeMillis();
		touch(scroll, t, t, MotionEvent.ACTION_DOWN, 40, 60);
		touch(scroll, t, t + 30, MotionEvent.ACTION_UP, 40, 60);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("tap:5,200x300,40,60;", mEvents.toString());

		mEvents.setLength(0);
		t = SystemClock.uptimeMillis();
		touch(scroll, t, t, MotionEvent.ACTION_DOWN, 40, 60);
		touch(scroll, t, t + 30, MotionEvent.ACTION_UP, 40, 60);
		touch(scroll, t + 100, t + 100, MotionEvent.ACTION_DOWN, 42, 61);
		touch(scroll, t + 100, t + 130, MotionEvent.ACTION_UP, 42, 61);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("double:5;", mEvents.toString());
	}

	private static void touch(View v, long downTime, long eventTime, int action, float x, float y) {
		MotionEvent ev = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
		v.dispatchTouchEvent(ev);
		ev.recycle();
	}
}
