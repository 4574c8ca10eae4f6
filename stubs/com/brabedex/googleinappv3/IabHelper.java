// Stand-in for the Google Play in-app billing v3 helper (IabHelper). There is no Play Store here, so it answers
// unpaid: setup succeeds and inventory queries work, but the user owns nothing and every purchase flow ends at once
// with "billing unavailable" and no purchase.
package com.brabedex.googleinappv3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brabedex.log.LogHelper;

public class IabHelper {

	private static final String TAG = IabHelper.class.getSimpleName();

	// Billing response codes
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	// Helper error codes
	public static final int IABHELPER_ERROR_BASE = -1000;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_MISSING_TOKEN = -1007;
	public static final int IABHELPER_UNKNOWN_ERROR = -1008;

	// Item types
	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";

	private boolean mSetupDone = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	/**
	 * Ignores both arguments; the real helper keeps them to bind the billing service and verify
	 * purchase signatures.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		LogHelper.handleLog(Log.DEBUG, TAG, "IAB helper created.");
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		if (mSetupDone) {
			throw new IllegalStateException("IAB helper is already set up.");
		}
		mSetupDone = true;
		// The listener is called before startSetup returns, where the real helper answers only
		// after binding to the Play billing service.
		if (listener != null) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
		}
	}

	public void dispose() {
		LogHelper.handleLog(Log.DEBUG, TAG, "Disposing.");
		mSetupDone = false;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, "");
	}

	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		checkSetupDone("launchPurchaseFlow");
		LogHelper.handleLog(Log.DEBUG, TAG, "launchPurchaseFlow(), sku:" + sku + ", type:" + itemType
				+ ": no store to pay through");
		if (listener != null) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"No store to pay through on this device (sku " + sku + ")"), null);
		}
	}

	/** Every purchase flow ends at once, so no activity result belongs to this helper. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * Posts an empty Inventory to the main thread, where the real helper first queries the Play
	 * service on a worker thread and refuses a second asynchronous operation while one is running.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		checkSetupDone("queryInventory");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK,
						"Inventory refresh successful."), new Inventory());
			}
		});
	}

	private void checkSetupDone(String operation) {
		if (!mSetupDone) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}
}
