/*
 * Runs DESRequestResponseManager against a local MagazineServer. Each test sends requests, waits
 * for a callback or a stored flag by pumping the main looper, then checks both DesDBManager's
 * stored state and the requests the server logged. The server address goes to the request code
 * through a system property that setUp sets and tearDown clears. DesDBManager is initialized in
 * setUp, before any user id is saved.
 */
package com.brabedex.manager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.brabedex.config.RequestURL;
import com.brabedex.db.DesDBManager;
import com.brabedex.manager.DESRequestResponseManager.DESStoreRequestResponseCallbacks;
import com.brabedex.manager.DESRequestResponseManager.DES_REQUEST_TYPE;
import com.brabedex.manager.DESRequestResponseManager.DES_RESPONSE_ERROR_CODE;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.MagazineServer;

@RunWith(RobolectricTestRunner.class)
public class DESRequestResponseManagerTest {

	private final Context mContext = RuntimeEnvironment.getApplication();
	private MagazineServer mServer;

	@Before
	public void startServer() throws Exception {
		mServer = MagazineServer.start(0);
		// tearDown clears the property again, so no later test reaches this stopped server.
		System.setProperty(RequestURL.SERVER_PROPERTY, mServer.baseUrl());
		DesDBManager.init(mContext);
	}

	@After
	public void stopServer() {
		mServer.stop();
		System.clearProperty(RequestURL.SERVER_PROPERTY);
	}

	@Test
	public void registeredPurchaseAndDownloadAreStoredAndComeBackInPurchaseHistory() {
		// The state requests are sent for this user id, which the server log below records.
		DesDBManager.saveDesUserId("user-42");

		// request() waits for the callback, so the stored flag can be checked right after it.
		assertEquals("SUCCESS", request(DES_REQUEST_TYPE.ISSUE_PURCHASED, "101").result);
		assertTrue(DesDBManager.getIsIssuePurchasedStateRegisteredWithDESServer("101"));

		// without callbacks, as the download receiver calls it
		DESRequestResponseManager.makeDESRequest(mContext, DES_REQUEST_TYPE.ISSUE_DOWNOAD_COMPLETED, "101", null);
		// With no callbacks there is nothing to wait on, so the loop polls the stored flag. It
		// runs up to 500 rounds of idling plus a 10 ms sleep, so it sleeps at least five seconds
		// before giving up.
		for (int i = 0; i < 500 && !DesDBManager.getIsIssueDownloadedStateRegisteredWithDESServer("101"); i++) {
			idleAndWait();
		}
		assertTrue(DesDBManager.getIsIssueDownloadedStateRegisteredWithDESServer("101"));

		final Outcome history = request(DES_REQUEST_TYPE.USER_PURCHASE_HISTORY, null);
		assertEquals("SUCCESS", history.result);
		assertTrue(history.xml.contains("101"));
		// After the history request, the stored product id CSV must contain the purchased issue.
		assertTrue(Arrays.asList(DesDBManager.getDesProductIds(DesDBManager.getDesProductIdsCSV())).contains("101"));
		// The server logs exactly the two state changes, in order; the history request is not
		// among them.
		assertEquals(Arrays.asList("issue_purchased user-42 101", "issue_downoad_completed user-42 101"), mServer.desRequests());
	}

	@Test
	public void refusedRequestReportsErrorAndStoresNothing() {
		// The server refuses this user, so the request cannot succeed.
		DesDBManager.saveDesUserId("unknown-user");

		final Outcome outcome = request(DES_REQUEST_TYPE.ISSUE_PURCHASED, "101");
		// The failure arrives through onDESRequestResponseError as REQUEST_FAILED. No flag is
		// stored and the server logs nothing.
		assertEquals(DES_RESPONSE_ERROR_CODE.REQUEST_FAILED.name(), outcome.result);
		assertFalse(DesDBManager.getIsIssuePurchasedStateRegisteredWithDESServer("101"));
		assertTrue(mServer.desRequests().isEmpty());
	}

	/**
	 * Carries the callback's result to the polling test thread. The fields are volatile so a write
	 * made on any thread is seen by the loop.
	 */
	private static class Outcome {
		volatile String result;
		volatile String xml;
	}

	// Makes the request and waits for its callback: "SUCCESS" or the error code's name.
	private Outcome request(DES_REQUEST_TYPE type, String issueId) {
		final Outcome outcome = new Outcome();
		DESRequestResponseManager.makeDESRequest(mContext, type, issueId, new DESStoreRequestResponseCallbacks() {

			@Override
			public void onDESStoreRequestInit(DES_REQUEST_TYPE requestType) {
			}

			@Override
			public void onDESRequestResponseSuccess(DES_REQUEST_TYPE requestType, String id, String purchaseHistoryXml) {
				outcome.xml = purchaseHistoryXml;
				outcome.result = "SUCCESS";
			}

			@Override
			public void onDESRequestResponseError(DES_REQUEST_TYPE requestType, String id, DES_RESPONSE_ERROR_CODE errorCode,
					String errorMsg) {
				outcome.result = errorCode.name();
			}
		});
		// If no callback comes within 500 rounds, result stays null. The caller's assertEquals
		// then fails instead of the test hanging.
		for (int i = 0; i < 500 && outcome.result == null; i++) {
			idleAndWait();
		}
		return outcome;
	}

	private static void idleAndWait() {
		// Drains the main looper's queue so anything posted there runs, then sleeps 10 ms so work
		// on other threads can progress.
		shadowOf(getMainLooper()).idle();
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			// Rethrown unchecked so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}
}
