/*
 * Runs the phone home screen's user jobs end to end. Each test resets shared state, starts a local
 * server, opens HomeActivityPhone and waits for the catalogue. It then works the screen through
 * clicks and direct calls, pumping the main looper with idleFor and idleUntil. Checks cover views,
 * dialogs, toasts, recorded service starts and stops, and state stored by the DAOs. Download
 * services are recorded rather than run, so runService runs a chosen start intent by hand. Tests
 * that change static configuration put it back afterwards.
 */
package com.jalnotra.magMaker;

import static com.jalnotra.magMaker.HomeTestSupport.idleFor;
import static com.jalnotra.magMaker.HomeTestSupport.idleUntil;
import static com.jalnotra.magMaker.HomeTestSupport.startAppToHome;
import static com.jalnotra.magMaker.HomeTestSupport.waitForCatalogue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.ConfigurationParams;
import com.brabedex.db.DesDBManager;
import com.brabedex.db.InAppDAO;
import com.brabedex.db.IssueDAO;
import com.brabedex.gcm.CommonUtilities;
import com.brabedex.model.Issue;
import com.brabedex.parser.ZipFolderParser;
import com.velrefen.expatlivinghk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** The jobs of the phone home screen, each from the screen the start opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityPhoneJobsTest {

	/**
	 * The current test's home screen; replaced when a test starts the app again.
	 */
	private HomeActivityPhone mHome;

	@Before
	public void setUp() throws Exception {
		// Static state from earlier tests is cleared before the server starts and the app opens on
		// it.
		HomeTestSupport.resetSharedState();
		HomeTestSupport.startServer();
		mHome = startAppToHome(HomeActivityPhone.class);
		waitForCatalogue(mHome);
	}

	@After
	public void tearDown() {
		HomeTestSupport.stopServer();
	}

	/**
	 * Depth-first search: the root itself if it matches, else the first match among the children
	 * in order, else null.
	 */
	private static <T extends View> T findFirst(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = findFirst(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Same depth-first search, matching a TextView by exact text.
	 */
	private static TextView findText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void previewOfAnIssueOpensFromItsCover() {
		// The second-latest issue of the catalogue.
		Issue issue = CommonStateParams.mag.issues.vIssue.get(1);
		mHome.onClickAvailableIssueCoverImage(issue.id);
		// Half a second of looper time lets the screen show the preview.
		idleFor(500);

		LinearLayout holder = (LinearLayout) mHome.findViewById(R.id.ll_preview_view_holder);
		assertEquals(View.VISIBLE, holder.getVisibility());
		assertEquals(issue.name, HomeTestSupport.textOf(mHome, R.id.tv_preview_issue_title));
	}

	@Test
	public void buyingIsAnsweredUnpaidAndRestoreFindsNothing() throws Exception {
		// the latest issue of the stand-in catalogue is a paid one
		final Issue paid = CommonStateParams.mag.issues.vIssue.get(0);
		// Billing is unavailable under the test runner, so the purchase ends in the
		// billing_not_supported dialog and nothing is recorded as bought.
		mHome.initiatePurchase(paid.purchaseid);
		idleFor(500);
		assertTrue(HomeTestSupport.dialogShown(mHome.getString(R.string.billing_not_supported)));
		assertFalse(InAppDAO.getIsIssueSkuPurchased(paid.purchaseid));

		mHome.findViewById(R.id.ll_restore_purchase_btn).performClick();
		// The restore ends with a toast, which idleUntil waits for; the purchase stays unrecorded.
		idleUntil("the restore to end", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "No earlier purchases found.".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(InAppDAO.getIsIssueSkuPurchased(paid.purchaseid));
	}

	@Test
	public void buyingThroughAmazonIsAnsweredUnpaidAndRestoreFails() throws Exception {
		// The home screen is started again after the change. finally puts the static field back,
		// since every later test would read it.
		ConfigurationParams.MARKET_TARGETTED = ConfigurationParams.MARKET.AMAZON;
		try {
			mHome.finish();
			mHome = startAppToHome(HomeActivityPhone.class);
			waitForCatalogue(mHome);
			// Buys the latest issue straight from the home screen's buy button.
			mHome.findViewById(R.id.btn_available_latest_issue_buy_blue_button).performClick();
			idleFor(500);
			assertEquals("Purchase failed!", ShadowToast.getTextOfLatestToast());
			assertFalse(InAppDAO.getIsIssueSkuPurchased(CommonStateParams.mag.issues.vIssue.get(0).purchaseid));

			mHome.findViewById(R.id.ll_restore_purchase_btn).performClick();
			idleFor(500);
			assertEquals("Restoring purchases failed!", ShadowToast.getTextOfLatestToast());
		} finally {
			ConfigurationParams.MARKET_TARGETTED = ConfigurationParams.MARKET.GOOGLE;
		}
	}

	/** Starts the download of the free PDF issue from its preview; returns the service start it asks for. */
	private Intent startDownloadOfThePdfIssue() {
		// Index 2 is the issue whose download yields PDF pages. Its preview's button starts the
		// download: the issue is marked downloading, the My Library drawer opens, and a
		// ZipDownloadService start is recorded but not run.
		Issue free = CommonStateParams.mag.issues.vIssue.get(2);
		mHome.onClickAvailableIssueCoverImage(free.id);
		idleFor(500);
		mHome.findViewById(R.id.btn_preview_issue_buy_blue_button).performClick();
		idleFor(1000);

		assertTrue(IssueDAO.existDownloadingIssue(free.id));
		assertTrue(((SlidingDrawer) mHome.findViewById(R.id.sd_my_library)).isOpened());
		// getNextStartedService takes the recorded start off the queue, so a later call sees only
		// newer starts.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ZipDownloadService.class.getName(), started.getComponent().getClassName());
		assertEquals(free.id, started.getStringExtra("downloadIssueId"));
		return started;
	}

	/** The My Library row of the (only) issue there. */
	private View myLibraryRow() {
		// The grid's first child, which is the only row while My Library holds one issue.
		return ((GridView) mHome.findViewById(R.id.gv_my_lib_issues)).getChildAt(0);
	}

	private String rowStatus() {
		return ((TextView) myLibraryRow().findViewById(R.id.tv_my_lib_issue_status)).getText().toString();
	}

	private static void runService(Intent start) {
		// Creates the service and delivers the intent to it with flags 0 and start id 1.
		Robolectric.buildService(ZipDownloadService.class, start).create().startCommand(0, 1);
	}

	@Test
	public void aDownloadIsStoppedThenResumedFromWhatItHadAndTheIssueOpensFromMyLibrary() throws Exception {
		final String id = startDownloadOfThePdfIssue().getStringExtra("downloadIssueId");
		// The row's progress bar shows while the issue downloads.
		assertEquals(View.VISIBLE, myLibraryRow().findViewById(R.id.pb_my_lib_issue).getVisibility());

		// stop: the row's stop icon, then "yes"
		myLibraryRow().findViewById(R.id.iv_my_lib_issue_status).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(500);
		// The stop shows in four ways: a recorded stop of ZipDownloadService, the STOPPED state,
		// the downloading flag cleared, and the row offering the download again.
		assertEquals(ZipDownloadService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertEquals(ZipDownloadService.DOWNLOAD_STATE.STOPPED, IssueDAO.getIssueDownloadState(id));
		assertFalse(CommonStateParams.isAnyIssueDownloading);
		assertEquals(mHome.getString(R.string.download_first_caps), rowStatus());

		// resume: the row's download icon; the zip is half on disk, as a stop in mid-download leaves it
		myLibraryRow().findViewById(R.id.iv_my_lib_issue_status).performClick();
		idleFor(500);
		Intent resumed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		byte[] zip;
		// The resumed intent carries the download info URL; parsing it gives the zip URL, whose
		// bytes are fetched here.
		try (InputStream in = new URL(ZipFolderParser.runParser(resumed.getStringExtra("issueDownloadUrl")).zipurl).openStream()) {
			zip = in.readAllBytes();
		}
		// zip.length / 2 rounds down: a 2001-byte zip leaves 1000 bytes at the path the service
		// writes to.
		Files.write(Paths.get(resumed.getStringExtra("issueDownloadPath")), Arrays.copyOf(zip, zip.length / 2));
		runService(resumed);
		// The service finishes on its own thread, so this waits until the issue is recorded as
		// downloaded.
		idleUntil("the download to finish", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return IssueDAO.existDownloadedIssue(id);
			}
		});
		assertFalse(CommonStateParams.isAnyIssueDownloading);
		idleFor(500);
		// The row's status switches to the archive label once the download is done.
		assertEquals(mHome.getString(R.string.archive_first_caps), rowStatus());
		// the PDF's two pages became two page images
		File files = new File(FileSystemUtility.getIssueDirectoryPath(id, mHome), "files");
		File firstPage = new File(files, "mm_pdf_ir_mag_page_1.jpg");
		// The two page images must differ, which shows each was made from its own PDF page.
		assertFalse(Arrays.equals(Files.readAllBytes(firstPage.toPath()),
				Files.readAllBytes(new File(files, "mm_pdf_ir_mag_page_2.jpg").toPath())));

		// The thumbnail starts the reader. Its intent is polled for, since it may be started only
		// after looper work.
		myLibraryRow().findViewById(R.id.iv_my_lib_issue_thumb).performClick();
		final Intent[] next = new Intent[1];
		idleUntil("the reader to be started", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(mHome).getNextStartedActivity();
				return next[0] != null && IssueActivityPhone.class.getName().equals(next[0].getComponent().getClassName());
			}
		});
		// Starts the reader with that same intent so it opens the downloaded issue.
		Robolectric.buildActivity(IssueActivityPhone.class, next[0]).setup();
		idleFor(500);
		// Page 1 shows the first page image written by the download.
		assertEquals(firstPage.getPath(), CommonStateParams.mapPageViewPhone.get(1).getPageSourceOfActualPageContent());
	}

	@Test
	public void aDownloadWithNoFreeSpaceStopsWithAnAlertAndTheRowStartsItAgain() throws Exception {
		Intent started = startDownloadOfThePdfIssue();
		// external storage mounted on a volume with no free bytes (procfs has none)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/proc"));
		// The service now runs where storage reports no free bytes.
		runService(started);
		final String alert = mHome.getString(R.string.no_free_space_message);
		idleUntil("the no-free-space alert", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return HomeTestSupport.dialogShown(alert);
			}
		});
		// The state ends as STOPPED, the same as after a user stop, which is why the row can start
		// the download again below.
		assertEquals(ZipDownloadService.DOWNLOAD_STATE.STOPPED, IssueDAO.getIssueDownloadState(started.getStringExtra("downloadIssueId")));
		assertFalse(CommonStateParams.isAnyIssueDownloading);

		// the row's download icon starts it again, as after a stop
		myLibraryRow().findViewById(R.id.iv_my_lib_issue_status).performClick();
		idleFor(500);
		Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull("no download started again", again);
		assertEquals(started.getStringExtra("downloadIssueId"), again.getStringExtra("downloadIssueId"));
	}

	@Test
	public void deletingAnIssueFromMyLibrary() throws Exception {
		final String id = CommonStateParams.mag.issues.vIssue.get(0).id;
		// Marks the issue downloaded without a download. refreshMyLibrary then rebuilds the grid
		// so it shows that one row.
		IssueDAO.saveDownloadedIssue(id);
		mHome.refreshMyLibrary();
		assertEquals(1, ((GridView) mHome.findViewById(R.id.gv_my_lib_issues)).getAdapter().getCount());

		// Asks for confirmation first. After "yes", the row may leave only after looper work, so
		// the test waits for an empty adapter.
		mHome.onClickDeleteIssue(id);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil("the issue to leave My Library", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((GridView) mHome.findViewById(R.id.gv_my_lib_issues)).getAdapter().getCount() == 0;
			}
		});
		assertFalse(IssueDAO.existDownloadedIssue(id));
	}

	@Test
	public void newsFeedOpensFromTheLibrary() throws Exception {
		View rssButton = mHome.findViewById(R.id.ll_rss_compound_btn);
		// The button shows only when the catalogue lists a feed, as this one does.
		assertEquals(View.VISIBLE, rssButton.getVisibility());
		rssButton.performClick();
		idleFor(1000);

		final LinearLayout rssHolder = (LinearLayout) mHome.findViewById(R.id.ll_lib_rss_view_holder);
		assertEquals(View.VISIBLE, rssHolder.getVisibility());
		// Items appear only after the feed is fetched, so the test waits for the title of its
		// first item.
		idleUntil("the feed items", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return findText(rssHolder, "February issue out") != null;
			}
		});
	}

	@Test
	public void desSignInAndSignOut() throws Exception {
		// the first start opened the sign-in drawer by itself
		LinearLayout desHolder = (LinearLayout) mHome.findViewById(R.id.ll_des_sign_in_holder);
		assertEquals(View.VISIBLE, desHolder.getVisibility());
		// The sign-in page is a WebView inside the drawer.
		WebView web = findFirst(desHolder, WebView.class);
		assertNotNull(web);
		// Feeds the WebView client a navigation to the app's auth URL. getDesUserId below shows
		// the user id is taken from its last path segment.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://magmaker_auth//user-42");
		idleUntil("the DES sign-in", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return DesDBManager.getIsUserSignedInToDES();
			}
		});
		idleFor(1000);
		assertEquals("user-42", DesDBManager.getDesUserId());
		assertEquals(mHome.getString(R.string.sign_out_caps), HomeTestSupport.textOf(mHome, R.id.tv_des_signin));

		// The same control signs out once signed in, and its label changes back.
		mHome.findViewById(R.id.ll_des_signin).performClick();
		idleFor(500);
		assertFalse(DesDBManager.getIsUserSignedInToDES());
		assertEquals(mHome.getString(R.string.sign_in_caps), HomeTestSupport.textOf(mHome, R.id.tv_des_signin));
	}

	@Test
	public void pushMessageIsShownAndTheCatalogueReloaded() throws Exception {
		// The test covers only the case where the home screen is in the foreground.
		assertTrue(BaseActivity.mInForeground);
		CommonUtilities.processPushMessage(mHome, "A new issue is out!");
		// The catalogue is cleared at once, so waitForCatalogue then waits for a fresh load.
		assertEquals(null, CommonStateParams.mag);

		waitForCatalogue(mHome);
		assertEquals("A new issue is out!", ShadowToast.getTextOfLatestToast());
		assertNotNull(CommonStateParams.mag);
	}

	@Test
	public void inAppBrowserOpensInTheLibrary() {
		String url = HomeTestSupport.serverUrl() + "/";
		mHome.openInAppBrowser(url);
		idleFor(500);

		assertEquals(View.VISIBLE, mHome.findViewById(R.id.ll_inapp_browser_holder).getVisibility());
		// The opened URL is kept in CommonStateParams.libInAppBrowserUrl.
		assertEquals(url, CommonStateParams.libInAppBrowserUrl);
	}
}
