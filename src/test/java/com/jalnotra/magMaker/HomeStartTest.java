/*
 * Checks the app's start and the catalogue it shows on both the phone form (default qualifiers)
 * and the tablet form ("large"), a start offline from saved data, a start with the server down,
 * and on which starts the DES prompt opens. Each test resets the shared statics and starts the
 * local server, then reaches the home screen through the splash with startAppToHome, which also
 * asserts which home class the splash chose. Several tests start the app more than once, finishing
 * the earlier activity and changing the network, the server or the stored open count in between.
 */
package com.jalnotra.magMaker;

import static com.jalnotra.magMaker.HomeTestSupport.idleFor;
import static com.jalnotra.magMaker.HomeTestSupport.startAppToHome;
import static com.jalnotra.magMaker.HomeTestSupport.textOf;
import static com.jalnotra.magMaker.HomeTestSupport.waitForCatalogue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.brabedex.config.CommonStateParams;
import com.brabedex.db.AppIdDAO;
import com.brabedex.db.GeneralDAO;
import com.brabedex.db.IssueDAO;
import com.brabedex.model.Issue;
import com.velrefen.expatlivinghk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.Callable;

/** Job 1 (start) and job 2 (catalogue) on both forms, and the branches the start rests on. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

	@Before
	public void setUp() throws Exception {
		HomeTestSupport.resetSharedState();
		HomeTestSupport.startServer();
	}

	@After
	public void tearDown() {
		HomeTestSupport.stopServer();
	}

	/** The latest issue on top, the other issues in the grid, as the server sent them. */
	private static void assertCatalogueShown(Activity home) {
		// Element 0 is shown on top and the rest go to the grid, so a catalogue of 3 issues gives
		// a grid count of 2.
		Issue latest = CommonStateParams.mag.issues.vIssue.get(0);
		assertEquals(latest.name, textOf(home, R.id.tv_available_latest_issue_title));
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_latest_issue_holder).getVisibility());
		GridView grid = (GridView) home.findViewById(R.id.gv_available_issue);
		assertEquals(CommonStateParams.mag.issues.vIssue.size() - 1, grid.getAdapter().getCount());
	}

	@Test
	public void phoneStartShowsServerCatalogue() throws Exception {
		HomeActivityPhone home = startAppToHome(HomeActivityPhone.class);
		waitForCatalogue(home);

		// YOUR_APP_KEY is the magazine in the server's data, and the first start makes it the
		// current key.
		assertEquals("YOUR_APP_KEY", CommonStateParams.mag.appkey);
		assertEquals("YOUR_APP_KEY", AppIdDAO.getCurrentAppId(null));
		// After one complete start the app no longer counts itself as started for the first time.
		assertTrue(GeneralDAO.isSecondTime());
		assertCatalogueShown(home);
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletStartShowsServerCatalogue() throws Exception {
		HomeActivity home = startAppToHome(HomeActivity.class);
		waitForCatalogue(home);

		// With the "large" qualifier the app records itself as a tablet and shows the app sign-in
		// button.
		assertTrue(GeneralDAO.getIsTablet());
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_app_signin).getVisibility());
		assertCatalogueShown(home);
	}

	@Test
	public void offlineStartShowsSavedCatalogue() throws Exception {
		HomeActivityPhone first = startAppToHome(HomeActivityPhone.class);
		waitForCatalogue(first);
		String latestName = CommonStateParams.mag.issues.vIssue.get(0).name;
		// The cover file is saved in the background, so it is polled until it exists before the
		// app goes offline.
		final File cover = new File(IssueDAO.getDownloadThumbPath(CommonStateParams.mag.issues.vIssue.get(0).id));
		HomeTestSupport.idleUntil("the latest cover kept on the device", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cover.isFile();
			}
		});
		first.finish();

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reports no connection, and with the server stopped as well any
		// request fails; the reset then forces the magazine to come from saved data rather than
		// from memory.
		shadowOf(cm).setActiveNetworkInfo(null);
		HomeTestSupport.stopServer();
		HomeTestSupport.resetSharedState();

		HomeActivityPhone home = startAppToHome(HomeActivityPhone.class);
		idleFor(1000);

		// The magazine comes from the saved response, and the no-connection alert is shown as
		// well.
		assertNotNull(CommonStateParams.mag);
		assertEquals(latestName, textOf(home, R.id.tv_available_latest_issue_title));
		assertTrue(HomeTestSupport.dialogShown(home.getString(R.string.nointernentconnection)));
		final ImageView shown = (ImageView) home.findViewById(R.id.iv_available_latest_issue_thumb);
		HomeTestSupport.idleUntil("the kept cover shown", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The shown cover must match, pixel for pixel, the bitmap decoded from the kept
				// file.
				return shown.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) shown.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeFile(cover.getPath()));
			}
		});
	}

	@Test
	public void serverFailureShowsMaintenanceAlert() throws Exception {
		// Stopped before the start, so the catalogue fetch fails.
		HomeTestSupport.stopServer();

		final HomeActivityPhone home = startAppToHome(HomeActivityPhone.class);
		// waitForCatalogue needs a magazine and would time out here, so only the end of the fetch
		// is awaited, through the progress bar being hidden.
		HomeTestSupport.idleUntil("the fetch to end", new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return home.findViewById(R.id.ll_available_issue_progressbar_holder).getVisibility() != View.VISIBLE;
			}
		});
		idleFor(500);

		// No magazine was loaded, the maintenance alert shows and the latest-issue area stays
		// gone.
		assertNull(CommonStateParams.mag);
		assertTrue(HomeTestSupport.dialogShown(home.getString(R.string.alert_message_server_maintenance)));
		assertEquals(View.GONE, home.findViewById(R.id.ll_latest_issue_holder).getVisibility());
	}

	@Test
	public void desPromptOpensOnFirstAndEveryFifthStartOnly() throws Exception {
		// The counts are those read after each start: 2 after the first, 3 after the next, and 7
		// after a start from a stored 5; the prompt is expected with the first and the last of
		// these, not the middle one.
		HomeActivityPhone first = startAppToHome(HomeActivityPhone.class);
		waitForCatalogue(first);
		assertEquals(View.VISIBLE, first.findViewById(R.id.ll_des_sign_in_holder).getVisibility());
		assertEquals(2, GeneralDAO.getAppOpenCount());
		first.finish();

		HomeActivityPhone third = startAppToHome(HomeActivityPhone.class);
		waitForCatalogue(third);
		assertEquals(3, GeneralDAO.getAppOpenCount());
		assertTrue(third.findViewById(R.id.ll_des_sign_in_holder).getVisibility() != View.VISIBLE);
		third.finish();

		GeneralDAO.saveAppOpenCount(5);
		HomeActivityPhone sixth = startAppToHome(HomeActivityPhone.class);
		waitForCatalogue(sixth);
		assertEquals(View.VISIBLE, sixth.findViewById(R.id.ll_des_sign_in_holder).getVisibility());
		assertEquals(7, GeneralDAO.getAppOpenCount());
	}
}
