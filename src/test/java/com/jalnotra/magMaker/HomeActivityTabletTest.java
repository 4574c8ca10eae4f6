/*
 * Drives the tablet home screen, run with the "large" qualifier, through its own flows against a
 * local MagazineServer: app sign-in with a second key, preview across recreation, buying and
 * restore, a free download, deletion from My Library, DES sign-in, news and the in-app browser.
 * Before each test, setUp clears the static state in CommonStateParams, starts the server and
 * reaches the home screen through the splash, so the catalogue is already loaded. Clicks only post
 * work, so each one is followed by idleFor or idleUntil before views, static flags or DAOs are
 * checked. Recreation goes through HomeTestSupport.sHomeController, which startAppToHome sets.
 */
package com.jalnotra.magMaker;

import static com.jalnotra.magMaker.HomeTestSupport.idleFor;
import static com.jalnotra.magMaker.HomeTestSupport.idleUntil;
import static com.jalnotra.magMaker.HomeTestSupport.startAppToHome;
import static com.jalnotra.magMaker.HomeTestSupport.textOf;
import static com.jalnotra.magMaker.HomeTestSupport.waitForCatalogue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.brabedex.config.CommonStateParams;
import com.brabedex.db.AppIdDAO;
import com.brabedex.db.DesDBManager;
import com.brabedex.db.InAppDAO;
import com.brabedex.db.IssueDAO;
import com.brabedex.model.Issue;
import com.brabedex.model.RootXmlForAppId;
import com.brabedex.parser.AvailableIssuesParser;
import com.velrefen.expatlivinghk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The tablet's own parts: app sign-in with another app key (job 3), preview (job 4), rotation, and
 * the jobs the tablet home screen carries with its own classes: buying (5), downloading (6), My
 * Library (7), news (18), DES sign-in (19) and the library's in-app browser (21).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class HomeActivityTabletTest {

	/**
	 * The home activity opened in setUp, which all helpers read views from; after a recreate,
	 * tests read the returned activity instead.
	 */
	private HomeActivity mHome;

	@Before
	public void setUp() throws Exception {
		// Statics outlive a test in the same JVM, so without this reset a magazine left in
		// CommonStateParams.mag could let waitForCatalogue return before this start has fetched
		// anything.
		HomeTestSupport.resetSharedState();
		// The server must be up before the app starts, because the start through the splash
		// fetches the catalogue from the URL that startServer publishes.
		HomeTestSupport.startServer();
		mHome = startAppToHome(HomeActivity.class);
		// Every test therefore begins with CommonStateParams.mag set and both progress bars
		// hidden.
		waitForCatalogue(mHome);
	}

	@After
	public void tearDown() {
		HomeTestSupport.stopServer();
	}

	/** Opens the sign-in drawer from its button, fills it in and presses "Enter". */
	private void signIn(String userName, String appKey) {
		// Opening the drawer is checked through the static flag after half a second of looper
		// time, because the drawer's animation runs on posted work.
		mHome.findViewById(R.id.ll_app_signin).performClick();
		idleFor(500);
		// Fails here, before the fields are filled, when the drawer did not open.
		assertTrue(CommonStateParams.shouldKeepAppSignInViewOpen);
		((EditText) mHome.findViewById(R.id.et_app_signin_user_name)).setText(userName);
		((EditText) mHome.findViewById(R.id.et_app_signin_app_key)).setText(appKey);
		// There is no idle after the click, so a caller can check an alert that is raised at once,
		// or wait with waitForSignInAnswer.
		mHome.findViewById(R.id.btn_app_sign_in_enter).performClick();
	}

	private void waitForSignInAnswer() throws Exception {
		// Ends when the progress dialog pd is no longer showing; the extra second lets the UI work
		// that the answer posts finish.
		idleUntil("the sign-in answer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !mHome.pd.isShowing();
			}
		});
		idleFor(1000);
	}

	@Test
	public void appSignInShowsTheOtherMagazine() throws Exception {
		// SECOND_APP_KEY names a copy of the YOUR_APP_KEY magazine whose name is changed, so the
		// switch is visible in the shown title.
		signIn("reader", HomeTestSupport.SECOND_APP_KEY);
		waitForSignInAnswer();

		// The new key must be current both in memory and in AppIdDAO, and must also be stored
		// among the known app ids.
		assertEquals(HomeTestSupport.SECOND_APP_KEY, CommonStateParams.mag.appkey);
		assertEquals(HomeTestSupport.SECOND_APP_KEY, AppIdDAO.getCurrentAppId(null));
		assertTrue(AppIdDAO.existAppId(HomeTestSupport.SECOND_APP_KEY));
		// The title shown on top is the first issue of the newly loaded magazine.
		assertEquals(CommonStateParams.mag.issues.vIssue.get(0).name, textOf(mHome, R.id.tv_available_latest_issue_title));
		// the drawer closed and took the sign-in view away
		assertFalse(CommonStateParams.shouldKeepAppSignInViewOpen);
		assertEquals(View.GONE, mHome.findViewById(R.id.ll_app_sign_in_holder).getVisibility());
	}

	@Test
	public void unknownOrMalformedAppKeyIsRefusedAndTheCatalogueKept() throws Exception {
		// The test expects this key to be refused without a request: the valid-app-id alert shows
		// and the progress dialog stays hidden.
		signIn("reader", "my key");
		assertTrue(HomeTestSupport.dialogShown(mHome.getString(R.string.alert_message_enter_valid_app_id)));
		assertFalse(mHome.pd.isShowing());

		((EditText) mHome.findViewById(R.id.et_app_signin_app_key)).setText("NO_SUCH_APP_KEY");
		mHome.findViewById(R.id.btn_app_sign_in_enter).performClick();
		waitForSignInAnswer();

		assertTrue(HomeTestSupport.dialogShown(mHome.getString(R.string.invalid_appid)));
		// After the refusal the first key stays in memory, in AppIdDAO and in the saved response
		// read back from disk, so a failed sign-in leaves the kept catalogue as it was.
		assertEquals("YOUR_APP_KEY", CommonStateParams.mag.appkey);
		assertEquals("YOUR_APP_KEY", AppIdDAO.getCurrentAppId(null));
		RootXmlForAppId saved = AvailableIssuesParser.parseLatestSavedResponse(mHome);
		assertEquals("YOUR_APP_KEY", saved.magazine.appkey);
	}

	@Test
	public void previewOpensFromTheLatestIssueAndReopensAfterRotation() throws Exception {
		// The latest issue is element 0, and its id is read before the click so it can be compared
		// after the rotation.
		String latestId = CommonStateParams.mag.issues.vIssue.get(0).id;
		mHome.findViewById(R.id.btn_available_latest_issue_preview).performClick();
		idleFor(500);

		LinearLayout holder = (LinearLayout) mHome.findViewById(R.id.ll_preview_view_holder);
		assertEquals(View.VISIBLE, holder.getVisibility());
		// Exactly one child: the preview view that the click added.
		assertEquals(1, holder.getChildCount());
		assertEquals(latestId, CommonStateParams.previewFullScreenIssueId);

		// the sensor turns the tablet: the new activity opens the same preview and makes no request
		HomeActivity turned = (HomeActivity) HomeTestSupport.sHomeController.recreate().get();
		idleFor(500);
		// The new activity must neither fetch issues again nor lose the preview, whose issue id
		// lives in static state.
		assertFalse(CommonStateParams.shouldMakeGetIssuesRequest);
		assertEquals(1, ((LinearLayout) turned.findViewById(R.id.ll_preview_view_holder)).getChildCount());
		assertEquals(latestId, CommonStateParams.previewFullScreenIssueId);
	}

	/** The first view under root of this type (showing this text, when one is given). */
	private static View find(View root, Class<?> type, String text) {
		// The cast to TextView runs only when type matched and text is given, so callers that pass
		// text must pass a TextView type such as Button; any other type would throw
		// ClassCastException.
		if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
			return root;
		}
		// The search is depth-first in child order, so the first match in that order wins.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		// Returns null when nothing matches; callers either assert on the result or would fail on
		// the call made on it.
		return null;
	}

	/** The cell of the My Library grid that shows this issue. */
	private View myLibraryCell(String issueName) {
		// The title TextView is found by its text; its parent is the whole cell, which also holds
		// the status and thumb views used below.
		View title = find(mHome.findViewById(R.id.gv_my_lib_issues), TextView.class, issueName);
		assertNotNull("My Library shows " + issueName, title);
		return (View) title.getParent();
	}

	private String latestAlertMessage() {
		// Reads the most recently shown alert; this fails when no alert has been shown since the
		// last ShadowAlertDialog.reset.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void buyingAndSubscribingAreAnsweredUnpaidAndRestoreFindsNothing() throws Exception {
		Issue latest = CommonStateParams.mag.issues.vIssue.get(0);
		Button buy = (Button) mHome.findViewById(R.id.btn_available_latest_issue_buy_blue_button);
		// The label is the buy_prefix string, a space, then the issue's price, so a prefix P and a
		// price of 2.99 give "P 2.99".
		assertEquals(mHome.getString(R.string.buy_prefix) + " " + latest.price, buy.getText().toString());
		buy.performClick();
		idleFor(500);
		// The test expects the billing-not-supported alert and no purchase recorded for the
		// issue's purchase id.
		assertEquals(mHome.getString(R.string.billing_not_supported), latestAlertMessage());
		assertFalse(InAppDAO.getIsIssueSkuPurchased(latest.purchaseid));

		// the subscribe bar opens the pop-up with the magazine's subscription, which is not sold either
		View subscribeBar = mHome.findViewById(R.id.btn_subscribe_library_screen);
		View popUp = mHome.findViewById(R.id.rl_subscription_pop_up_holder);
		subscribeBar.performClick();
		idleFor(500);
		// Cleared so that the alert read next comes from the subscription click and not from the
		// earlier buy click.
		ShadowAlertDialog.reset();
		// The button is found by its exact label built from the served subscription; if that label
		// changes, find returns null and the click fails.
		find(popUp, Button.class, "1 Year(s) Subscription for 19.99 USD").performClick();
		idleFor(500);
		assertEquals(View.GONE, popUp.getVisibility());
		assertEquals(mHome.getString(R.string.billing_not_supported), latestAlertMessage());
		assertFalse(InAppDAO.getIsAnySubscriptionActiveNow());

		// Opened again because choosing the subscription closed the pop-up.
		subscribeBar.performClick();
		idleFor(500);
		mHome.findViewById(R.id.ll_restore_purchase_btn).performClick();
		// The restore ends with this toast, so the latest toast text is polled for it.
		idleUntil("the restore to end", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "No earlier purchases found.".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// After the restore the pop-up is closed, the subscribe bar stays visible and still
		// nothing is bought.
		assertEquals(View.GONE, popUp.getVisibility());
		assertEquals(View.VISIBLE, subscribeBar.getVisibility());
		assertFalse(InAppDAO.getIsIssueSkuPurchased(latest.purchaseid));
	}

	@Test
	public void freeIssueDownloadsIntoMyLibraryStopsResumesAndOpensInTheReader() throws Exception {
		// Element 1 of the served catalogue is the free issue; the next line checks that, so a
		// changed catalogue fails here first.
		final Issue free = CommonStateParams.mag.issues.vIssue.get(1);
		assertEquals("Free", free.price);
		// Opens the issue's preview by calling the cover-tap handler directly with the id.
		mHome.onClickAvailableIssueCoverImage(free.id);
		idleFor(500);
		mHome.findViewById(R.id.btn_preview_issue_buy_blue_button).performClick();
		idleFor(1000);

		// My Library opens and its grid starts the download; the cell stops it, then starts it again
		assertTrue(((SlidingDrawer) mHome.findViewById(R.id.sd_my_library)).isOpened());
		// Robolectric only records started services, and getNextStartedService removes the intent
		// it returns, so the next call below yields the intent of the resumed download.
		assertEquals(free.id, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
				.getStringExtra("downloadIssueId"));
		// Tapping the status of a downloading cell asks for confirmation, and its positive button
		// stops the download.
		myLibraryCell(free.name).findViewById(R.id.iv_my_lib_issue_status).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(500);
		// Stopping clears the global downloading flag and stores STOPPED for the issue.
		assertFalse(CommonStateParams.isAnyIssueDownloading);
		assertEquals(ZipDownloadService.DOWNLOAD_STATE.STOPPED, IssueDAO.getIssueDownloadState(free.id));
		// The cell is looked up again each time, so every check reads the view that the grid holds
		// for the issue now.
		assertEquals(mHome.getString(R.string.download_first_caps),
				((TextView) myLibraryCell(free.name).findViewById(R.id.tv_my_lib_issue_status)).getText().toString());
		// A tap on a stopped cell starts the download again with no confirmation.
		myLibraryCell(free.name).findViewById(R.id.iv_my_lib_issue_status).performClick();
		idleFor(500);
		Intent resumed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(free.id, resumed.getStringExtra("downloadIssueId"));

		// the service's reports are painted on the cell until the issue is unpacked
		final List<String> painted = new ArrayList<String>();
		((TextView) myLibraryCell(free.name).findViewById(R.id.tv_my_lib_issue_status)).addTextChangedListener(
				new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence text, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence text, int start, int before, int count) {
						painted.add(text.toString());
					}

					@Override
					public void afterTextChanged(Editable text) {
					}
				});
		// The recorded intent is run by hand: the service is created and given the command with
		// flags 0 and start id 1.
		Robolectric.buildService(ZipDownloadService.class, resumed).create().startCommand(0, 1);
		idleUntil("the download to finish", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The download is complete once the issue is saved as downloaded.
				return IssueDAO.existDownloadedIssue(free.id);
			}
		});
		idleFor(500);
		// The recorded texts are the failure message; the cell must have shown "Extracting..." at
		// some point and must end on the archive label.
		assertTrue(painted.toString(), painted.contains("Extracting..."));
		assertEquals(mHome.getString(R.string.archive_first_caps), painted.get(painted.size() - 1));

		// a tap on its cover opens it in the tablet reader
		myLibraryCell(free.name).findViewById(R.id.iv_my_lib_issue_thumb).performClick();
		idleUntil("the reader to start", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return mHome.isFinishing();
			}
		});
		// The started activity must be IssueActivity, with the free issue as the selected issue.
		assertEquals(IssueActivity.class.getName(), shadowOf(mHome).getNextStartedActivity().getComponent().getClassName());
		assertEquals(free.id, CommonStateParams.selectedIssue.id);
	}

	@Test
	public void deletingAnIssueFromMyLibraryOffersItForSaleAgain() throws Exception {
		Issue latest = CommonStateParams.mag.issues.vIssue.get(0);
		// Marking the issue as downloaded directly in the database makes it the only entry in My
		// Library without any download.
		IssueDAO.saveDownloadedIssue(latest.id);
		mHome.findViewById(R.id.ll_sd_my_lib_holder).performClick();
		idleFor(1000);
		final GridView grid = (GridView) mHome.findViewById(R.id.gv_my_lib_issues);
		// Exactly one cell, for the issue saved above.
		assertEquals(1, grid.getAdapter().getCount());

		// For a downloaded issue the status tap offers deletion, which the positive button
		// confirms.
		myLibraryCell(latest.name).findViewById(R.id.iv_my_lib_issue_status).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deletion can take several looper turns, so the adapter count is polled until it reaches
		// zero.
		idleUntil("the issue to leave My Library", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getAdapter().getCount() == 0;
			}
		});
		assertFalse(IssueDAO.existDownloadedIssue(latest.id));
		// Once deleted, the latest issue shows its buy button again.
		assertEquals(View.VISIBLE, mHome.findViewById(R.id.btn_available_latest_issue_buy_blue_button).getVisibility());
	}

	@Test
	public void desSignInNewsAndInAppBrowserOfTheLibrary() throws Exception {
		// the first start opened the DES sign-in drawer by itself
		LinearLayout desHolder = (LinearLayout) mHome.findViewById(R.id.ll_des_sign_in_holder);
		assertEquals(View.VISIBLE, desHolder.getVisibility());
		WebView web = (WebView) find(desHolder, WebView.class, null);
		// The URL is handed straight to the web view's client, as a page navigation would; the
		// test then expects the user to be signed in to DES.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://magmaker_auth//user-7");
		idleUntil("the DES sign-in", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return DesDBManager.getIsUserSignedInToDES();
			}
		});
		idleFor(1000);
		// Once signed in, the same control offers sign-out, and a click signs out within half a
		// second.
		assertEquals(mHome.getString(R.string.sign_out_caps), textOf(mHome, R.id.tv_des_signin));
		mHome.findViewById(R.id.ll_des_signin).performClick();
		idleFor(500);
		assertFalse(DesDBManager.getIsUserSignedInToDES());
		assertEquals(mHome.getString(R.string.sign_in_caps), textOf(mHome, R.id.tv_des_signin));

		// news: the feed's items; a tapped item opens in the panel's web view
		mHome.findViewById(R.id.ll_rss_compound_btn).performClick();
		final LinearLayout rss = (LinearLayout) mHome.findViewById(R.id.ll_lib_rss_view_holder);
		// Feed items load in the background, so the panel is polled until an item with this title
		// appears.
		idleUntil("the feed items", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find(rss, TextView.class, "February issue out") != null;
			}
		});
		((View) find(rss, TextView.class, "February issue out").getParent().getParent()).performClick();
		idleFor(1000);
		WebView item = (WebView) find(rss.findViewById(R.id.ll_rss_webview_holder), WebView.class, null);
		// The panel's web view must have loaded the URL of the first item of the first feed.
		assertEquals(CommonStateParams.rssFeeds.rssFeedList.get(0).feedItemList.get(0).itemUrl,
				shadowOf(item).getLastLoadedUrl());

		// the library's in-app browser, opened again by the activity the turn makes
		String url = HomeTestSupport.serverUrl() + "/";
		mHome.openInAppBrowser(url);
		idleFor(500);
		// The browser must survive recreation: the new activity shows its holder and loads the
		// same URL again.
		HomeActivity turned = (HomeActivity) HomeTestSupport.sHomeController.recreate().get();
		idleFor(500);
		View browser = turned.findViewById(R.id.ll_inapp_browser_holder);
		assertEquals(View.VISIBLE, browser.getVisibility());
		assertEquals(url, shadowOf((WebView) find(browser, WebView.class, null)).getLastLoadedUrl());
	}
}
