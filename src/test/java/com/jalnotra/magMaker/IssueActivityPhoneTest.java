/*
 * Drives the phone issue reader under Robolectric as a user would, after the support classes have
 * opened it from the library screen with a local magazine server behind it. Each test taps views,
 * sends touch events or calls listeners directly. It then lets the main looper run for a fixed
 * time, or until a condition holds, before reading results from the static fields of
 * CommonStateParams, from FavDAO, from toasts or from the intents the activity started. Pages are
 * addressed by their 1-based swipe position, which skips hidden pages, while page numbers count
 * them; positions 1 to 4 hold pages 1, 2, 3 and 5. The server is stopped after each test.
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
import com.brabedex.model.Reader;
import com.brabedex.views.phone.CustomHorizontalScrollViewPhone;
import com.brabedex.views.phone.PageViewPhone;
import com.velrefen.expatlivinghk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.MagazineServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The phone reader as the app opens it from My Library: jobs 8-17 and 22, and the rules they rest
 * on (page numbering across articles, hidden pages, bookmarks per reader, search hits).
 */
@RunWith(RobolectricTestRunner.class)
public class IssueActivityPhoneTest {

	/**
	 * The activity under test; setUp opens it again for every test, and all the helpers act on it.
	 */
	private IssueActivityPhone mReader;

	@Before
	public void setUp() throws Exception {
		// Each test starts with the test issue open at position 1 in the phone reader.
		mReader = ReaderTestSupport.openFromMyLibrary(HomeActivityPhone.class, IssueActivityPhone.class);
	}

	@After
	public void tearDown() {
		// Stops the local magazine server run by the support classes, so the next test starts with
		// its own.
		HomeTestSupport.stopServer();
	}

	private void click(int id) {
		// The click goes straight to the view's listener; the 300 ms idle lets the work it queues
		// on the main looper finish before the caller checks state.
		mReader.findViewById(id).performClick();
		idleFor(300);
	}

