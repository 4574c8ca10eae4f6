package com.jalnotra.magMaker;

import static com.jalnotra.magMaker.HomeTestSupport.idleFor;
import static com.jalnotra.magMaker.ReaderTestSupport.findFirst;
import static com.jalnotra.magMaker.ReaderTestSupport.isPanelShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.brabedex.config.CommonStateParams;
import com.velrefen.expatlivinghk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The tablet reader as the app opens it from My Library: pages in the view pager (single pages in
 * portrait, spreads in landscape), the text reader, a jump to a hidden page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class IssueActivityTabletTest {

	@After
	public void tearDown() {
		HomeTestSupport.stopServer();
	}

	private static CustomViewPager pager(IssueActivity reader) {
		return findFirst(reader.findViewById(R.id.rl_main_id), CustomViewPager.class);
	}

	// job 8 (tablet)
	@Test
	public void pagesTurnInThePagerAndSlideshowOverSwipesTurnThePage() throws Exception {
		IssueActivity reader = ReaderTestSupport.openFromMyLibrary(HomeActivity.class, IssueActivity.class);
		CustomViewPager pager = pager(reader);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(5, CommonStateParams.mapPageView.get(4).getPageNo());

		reader.goToPage(4);
		assertEquals(3, pager.getCurrentItem());
		assertEquals(4, CommonStateParams.presentPage);

		reader.goToPage(2);
		reader.onSpecialSwipeFromHorizontalScrollView(-200, 0, false);
		idleFor(500);
		assertEquals(3, CommonStateParams.presentPage);
	}

	// job 8 (tablet, landscape spreads)
	@Test
	@Config(qualifiers = "large-land")
	public void landscapeShowsSpreadsAndKeepsTheRightPage() throws Exception {
		IssueActivity reader = ReaderTestSupport.openFromMyLibrary(HomeActivity.class, IssueActivity.class);
		CustomViewPager pager = pager(reader);
		assertEquals("page 1 alone, then 2-3, then 4", 3, pager.getAdapter().getCount());
		reader.goToPage(3);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(3, CommonStateParams.presentPage);
	}

	// job 12 (tablet) and job 17 (hidden page)
	@Test
	public void textReaderShowsThePageTextAndAJumpShowsAHiddenPage() throws Exception {
		IssueActivity reader = ReaderTestSupport.openFromMyLibrary(HomeActivity.class, IssueActivity.class);
		reader.goToPage(2);
		reader.findViewById(R.id.reader).performClick();
		idleFor(300);
		assertTrue(isPanelShown(reader, R.id.issue_linear_reader));
		WebView text = (WebView) reader.findViewById(R.id.issue_textonly_wv);
		assertTrue(shadowOf(text).getLastLoadedUrl().endsWith("/files/reader_1012_p.html"));
		reader.onBackPressed();
		idleFor(300);

		reader.OnJSCallbackForJumpPage("1022");
		idleFor(300);
		assertEquals(4, CommonStateParams.presentHiddenPage);
		reader.onBackPressed();
		idleFor(300);
		assertEquals(0, CommonStateParams.presentHiddenPage);
		assertEquals(2, CommonStateParams.presentPage);
	}
}
