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
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.brabedex.config.CommonStateParams;
import com.brabedex.db.DesDBManager;
import com.brabedex.db.InAppDAO;
import com.brabedex.db.IssueDAO;
import com.brabedex.gcm.CommonUtilities;
import com.brabedex.model.Issue;
import com.velrefen.expatlivinghk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The jobs of the phone home screen, each from the screen the start opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityPhoneJobsTest {

	private HomeActivityPhone mHome;

	@Before
	public void setUp() throws Exception {
		HomeTestSupport.resetSharedState();
		HomeTestSupport.startServer();
		mHome = startAppToHome(HomeActivityPhone.class);
		waitForCatalogue(mHome);
	}

	@After
	public void tearDown() {
		HomeTestSupport.stopServer();
	}

	private static Issue issueWhere(boolean free) {
		for (Issue issue : CommonStateParams.mag.issues.vIssue) {
			if ("Free".equalsIgnoreCase(issue.price) == free) {
				return issue;
			}
		}
		throw new AssertionError("the stand-in catalogue has no " + (free ? "free" : "paid") + " issue");
	}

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
		Issue issue = CommonStateParams.mag.issues.vIssue.get(1);
		mHome.onClickAvailableIssueCoverImage(issue.id);
		idleFor(500);

		LinearLayout holder = (LinearLayout) mHome.findViewById(R.id.ll_preview_view_holder);
		assertEquals(View.VISIBLE, holder.getVisibility());
		assertEquals(issue.name, HomeTestSupport.textOf(mHome, R.id.tv_preview_issue_title));
	}

	@Test
	public void buyingIsAnsweredUnpaidAndRestoreFindsNothing() throws Exception {
		final Issue paid = issueWhere(false);
		mHome.initiatePurchase(paid.purchaseid);
		idleFor(500);
		assertTrue(HomeTestSupport.dialogShown(mHome.getString(R.string.billing_not_supported)));
		assertFalse(InAppDAO.getIsIssueSkuPurchased(paid.purchaseid));

		mHome.findViewById(R.id.ll_restore_purchase_btn).performClick();
		idleUntil("the restore to end", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "No earlier purchases found.".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(InAppDAO.getIsIssueSkuPurchased(paid.purchaseid));
	}

	@Test
	public void downloadOfAFreeIssueRunsToMyLibrary() throws Exception {
		final Issue free = issueWhere(true);
		mHome.onClickAvailableIssueCoverImage(free.id);
		idleFor(500);
		mHome.findViewById(R.id.btn_preview_issue_buy_blue_button).performClick();
		idleFor(1000);

		assertTrue(IssueDAO.existDownloadingIssue(free.id));
		assertTrue(((SlidingDrawer) mHome.findViewById(R.id.sd_my_library)).isOpened());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(started);
		assertEquals(ZipDownloadService.class.getName(), started.getComponent().getClassName());
		assertEquals(free.id, started.getStringExtra("downloadIssueId"));

		org.robolectric.Robolectric.buildService(ZipDownloadService.class, started).create().startCommand(0, 1);
		idleUntil("the download to finish", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return IssueDAO.existDownloadedIssue(free.id);
			}
		});
		assertFalse(CommonStateParams.isAnyIssueDownloading);
	}

	@Test
	public void deletingAnIssueFromMyLibrary() throws Exception {
		final String id = CommonStateParams.mag.issues.vIssue.get(0).id;
		IssueDAO.saveDownloadedIssue(id);
		mHome.refreshMyLibrary();
		assertEquals(1, ((GridView) mHome.findViewById(R.id.gv_my_lib_issues)).getAdapter().getCount());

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
		assertEquals(View.VISIBLE, rssButton.getVisibility());
		rssButton.performClick();
		idleFor(1000);

		final LinearLayout rssHolder = (LinearLayout) mHome.findViewById(R.id.ll_lib_rss_view_holder);
		assertEquals(View.VISIBLE, rssHolder.getVisibility());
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
		WebView web = findFirst(desHolder, WebView.class);
		assertNotNull(web);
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

		mHome.findViewById(R.id.ll_des_signin).performClick();
		idleFor(500);
		assertFalse(DesDBManager.getIsUserSignedInToDES());
		assertEquals(mHome.getString(R.string.sign_in_caps), HomeTestSupport.textOf(mHome, R.id.tv_des_signin));
	}

	@Test
	public void pushMessageIsShownAndTheCatalogueReloaded() throws Exception {
		assertTrue(BaseActivity.mInForeground);
		CommonUtilities.processPushMessage(mHome, "A new issue is out!");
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
		assertEquals(url, CommonStateParams.libInAppBrowserUrl);
	}
}