	private void swipe(View view, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		// All events are at y = 100 and share one down time, so the view sees a single gesture.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		for (int i = 1; i <= 5; i++) {
			// Moves land at sixths of the way. For swipe(pager, 300, 20) they fall near 253, 207,
			// 160, 113 and 67, 20 ms apart, and the up comes at 20 after 100 ms.
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 6, 100, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 100, 0));
		idleFor(300);
	}

	private static PageViewPhone page(int position) {
		// Keys are 1-based swipe positions that skip hidden pages, so page(4) is the view of page
		// 5.
		return CommonStateParams.mapPageViewPhone.get(position);
	}

	/** The hotspot buttons of a page, in the order of the issue: jump page, browser, feed. */
	private static List<Button> hotspots(View pageView) {
		List<Button> buttons = new ArrayList<Button>();
		collect(pageView, buttons);
		return buttons;
	}

	private static void collect(View view, List<Button> buttons) {
		// Depth first in child order, so buttons come out in layout order; a Button is added as
		// found and not searched further.
		if (view instanceof Button) {
			buttons.add((Button) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), buttons);
			}
		}
	}

	private void clickRow(ListView list, int position) {
		// Builds a fresh row view from the adapter and clicks it, so the row's own click listener
		// runs rather than the list's item listener.
		list.getAdapter().getView(position, null, list).performClick();
		idleFor(300);
	}

	// job 8 + numbering across articles and hidden pages
	@Test
	public void pagesAreNumberedAcrossArticlesAndHiddenPagesLeftOutOfTheSwipe() {
		// Five pages in the issue, four of them swipeable; the one left out is page 4, since
		// position 4 holds page 5.
		assertEquals(5, CommonStateParams.totalPageCount);
		assertEquals(4, CommonStateParams.mapPageViewPhone.size());
		assertEquals(1, CommonStateParams.presentPage);
		assertEquals(3, page(3).getPageNo());
		assertEquals(5, page(4).getPageNo());

		CustomHorizontalScrollViewPhone pager = findFirst(mReader.findViewById(R.id.rl_main_id),
				CustomHorizontalScrollViewPhone.class);
		// A leftward drag turns forward one position, and a rightward one turns back.
		swipe(pager, 300, 20);
		assertEquals(2, CommonStateParams.presentPage);
		swipe(pager, 20, 300);
		assertEquals(1, CommonStateParams.presentPage);

		View topBar = mReader.findViewById(R.id.top_bar_holder);
		int before = topBar.getVisibility();
		// A single tap on the page flips the top bar's visibility.
		page(1).onSingleTapOnPage(1, page(1).getPageDimension(), 5, 700);
		assertTrue(before != topBar.getVisibility());

		// A double tap zooms the page, and a zoomed page ignores the drag; back restores it, so
		// the next drag turns again.
		page(1).onDoubleTapOnPage(1);
		swipe(pager, 300, 20);
		assertEquals("a zoomed page does not turn", 1, CommonStateParams.presentPage);
		mReader.onBackPressed();
		idleFor(300);
		swipe(pager, 300, 20);
		assertEquals(2, CommonStateParams.presentPage);
	}

	// job 9
	@Test
	public void contentsJumpToTheFirstPageOfAnArticle() {
		click(R.id.contents);
		assertTrue(isPanelShown(mReader, R.id.issue_linear_content));
		ListView list = (ListView) mReader.findViewById(R.id.issue_content_lv);
		// One row per article; row 1 is the article that starts on page 3.
		assertEquals(2, list.getAdapter().getCount());
		clickRow(list, 1);
		assertEquals(3, CommonStateParams.presentPage);
	}

	// job 10
	@Test
	public void thumbnailStripListsVisiblePagesAndJumps() throws Exception {
		click(R.id.viewer);
		assertTrue(isPanelShown(mReader, R.id.issue_linear_viewer));
		final AdapterView<?> strip = (AdapterView<?>) mReader.findViewById(R.id.hlv_pages);
		assertEquals(4, strip.getAdapter().getCount());
		// Calls the strip's selection listener as a pick of the fourth thumbnail would; strip
		// index 3 is reader position 4.
		strip.getOnItemSelectedListener().onItemSelected(strip, null, 3, 3);
		// The jump can take more than one idle period, so each poll idles 200 ms itself until
		// presentPage reaches 4.
		idleUntil("the jump to the last page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				idleFor(200);
				return CommonStateParams.presentPage == 4;
			}
		});
	}

	// job 11 + search hits
	@Test
	public void searchFindsPagesByTheirTextButNotHiddenOnes() {
		click(R.id.search);
		EditText searchText = (EditText) mReader.findViewById(R.id.et_search_txt);
		ListView hits = (ListView) mReader.findViewById(R.id.issue_search_lv);

		// No hit for this word; as the test's name says, hidden pages are left out of the search.
		searchText.setText("secret");
		assertEquals(0, hits.getAdapter().getCount());

		// Upper case here, while the tablet test finds the same single page with lower case, so
		// the match ignores case.
		searchText.setText("MARKETS");
		assertEquals(1, hits.getAdapter().getCount());
		clickRow(hits, 0);
		assertEquals("page 5 is at position 4 behind the hidden page", 4, CommonStateParams.presentPage);
	}

	// job 12
	@Test
	public void textOnlyReaderShowsThePagesWithText() {
		click(R.id.reader);
		assertTrue(isPanelShown(mReader, R.id.issue_linear_textOnly));
		// Two pages carry text, and the text reader builds one web view for each.
		assertEquals(2, CommonStateParams.totalHtmlPageCount);
		assertEquals(2, CommonStateParams.mapWebView.size());

		click(R.id.backbutton);
		assertFalse(isPanelShown(mReader, R.id.issue_linear_textOnly));
	}

	// job 13 + bookmarks per reader
	@Test
	public void bookmarksBelongToTheReaderWhoMadeThem() {
		// goToPage takes a swipe position; position 2 holds page 2, the number the bookmark is
		// stored under.
		mReader.goToPage(2);
		click(R.id.bookmark);
		click(R.id.btn_bookmark_save);
		// Bookmarks are filed under the logged-in reader's name and the issue id.
		String reader = CommonStateParams.loggedInUser.name;
		assertTrue(FavDAO.isFav(2, reader, ReaderTestSupport.ISSUE_ID));
		assertEquals(1, ((ListView) mReader.findViewById(R.id.issue_bookmarks_lv)).getAdapter().getCount());
		mReader.onBackPressed();
		idleFor(300);

		// Replacing the logged-in reader in place is enough: the bookmark panel reads its list
		// again when opened and finds none for this name.
		CommonStateParams.loggedInUser = new Reader("second reader", "", "");
		click(R.id.bookmark);
		assertEquals(0, ((ListView) mReader.findViewById(R.id.issue_bookmarks_lv)).getAdapter().getCount());
		assertFalse(FavDAO.isFav(2, "second reader", ReaderTestSupport.ISSUE_ID));
	}

	// job 14
	@Test
	public void linksOpenInTheBrowserAndFeaturesJumpToTheirPage() {
		click(R.id.links);
		ListView links = (ListView) mReader.findViewById(R.id.list);
		assertEquals(1, links.getAdapter().getCount());
		// performItemClick with a null view runs the list's item listener for row 0.
		links.performItemClick(null, 0, 0);
		idleFor(300);
		assertEquals(View.VISIBLE, mReader.findViewById(R.id.issue_fl_inappbrowser).getVisibility());
		// The single link points at the server's root.
		assertEquals(HomeTestSupport.serverUrl() + "/", CommonStateParams.inAppBrowserUrl);
		mReader.onBackPressed();
		idleFor(300);
		assertEquals(View.GONE, mReader.findViewById(R.id.issue_fl_inappbrowser).getVisibility());

		click(R.id.features);
		ListView features = (ListView) mReader.findViewById(R.id.list);
		// The first feature leads to position 4, which holds page 5.
		features.performItemClick(null, 0, 0);
		idleFor(300);
		assertEquals(4, CommonStateParams.presentPage);
	}

	// job 15
	@Test
	public void settingsGetThePickedPhotoAndHelpOpensInstead() throws Exception {
		click(R.id.setting);
		assertTrue(isPanelShown(mReader, R.id.issue_linear_settings));
		click(R.id.tv_choose_photo);
		// Choosing a photo starts a pick activity for a result; the test answers it directly with
		// a file URI.
		ShadowActivity.IntentForResult pick = shadowOf(mReader).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// A portrait page image from the server's data folder, so the check below can tell it from
		// the square default photo.
		File photo = new File(MagazineServer.DEFAULT_DATA_DIR, "magazines/YOUR_APP_KEY/issues/101/package/files/fullimage_1011_p.png");
		shadowOf(mReader).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo.getAbsoluteFile())));
		final ImageView newReaderPhoto = (ImageView) mReader.findViewById(R.id.iv_user_profile_pic);
		// The picture may appear only later, so the test polls until the image view shows one
		// taller than wide.
		idleUntil("the picked (portrait) photo in the new-reader form", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Drawable shown = newReaderPhoto.getDrawable();
				return shown != null && shown.getIntrinsicHeight() > shown.getIntrinsicWidth();
			}
		});

		// Help takes the place of the settings panel instead of opening over it.
		click(R.id.help);
		assertTrue(isPanelShown(mReader, R.id.issue_linear_help));
		assertFalse(isPanelShown(mReader, R.id.issue_linear_settings));
		mReader.onBackPressed();
		idleFor(300);
		assertFalse(isPanelShown(mReader, R.id.issue_linear_help));
	}

	// job 16
	@Test
	public void aPageIsSharedByMailAndPostedToTwitterAndAFeedHotspotShowsTheFeed() throws Exception {
		mReader.goToPage(2);
		click(R.id.social);
		assertTrue(isPanelShown(mReader, R.id.issue_linear_share));
		click(R.id.share_icon_mail);
		click(R.id.mail_send);
		// Sending the mail starts an activity; only its start is checked here.
		Intent mail = shadowOf(mReader).getNextStartedActivity();
		assertNotNull(mail);

		// post the page: the app's sign-in dialog shows the stand-in's page, the test answers it as
		// the user would, and the dialog's client takes the callback
		click(R.id.share_icon_twitter);
		click(R.id.send_twitter);
		idleUntil("the Twitter sign-in dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		WebView signIn = findFirst(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
		String callback = signInAs(shadowOf(signIn).getLastLoadedUrl(), "samplemag", "tweet123");
		// A true result means the dialog's client took the callback URL itself instead of letting
		// the web view load it.
		assertTrue(shadowOf(signIn).getWebViewClient().shouldOverrideUrlLoading(signIn, callback));
		idleUntil("the post", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Successfully posted to Twitter".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The server records each post as the message, a space, @ and the postfix, then the byte
		// size of the attached picture; the image file of the shared page gives that size.
		File pageImage = new File(CommonStateParams.fileDirectory, "files/fullimage_1012_p.png");
		assertEquals(Arrays.asList(mReader.getString(R.string.twitter_post_message) + " @" + mReader.getString(R.string.twitter_comment_postfix)
				+ " [picture: " + pageImage.length() + " bytes]"), HomeTestSupport.server().tweetsPosted("samplemag"));
		mReader.onBackPressed();
		idleFor(300);

		// The third hotspot on page 2 opens the feed panel for the account the post went to.
		hotspots(page(2)).get(2).performClick();
		idleFor(300);
		assertEquals(HomeTestSupport.serverUrl() + "/twitter/samplemag", CommonStateParams.twitterUrl);
		assertTrue(isPanelShown(mReader, R.id.issue_linear_twitter));
		final ListView tweets = (ListView) mReader.findViewById(R.id.ListViewId);
		idleUntil("the tweets", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tweets.getAdapter() != null && tweets.getAdapter().getCount() > 0;
			}
		});
	}

	/** Answers the stand-in's sign-in page as a browser would; returns where it sends the browser. */
	private static String signInAs(String page, String screenName, String password) throws Exception {
		HttpURLConnection post = (HttpURLConnection) new URL(page).openConnection();
		// Redirects are not followed, so the 302 and its Location header, the callback URL for the
		// dialog, can be read.
		post.setInstanceFollowRedirects(false);
		post.setDoOutput(true);
		// The form is posted as plain name=value pairs, without escaping, which the values used
		// here do not need.
		post.getOutputStream().write(("screen_name=" + screenName + "&password=" + password).getBytes(StandardCharsets.UTF_8));
		assertEquals(302, post.getResponseCode());
		return post.getHeaderField("Location");
	}

	// job 17 + hidden pages
	@Test
	public void hotspotsJumpToAHiddenPageAndOpenTheBrowserAndThePinterestCropOpens() {
		mReader.goToPage(2);
		List<Button> buttons = hotspots(page(2));
		assertEquals(3, buttons.size());

		// The first hotspot opens hidden page 4 over the current page: presentHiddenPage becomes 4
		// while presentPage stays 2, and back sets it to 0.
		buttons.get(0).performClick();
		idleFor(300);
		assertEquals(4, CommonStateParams.presentHiddenPage);
		assertEquals(2, CommonStateParams.presentPage);
		mReader.onBackPressed();
		idleFor(300);
		assertEquals(0, CommonStateParams.presentHiddenPage);

		buttons = hotspots(page(2));
		// The second hotspot opens the in-app browser and sets its flag.
		buttons.get(1).performClick();
		idleFor(300);
		assertEquals(View.VISIBLE, mReader.findViewById(R.id.issue_fl_inappbrowser).getVisibility());
		assertTrue(CommonStateParams.isInAppBrowserViewVisible);
		mReader.onBackPressed();
		idleFor(300);

		click(R.id.pinterest);
		// The Pinterest crop view is tracked by a flag, which back clears.
		assertTrue(CommonStateParams.isPinterestViewVisible);
		mReader.onBackPressed();
		idleFor(300);
		assertFalse(CommonStateParams.isPinterestViewVisible);
	}

	// job 22
	@Test
	public void refreshDownloadsTheUpdateIntoTheIssueFolder() throws Exception {
		click(R.id.refresh);
		// Robolectric only records started services, so the test reads the intent here and runs
		// the service itself below.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateDownloadService.class.getName(), started.getComponent().getClassName());
		assertEquals(ReaderTestSupport.ISSUE_ID, started.getStringExtra("downloadIssueId"));

		// create then startCommand with start id 1 runs the download; the test then waits for the
		// toast asking to reopen the issue.
		Robolectric.buildService(UpdateDownloadService.class, started).create().startCommand(0, 1);
		final String relaunch = mReader.getString(R.string.toast_text_relaunch_issue_from_my_lib_to_see_updated_issue);
		idleUntil("the update to be installed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return relaunch.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// issue.xml in the issue folder must now match the server's issue, which has no page 1023.
		File issueXml = new File(CommonStateParams.fileDirectory, "issue.xml");
		assertFalse("the stand-in's issue has no page 1023",
				new String(Files.readAllBytes(issueXml.toPath()), StandardCharsets.UTF_8).contains("1023"));
		// The update bar is hidden once the update is in.
		assertEquals(View.GONE, mReader.findViewById(R.id.update_ll).getVisibility());
	}

	// job 22: a restart of the killed service starts nothing; a partly fetched update comes whole from a
	// server that ignores its range; an update whose zip the server lacks fails
	@Test
	public void anUpdateIsTakenWholeWhereTheRangeIsIgnoredAndFailsWhereItsZipIsMissing() throws Exception {
		// After a restart the system passes a null intent; this call must return without starting
		// a download.
		Robolectric.setupService(UpdateDownloadService.class).onStartCommand(null, 0, 1);

		final byte[] zip;
		// The issue's zip as the magazine server serves it, used as the body of /whole.zip.
		try (InputStream in = new URL(HomeTestSupport.serverUrl() + "/zip/YOUR_APP_KEY/" + ReaderTestSupport.ISSUE_ID + ".zip").openStream()) {
			zip = in.readAllBytes();
		}
		// "/whole/info" and "/missing/info" name "/whole.zip" and "/missing.zip": the first is always sent whole
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final String base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				// An /info path answers with download info whose zipurl swaps /info for .zip, so
				// /whole/info names base + /whole.zip. Other paths get the whole zip only for
				// /whole.zip and a short text otherwise.
				byte[] body = path.endsWith("/info") ? ("<mct msg=\"SUCCESS\"><download issueID=\"" + ReaderTestSupport.ISSUE_ID
						+ "\" ver=\"2\" zipurl=\"" + base + path.replace("/info", ".zip") + "\"/></mct>").getBytes(StandardCharsets.UTF_8)
						: path.equals("/whole.zip") ? zip : "No such issue".getBytes(StandardCharsets.UTF_8);
				// Only /missing.zip gets 404; every other path gets 200 and the full body,
				// whatever Range header was sent.
				exchange.sendResponseHeaders(path.equals("/missing.zip") ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		try {
			Intent update = refreshFrom(base + "/whole/info");
			// Half the zip is written where the service keeps its download, as a partly fetched
			// file; since the server sends the whole file anyway, the service has to take it whole
			// for the install to succeed.
			Files.write(new File(update.getStringExtra("issueDownloadPath")).toPath(), Arrays.copyOf(zip, zip.length / 2));
			Robolectric.buildService(UpdateDownloadService.class, update).create().startCommand(0, 1);
			final String relaunch = mReader.getString(R.string.toast_text_relaunch_issue_from_my_lib_to_see_updated_issue);
			// Either toast ends the wait, so a failure shows in the assertion below rather than as
			// a timeout.
			idleUntil("the update to be installed or fail", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					String toast = ShadowToast.getTextOfLatestToast();
					return relaunch.equals(toast) || (toast != null && toast.startsWith("Update failed"));
				}
			});
			assertEquals(relaunch, ShadowToast.getTextOfLatestToast());

			// This update names a zip the server answers with 404, so it must end in an Update
			// failed toast.
			Robolectric.buildService(UpdateDownloadService.class, refreshFrom(base + "/missing/info")).create().startCommand(0, 1);
			idleUntil("the update to fail", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return ShadowToast.getTextOfLatestToast().startsWith("Update failed");
				}
			});
			// The update bar is hidden after a failed update too.
			assertEquals(View.GONE, mReader.findViewById(R.id.update_ll).getVisibility());
		} finally {
			// stop(0) closes the server at once, also when an assertion has failed.
			server.stop(0);
		}
	}

	/** Taps refresh and returns the update the reader starts, fetched from the given download info instead. */
	private Intent refreshFrom(String downloadInfoUrl) {
		// Tapping refresh starts the update service; the recorded intent then gets its
		// issueDownloadUrl replaced, so the service reads its download info from downloadInfoUrl.
		// putExtra returns that same intent.
		click(R.id.refresh);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().putExtra("issueDownloadUrl", downloadInfoUrl);
	}
}
