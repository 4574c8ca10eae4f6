/*
 * Builds a 200 by 300 phone page whose scroll child holds 400 by 600 content, drags the content
 * past its far corner, then taps it. The listener's callbacks are recorded as text in mEvents. One
 * string compare then checks which callbacks came, in what order, and with what arguments.
 */
package com.brabedex.views.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brabedex.model.Dimension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TwoDScrollPhoneTest {

	/**
	 * Each callback appends "name:args;" in order of arrival.
	 */
	private final StringBuilder mEvents = new StringBuilder();

	/**
	 * A zoomed phone page (larger than its viewport) pans within its bounds, and a tap after the
	 * pan reaches the page's listener at the point of the page that was tapped.
	 */
	@Test
	public void zoomedPagePansAndReportsTapInPageSpace() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PageViewPhone page = new PageViewPhone(activity, new Dimension(200, 300), Configuration.ORIENTATION_PORTRAIT, 7, false, false);
		page.setPageEventListener(new IPageEventCallBackPhone() {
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
		page.initialisePage();
		// The page's first child is the scroll view that takes the touches; its first child is the
		// content container.
		View scroll = page.getChildAt(0);
		// The zoomed content: twice the page in each direction
		((ViewGroup) ((ViewGroup) scroll).getChildAt(0)).addView(new View(activity), new RelativeLayout.LayoutParams(400, 600));
		page.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		// Measuring and laying out give the viewport its 200 by 300 size, which with the 400 by
		// 600 content allows scrolling of at most 200 and 300.
		page.layout(0, 0, 200, 300);

		// Dragging up and left by more than the content allows stops at its far edge
		long t = SystemClock.uptimeMillis();
		// The drag goes from (190,290) to (-60,-60), a travel of 250 and 350. That is more than
		// the 200 and 300 the content can scroll.
		touch(scroll, t, t, MotionEvent.ACTION_DOWN, 190, 290);
		touch(scroll, t, t + 20, MotionEvent.ACTION_MOVE, 100, 150);
		touch(scroll, t, t + 40, MotionEvent.ACTION_MOVE, -60, -60);
		touch(scroll, t, t + 1000, MotionEvent.ACTION_UP, -60, -60);
		// Scrolling clamps at 400 - 200 = 200 and 600 - 300 = 300.
		assertEquals(200, scroll.getScrollX());
		assertEquals(300, scroll.getScrollY());

		// A new downTime starts a gesture of its own, apart from the drag.
		t = SystemClock.uptimeMillis() + 2000;
		touch(scroll, t, t, MotionEvent.ACTION_DOWN, 20, 30);
		touch(scroll, t, t + 30, MotionEvent.ACTION_UP, 20, 30);
		// Advances the main looper by 500 ms so callbacks delayed after the up event can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The tap at (20,30) plus the scroll of (200,300) gives page point (220,330). Page 7 and
		// size 200x300 come from the constructor, and no double-tap or restore callback appears.
		assertEquals("tap:7,200x300,220,330;", mEvents.toString());
	}

	private static void touch(View v, long downTime, long eventTime, int action, float x, float y) {
		// A metaState of 0 means no modifier keys; the event goes back to the pool with recycle
		// after dispatch.
		MotionEvent ev = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
		v.dispatchTouchEvent(ev);
		ev.recycle();
	}
}
