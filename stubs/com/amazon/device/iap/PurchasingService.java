// Stand-in for Amazon In-App Purchasing v2 (com.amazon.device.iap.PurchasingService). There is no Amazon Appstore
// here, so it answers unpaid: a purchase always fails and no user or receipt exists. Answers reach the registered
// listener on the main thread, as the real service delivers them.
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
import com.amazon.device.iap.model.UserDataResponse;
import com.brabedex.log.LogHelper;

import java.util.ArrayList;

/**
 * Unlike Amazon's service, this stub has no getProductData().
 */
public final class PurchasingService {

	private static final String TAG = PurchasingService.class.getSimpleName();

	private static PurchasingListener sListener;

	private PurchasingService() {
	}

	public static void registerListener(Context context, PurchasingListener listener) {
		LogHelper.handleLog(Log.DEBUG, TAG, "registerListener(" + listener + ")");
		sListener = listener;
	}

	public static RequestId getUserData() {
		final RequestId requestId = new RequestId();
		deliver(new Runnable() {
			@Override
			public void run() {
				// Always NOT_SUPPORTED with no user, where Amazon's service asks the Appstore for
				// the signed-in user.
				sListener.onUserDataResponse(new UserDataResponse(UserDataResponse.RequestStatus.NOT_SUPPORTED, null));
			}
		});
		return requestId;
	}

	public static RequestId purchase(String sku) {
		LogHelper.handleLog(Log.DEBUG, TAG, "purchase(" + sku + "): no Appstore to pay through, failing");
		final RequestId requestId = new RequestId();
		deliver(new Runnable() {
			@Override
			public void run() {
				sListener.onPurchaseResponse(new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.FAILED,
						null, null));
			}
		});
		return requestId;
	}

	/** No user is signed in to a store here, so there are no receipts to hand on. */
	public static RequestId getPurchaseUpdates(boolean reset) {
		final RequestId requestId = new RequestId();
		deliver(new Runnable() {
			@Override
			public void run() {
				sListener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(requestId,
						PurchaseUpdatesResponse.RequestStatus.NOT_SUPPORTED, null, new ArrayList<Receipt>()));
			}
		});
		return requestId;
	}

	/**
	 * Only logs; Amazon's service passes the fulfillment on to the Appstore.
	 */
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
