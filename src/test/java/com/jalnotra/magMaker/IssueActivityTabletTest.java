/*
 * Runs the tablet issue reader under Robolectric with large-screen resources, opening it from the
 * library screen in each test, and in one test also a downloaded PDF issue. Tests drive it by
 * clicks, by direct calls into the activity, and by raw touch events that touch builds and sends
 * to the window's decor view. A shared down time ties the events of one gesture together. After
 * each action the main looper idles for a fixed time or until a condition holds. Results are then
 * read from CommonStateParams, FavDAO, started intents, toasts and the local magazine server,
 * which is stopped after each test.
 */
package com.jalnotra.magMaker;

import static com.jalnotra.magMaker.HomeTestSupport.idleFor;
import static com.jalnotra.magMaker.HomeTestSupport.idleUntil;
import static com.jalnotra.magMaker.ReaderTestSupport.findFirst;
import static com.jalnotra.magMaker.ReaderTestSupport.isPanelShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.brabedex.config.CommonStateParams;
import com.brabedex.db.FavDAO;
import com.brabedex.views.IssueTwitterLayout;
import com.brabedex.views.PopoverView;
import com.velrefen.expatlivinghk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.MagazineServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The tablet reader as the app opens it from My Library: pages in the view pager (single pages in
 * portrait, spreads in landscape), the text reader, a jump to a hidden page, and the tablet's own
 * panels and page extras (jobs 9-11 and 13-17).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class IssueActivityTabletTest {

	@After
	public void tearDown() {
		// Stops the local magazine server so the next test starts with its own.
		HomeTestSupport.stopServer();
	}

	private static CustomViewPager pager(IssueActivity reader) {
		// The first CustomViewPager found under the main layout.
		return findFirst(reader.findViewById(R.id.rl_main_id), CustomViewPager.class);
	}

	private static void click(IssueActivity reader, int id) {
		reader.findViewById(id).performClick();
		// Half a second of idle lets the panel or jump the click sets off finish.
		idleFor(500);
	}

	/**
	 * Down time of the gesture in progress: each ACTION_DOWN sets it, and every later event reuses
	 * it until the next down, since all events of one gesture carry the time it began.
	 */
	private static long sDownTime;

	/** One touch on the reader's window, a finger at each x,y pair, as the screen sends it; the clock then runs on. */
	private static void touch(View window, int action, float... xy) {
		// xy holds one x,y pair per finger: touch(w, ACTION_DOWN, 10, 20) makes one finger, id 0,
		// at (10, 20), and four values make two fingers with ids 0 and 1.
		MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < fingers.length; i++) {
			fingers[i] = new MotionEvent.PointerProperties();
			fingers[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		sDownTime = (action == MotionEvent.ACTION_DOWN) ? now : sDownTime;
		window.dispatchTouchEvent(MotionEvent.obtain(sDownTime, now, action, fingers.length, fingers, at, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0));
		idleFor(50);
	}

	/** One or two taps in a row at the centre of the reader's window. */
	private static void tap(View window, int taps) {
		for (int i = 0; i < taps; i++) {
			// Each tap spends 100 ms idling, so the second tap of a double tap starts 100 ms after
			// the first, inside the platform's double-tap timeout.
			touch(window, MotionEvent.ACTION_DOWN, window.getWidth() / 2, window.getHeight() / 2);
			touch(window, MotionEvent.ACTION_UP, window.getWidth() / 2, window.getHeight() / 2);
		}
		idleFor(500);
	}

	/** A finger drawn leftwards across the reader's window. */
	private static void dragLeft(View window) {
		touch(window, MotionEvent.ACTION_DOWN, window.getWidth() - 40, 300);
		for (int i = 1; i <= 6; i++) {
			// Starts 40 px from the right edge, moves 60 px left per step and lifts on the sixth,
			// 360 px in all. On an 800 px window it goes down at 760, moves from 700 to 460, and
			// lifts at 400.
			touch(window, i < 6 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, window.getWidth() - 40 - 60 * i, 300);
		}
		idleFor(500);
	}

	/** Two fingers pinched together, from 400 to 200 px apart, at the centre of the reader's window. */
	private static void pinch(View window) {
		int x = window.getWidth() / 2, y = window.getHeight() / 2;
		// The pointer index goes in the action's upper bits, so this marks the second finger,
		// index 1, as the one going down or up.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(window, MotionEvent.ACTION_DOWN, x, y - 200);
		// The second finger joins 400 px from the first; the fingers close to 320 and then 200 px,
		// and the second lifts before the first.
		touch(window, MotionEvent.ACTION_POINTER_DOWN | second, x, y - 200, x, y + 200);
		touch(window, MotionEvent.ACTION_MOVE, x, y - 160, x, y + 160);
		touch(window, MotionEvent.ACTION_MOVE, x, y - 100, x, y + 100);
		touch(window, MotionEvent.ACTION_POINTER_UP | second, x, y - 100, x, y + 100);
		touch(window, MotionEvent.ACTION_UP, x, y - 100);
		idleFor(500);
	}

	/** The view under root that shows the drawable (image or background), depth first. */
	private static View viewShowing(View root, int drawableId) {
		// ImageViews are matched by their drawable, and other views by their background.
		Drawable shown = (root instanceof ImageView) ? ((ImageView) root).getDrawable() : root.getBackground();
		// Robolectric's shadow keeps the resource id each drawable was loaded from, which is
		// compared with drawableId.
		if (shown != null && shadowOf(shown).getCreatedFromResId() == drawableId) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = viewShowing(((ViewGroup) root).getChildAt(i), drawableId);
				if (found != null) {
					return found;
				}
			}
		}
		// Null when nothing under root shows the drawable; the callers click the result directly.
		return null;
	}

	/** Whether the view shows a portrait picture (the picked photo; the default one is square). */
	private static Callable<Boolean> portraitPhotoIn(final ImageView view) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Drawable shown = view.getDrawable();
				return shown != null && shown.getIntrinsicHeight() > shown.getIntrinsicWidth();
			}
		};
	}

	/** The hotspot buttons of a page, in the order of the issue. */
	private static List<Button> hotspots(View view) {
		List<Button> buttons = new ArrayList<Button>();
		// Depth first in child order; a Button is added as found and not searched further.
		if (view instanceof Button) {
			buttons.add((Button) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				buttons.addAll(hotspots(((ViewGroup) view).getChildAt(i)));
			}
		}
		return buttons;
	}

	/**
	 * Does what the reader does in the sign-in dialog: sends screen name and password to the page the
	 * dialog shows and hands the page the server sends the browser on to back to the dialog.
	 */
	private static void signInToTwitter(String screenName, String password) throws Exception {
		idleUntil("the Twitter sign-in dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		WebView page = findFirst(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
		// The dialog's loaded URL is the sign-in page, and its oauth_token query parameter is
		// posted back with the form.
		String signInUrl = shadowOf(page).getLastLoadedUrl();
		HttpURLConnection post = (HttpURLConnection) new URL(signInUrl).openConnection();
		// Redirects are not followed, so the 302 and its Location can be read.
		post.setInstanceFollowRedirects(false);
		post.setDoOutput(true);
		String token = Uri.parse(signInUrl).getQueryParameter("oauth_token");
		post.getOutputStream().write(("oauth_token=" + token + "&screen_name=" + screenName + "&password=" + password)
				.getBytes(StandardCharsets.UTF_8));
		assertEquals(302, post.getResponseCode());
		// Location is the callback URL; giving it to the dialog's WebViewClient, as the web view
		// would on the redirect, completes the sign-in.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, post.getHeaderField("Location"));
	}

	// job 8 (tablet)
	@Test
	public void pagesTurnInThePagerAndSlideshowOverSwipesTurnThePage() throws Exception {
		IssueActivity reader = ReaderTestSupport.openFromMyLibrary(HomeActivity.class, IssueActivity.class);
		CustomViewPager pager = pager(reader);
		// One pager item per swipeable page, four of the five.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(5, CommonStateParams.mapPageView.get(4).getPageNo());

		reader.goToPage(4);
		// Pager items count from 0, and presentPage counts from 1.
		assertEquals(3, pager.getCurrentItem());
		assertEquals(4, CommonStateParams.presentPage);

		reader.goToPage(2);
		// A swipe passed on by the page's slideshow turns the reader one page forward, here from 2
		// to 3.
		reader.onSpecialSwipeFromHorizontalScrollView(-200, 0, false);
		idleFor(500);
		assertEquals(3, CommonStateParams.presentPage);
	}

	// job 8 (tablet): touches on the window zoom an image page, reach it while zoomed and after it is restored;
	// a web page that zoomIn leaves at its size is not zoomed
	@Test
	public void aDoubleTapZoomsThePageUntilASecondDoubleTapOrAPinch() throws Exception {
		IssueActivity reader = ReaderTestSupport.openFromMyLibrary(HomeActivity.class, IssueActivity.class);
		View window = reader.getWindow().getDecorView();
		// The first page of this issue is a web page that a double tap leaves at its size, so the
		// drag still turns it.
		tap(window, 2);
		dragLeft(window);
		assertEquals("a web page that keeps its size still turns", 2, CommonStateParams.presentPage);

		// The PDF issue's pages are images, which a double tap does zoom.
		reader = ReaderTestSupport.downloadThePdfIssueAndOpenIt();
		window = reader.getWindow().getDecorView();
		View topBar = reader.findViewById(R.id.top_bar_holder);
		// Two rounds: the zoom is undone first by a second double tap, then by a pinch.
		for (boolean byPinch : new boolean[] { false, true }) {
			tap(window, 2);
			dragLeft(window);
			assertEquals("a zoomed page does not turn", 1, CommonStateParams.presentPage);
			int bars = topBar.getVisibility();
			tap(window, 1);
			assertTrue("a tap on a zoomed page shows or hides the menu bars", bars != topBar.getVisibility());
			if (byPinch) {
				pinch(window);
			} else {
				tap(window, 2);
			}
			dragLeft(window);
			assertEquals("a restored page turns", 2, CommonStateParams.presentPage);
			// The cover button brings the reader back to page 1, as the next round's first check
			// expects.
			click(reader, R.id.cover);
		}
	}

	// job 8 (tablet, landscape spreads)
	@Test
	@Config(qualifiers = "large-land")
	public void landscapeShowsSpreadsAndKeepsTheRightPage() throws Exception {
		IssueActivity reader = ReaderTestSupport.openFromMyLibrary(HomeActivity.class, IssueActivity.class);
		CustomViewPager pager = pager(reader);
		assertEquals("page 1 alone, then 2-3, then 4", 3, pager.getAdapter().getCount());
		reader.goToPage(3);
		// Page 3 sits in the 2-3 spread, item 1, and presentPage stays 3 rather than the spread's
		// first page.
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
		// The text reader loads the HTML of the current page from the issue's files folder.
		assertTrue(shadowOf(text).getLastLoadedUrl().endsWith("/files/reader_1012_p.html"));
		reader.onBackPressed();
		idleFor(300);

		// The same jump a page's script calls back with, which opens hidden position 4 over the
		// current page.
		reader.OnJSCallbackForJumpPage("1022");
		idleFor(300);
		assertEquals(4, CommonStateParams.presentHiddenPage);
		reader.onBackPressed();
		idleFor(300);
		assertEquals(0, CommonStateParams.presentHiddenPage);
		// Back closes the hidden page and leaves the reader at position 2.
		assertEquals(2, CommonStateParams.presentPage);
	}

	// jobs 9 and 10 (tablet)
	@Test
	public void contentsAndThumbnailStripJumpToTheirPage() throws Exception {
		IssueActivity reader = ReaderTestSupport.openFromMyLibrary(HomeActivity.class, IssueActivity.class);
		click(reader, R.id.contents);
		assertTrue(isPanelShown(reader, R.id.issue_linear_content));
		ListView toc = (ListView) reader.findViewById(R.id.issue_content_lv);
		// A contents row holds its article tiles in its first child; tile 1 opens the article that
		// starts on page 3.
		ViewGroup tiles = (ViewGroup) ((ViewGroup) toc.getAdapter().getView(0, null, toc)).getChildAt(0);
		tiles.getChildAt(1).performClick();
		// 1000 ms lets both the panel's closing and the jump finish.
		idleFor(1000);
		assertFalse(isPanelShown(reader, R.id.issue_linear_content));
		assertEquals(3, CommonStateParams.presentPage);

		click(reader, R.id.viewer);
		AdapterView<?> strip = (AdapterView<?>) reader.findViewById(R.id.hlv_pages);
		assertEquals(4, strip.getAdapter().getCount());
		// Selecting strip item 3 jumps to position 4 and closes the strip panel.
		strip.getOnItemSelectedListener().onItemSelected(strip, null, 3, 3);
		idleFor(1000);
		assertFalse(isPanelShown(reader, R.id.issue_linear_viewer));
		assertEquals(4, CommonStateParams.presentPage);
	}

	// jobs 11 and 13 (tablet)
	@Test
	public void aSearchHitIsBookmarkedThenJumpedToAndDeleted() throws Exception {
		IssueActivity reader = ReaderTestSupport.openFromMyLibrary(HomeActivity.class, IssueActivity.class);
		click(reader, R.id.search);
		((EditText) reader.findViewById(R.id.et_search_txt)).setText("markets");
		ListView hits = (ListView) reader.findViewById(R.id.issue_search_lv);
		assertEquals(1, hits.getAdapter().getCount());
		hits.getAdapter().getView(0, null, hits).performClick();
		idleFor(500);
		assertEquals(4, CommonStateParams.presentPage);

		click(reader, R.id.bookmark);
		click(reader, R.id.btn_bookmark_this_page);
		String readerName = CommonStateParams.loggedInUser.name;
		// Bookmarks store the page number, 5, not the swipe position 4 it is shown at.
		assertTrue(FavDAO.isFav(5, readerName, ReaderTestSupport.ISSUE_ID));
		reader.goToPage(1);

		click(reader, R.id.bookmark);
		ListView bookmarks = (ListView) reader.findViewById(R.id.issue_bookmarks_lv);
		assertEquals(1, bookmarks.getAdapter().getCount());
		View row = bookmarks.getAdapter().getView(0, null, bookmarks);
		// Clicking the bookmark row jumps from position 1 back to position 4.
		bookmarks.performItemClick(row, 0, 0);
		idleFor(500);
		assertEquals(4, CommonStateParams.presentPage);

		click(reader, R.id.bookmark);
		bookmarks = (ListView) reader.findViewById(R.id.issue_bookmarks_lv);
		// Ticking a row's check box marks it for the delete-single-page button.
		bookmarks.getAdapter().getView(0, null, bookmarks).findViewById(R.id.issue_row_btn_chkbox).performClick();
		click(reader, R.id.btn_bookmark_delete_single_page);
		// The adapter fetched before the delete is the one that empties, so the list is updated in
		// place.
		assertEquals(0, bookmarks.getAdapter().getCount());
		assertFalse(FavDAO.isFav(5, readerName, ReaderTestSupport.ISSUE_ID));
	}

	// job 14 (tablet)
	@Test
	public void thePageLinkIconListsThePageLinksAndFeaturesJump() throws Exception {
		IssueActivity reader = ReaderTestSupport.openFromMyLibrary(HomeActivity.class, IssueActivity.class);
		reader.goToPage(4);
		// The link icon on the page at position 4 opens that page's link list.
		viewShowing(CommonStateParams.mapPageView.get(4), R.drawable.ic_link_on_page).performClick();
		idleFor(500);
		ListView links = (ListView) reader.findViewById(R.id.list);
		assertEquals(1, links.getAdapter().getCount());
		links.performItemClick(null, 0, 0);
		idleFor(500);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.issue_fl_inappbrowser).getVisibility());
		assertEquals(HomeTestSupport.serverUrl() + "/", CommonStateParams.inAppBrowserUrl);
		reader.onBackPressed();
		idleFor(300);

		reader.goToPage(1);
		click(reader, R.id.features);
		((ListView) reader.findViewById(R.id.list)).performItemClick(null, 0, 0);
		idleFor(500);
		assertEquals(4, CommonStateParams.presentPage);
	}

	// job 15 (tablet)
	@Test
	public void settingsCreateAReaderAndShowAboutAndHelpMailsSupportAndRates() throws Exception {
		IssueActivity reader = ReaderTestSupport.openFromMyLibrary(HomeActivity.class, IssueActivity.class);
		click(reader, R.id.setting);
		assertTrue(isPanelShown(reader, R.id.issue_linear_settings));
		click(reader, R.id.btn_new_account);
		// The photo pick is answered with a file URI to a portrait page image, then the form is
		// filled in.
		click(reader, R.id.tv_choose_photo);
		Intent pick = shadowOf(reader).getNextStartedActivityForResult().intent;
		File photo = new File(MagazineServer.DEFAULT_DATA_DIR, "magazines/YOUR_APP_KEY/issues/101/package/files/fullimage_1011_p.png");
		shadowOf(reader).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo.getAbsoluteFile())));
		idleUntil("the picked photo in the form", portraitPhotoIn((ImageView) reader.findViewById(R.id.iv_user_profile_pic)));
		((EditText) reader.findViewById(R.id.et_new_reader_account_name)).setText("anna");
		((EditText) reader.findViewById(R.id.et_new_reader_account_password)).setText("secret");
		((EditText) reader.findViewById(R.id.et_new_reader_email)).setText("anna@mail.example");
		click(reader, R.id.btn_new_reader_signin);
		// Signing in from the form creates the reader and logs it in, and the name and photo at
		// the top of settings follow.
		assertEquals("anna", CommonStateParams.loggedInUser.name);
		assertEquals("anna", HomeTestSupport.textOf(reader, R.id.selected_user_name));
		idleUntil("the new reader's photo", portraitPhotoIn((ImageView) reader.findViewById(R.id.selected_user_img)));

		// the reader signs in again from the list, with its password only (the list toggle is on while signed in)
		click(reader, R.id.btn_settings_toggle_reader_accnt);
		click(reader, R.id.btn_settings_toggle_reader_accnt);
		ViewGroup readers = (ViewGroup) reader.findViewById(R.id.sett_linear_userlist);
		// The test takes the last row of the list to be the reader just made.
		readers.getChildAt(readers.getChildCount() - 1).performClick();
		((EditText) reader.findViewById(R.id.existing_reader_password)).setText("Secret");
		click(reader, R.id.btn_existing_reader_acc_signin);
		// The password check is case sensitive, so Secret is refused with an alert.
		assertEquals("Password is invalid", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		((EditText) reader.findViewById(R.id.existing_reader_password)).setText("secret");
		click(reader, R.id.btn_existing_reader_acc_signin);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.rl_signed_in_reader_acc_holder).getVisibility());

		click(reader, R.id.btn_about_reader);
		// About shows a popover inside the settings layout.
		assertNotNull(findFirst(reader.findViewById(R.id.rl_settings_layout), PopoverView.class));

		click(reader, R.id.help);
		assertFalse(isPanelShown(reader, R.id.issue_linear_settings));
		assertTrue(isPanelShown(reader, R.id.issue_linear_help));
		click(reader, R.id.btn_technical_support);
		Intent mail = shadowOf(reader).getNextStartedActivity();
		// Support mail goes out through a chooser whose EXTRA_INTENT is the ACTION_SEND.
		assertEquals(Intent.ACTION_SEND, ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		click(reader, R.id.tv_rate_this_heading);
		// Rating opens a view intent.
		assertEquals(Intent.ACTION_VIEW, shadowOf(reader).getNextStartedActivity().getAction());
	}

	// job 16 (tablet)
	@Test
	public void aPageIsMailedAndPostedToTwitterAndAFeedHotspotShowsThePost() throws Exception {
		IssueActivity reader = ReaderTestSupport.openFromMyLibrary(HomeActivity.class, IssueActivity.class);
		reader.goToPage(2);
		click(reader, R.id.social);
		assertTrue(isPanelShown(reader, R.id.issue_linear_share));
		click(reader, R.id.mail_send);
		// The chooser wraps the mail, and its inner intent is typed image/png since the page image
		// goes with it.
		Intent mail = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("the page image goes with the mail", "image/png", mail.getType());

		click(reader, R.id.share_icon_twitter);
		click(reader, R.id.send_twitter);
		signInToTwitter("samplemag", "tweet123");
		idleUntil("the post", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Successfully posted to Twitter".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		reader.onBackPressed();
		idleFor(300);

		// The third hotspot on page 2 opens the feed panel, which lists the post just made.
		hotspots(CommonStateParams.mapPageView.get(2)).get(2).performClick();
		idleFor(300);
		assertTrue(isPanelShown(reader, R.id.issue_linear_twitter));
		final ListView tweets = (ListView) reader.findViewById(R.id.ListViewId);
		idleUntil("the tweets", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tweets.getAdapter() != null && tweets.getAdapter().getCount() > 0;
			}
		});
		String posted = reader.getString(R.string.twitter_post_message) + " @" + reader.getString(R.string.twitter_comment_postfix);
		// The first feed item carries the posted message with its postfix.
		assertEquals(posted, ((IssueTwitterLayout.Tweet) tweets.getAdapter().getItem(0)).message);
	}

	// job 16 (tablet): a tweet typed in the feed panel before signing in is posted once signed in
	@Test
	public void aTweetTypedBeforeSigningInIsPostedAfterTheSignIn() throws Exception {
		IssueActivity reader = ReaderTestSupport.openFromMyLibrary(HomeActivity.class, IssueActivity.class);
		reader.goToPage(2);
		hotspots(CommonStateParams.mapPageView.get(2)).get(2).performClick();
		idleUntil("the feed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Opening the feed can show a dialog; typing waits until the latest dialog is no
				// longer showing.
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		((EditText) reader.findViewById(R.id.et_twitterBox)).setText("Read this page");
		// Posting while signed out starts the sign-in, and the typed text is posted once the
		// callback arrives.
		click(reader, R.id.btn_twitterPost);
		signInToTwitter("samplemag", "tweet123");
		idleUntil("the post", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Posted to Twitter".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The server got exactly the typed text and the postfix, with no picture marker.
		assertEquals("Read this page @" + reader.getString(R.string.twitter_comment_postfix),
				HomeTestSupport.server().tweetsPosted("samplemag").get(0));
	}

	// job 17 (tablet)
	@Test
	public void hotspotsJumpAndBrowseSlideshowsShowAndAPinnedCropIsMailed() throws Exception {
		IssueActivity reader = ReaderTestSupport.openFromMyLibrary(HomeActivity.class, IssueActivity.class);
		reader.goToPage(2);
		hotspots(CommonStateParams.mapPageView.get(2)).get(0).performClick();
		idleFor(300);
		assertEquals(4, CommonStateParams.presentHiddenPage);
		reader.onBackPressed();
		idleFor(300);
		hotspots(CommonStateParams.mapPageView.get(2)).get(1).performClick();
		idleFor(300);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.issue_fl_inappbrowser).getVisibility());
		reader.onBackPressed();
		idleFor(300);
		assertEquals(View.GONE, reader.findViewById(R.id.issue_fl_inappbrowser).getVisibility());

		reader.goToPage(4);
		// Showing position 4 fills the page's slideshow image views, so entry 2 already holds a
		// picture.
		assertNotNull("the slideshow in the page shows its first slides", CommonStateParams.mapImageViews.get(2).getDrawable());
		hotspots(CommonStateParams.mapPageView.get(4)).get(0).performClick();
		idleFor(300);
		// The first hotspot on position 4 opens its type-4 slideshow with id 1, and back closes
		// it.
		assertTrue(CommonStateParams.isSlideShowType4Visible);
		assertEquals("1", CommonStateParams.slideShowInfoType4Showing.id);
		reader.onBackPressed();
		idleFor(300);
		assertFalse(CommonStateParams.isSlideShowType4Visible);

		click(reader, R.id.pinterest);
		assertTrue(CommonStateParams.isPinterestViewVisible);
		// The pin icon is found by its drawable; clicking it mails the crop as a PNG and closes
		// the Pinterest view.
		viewShowing(reader.findViewById(R.id.rl_main_id), R.drawable.pinteresticon).performClick();
		idleFor(300);
		Intent mail = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("the crop goes with the mail", "image/png", mail.getType());
		assertFalse(CommonStateParams.isPinterestViewVisible);
	}
}
