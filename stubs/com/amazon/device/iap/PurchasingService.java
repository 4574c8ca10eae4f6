// Stand-in for Amazon In-App Purchasing v2 (com.amazon.device.iap.PurchasingService). There is no Amazon Appstore
// here, so it answers unpaid: a purchase always fails and no user or receipt exists unless a test records one with
// recordPurchase. Answers reach the registered listener on the main thread, as the real service delivers them.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;
import com.brabedex.log.LogHelper;

import java.util.ArrayList;
import java.util.List;

public final class PurchasingService {

	private static final String TAG = PurchasingService.class.getSimpleName();

	private static PurchasingListener sListener;
	private static UserData sUserData;
	private static final List<Receipt> sReceipts = new ArrayList<Receipt>();
	/** Receipts already handed out by getPurchaseUpdates(false). */
	private static int sDeliveredReceipts;

	private PurchasingService() {
	}

	public static void registerListener(Context context, PurchasingListener listener) {
		LogHelper.handleLog(Log.DEBUG, TAG, "registerListener(" + listener + ")");
		sListener = listener;
	}

	/** Records a purchase as the store would after payment; only a test calls this. */
	public static synchronized void recordPurchase(UserData userData, Receipt receipt) {
		sUserData = userData;
		sReceipts.add(receipt);
	}

	public static RequestId getUserData() {
		final RequestId requestId = new RequestId();
		final UserData userData = sUserData;
		deliver(new Runnable() {
			@Override
			public void run() {
				sListener.onUserDataResponse(new UserDataResponse(
						userData == null ? UserDataResponse.RequestStatus.NOT_SUPPORTED
								: UserDataResponse.RequestStatus.SUCCESSFUL, userData));
			}
		});
		return requestId;
	}

	public static RequestId purchase(String sku) {
		LogHelper.handleLog(Log.DEBUG, TAG, "purchase(" + sku + "): no Appstore to pay through, failing");
		final RequestId requestId = new RequestId();
		final UserData userData = sUserData;
		deliver(new Runnable() {
			@Override
			public void run() {
				sListener.onPurchaseResponse(new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.FAILED,
						null, userData));
			}
		});
		return requestId;
	}

	/**
	 * Hands the user's receipts to the listener: all of them when reset is true, else only those not
	 * handed out before.
	 */
	public static synchronized RequestId getPurchaseUpdates(boolean reset) {
		final RequestId requestId = new RequestId();
		final UserData userData = sUserData;
		final List<Receipt> receipts = new ArrayList<Receipt>(sReceipts.subList(reset ? 0 : sDeliveredReceipts,
				sReceipts.size()));
		sDeliveredReceipts = sReceipts.size();
		deliver(new Runnable() {
			@Override
			public void run() {
				sListener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(requestId,
						userData == null ? PurchaseUpdatesResponse.RequestStatus.NOT_SUPPORTED
								: PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, userData, receipts));
			}
		});
		return requestId;
	}

	public static void notifyFulfillment(String receiptId, FulfillmentResult fulfillmentResult) {
		LogHelper.handleLog(Log.DEBUG, TAG, "notifyFulfillment(" + receiptId + "," + fulfillmentResult + ")");
	}

	private static void deliver(final Runnable answer) {
		if (sListener == null) {
			LogHelper.handleLog(Log.WARN, TAG, "No PurchasingListener registered, answer dropped");
			return;
		}
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
