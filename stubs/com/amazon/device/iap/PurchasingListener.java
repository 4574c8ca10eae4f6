// Stand-in for Amazon In-App Purchasing v2 (com.amazon.device.iap.PurchasingListener): receives the store's answers.
package com.amazon.device.iap;

import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.UserDataResponse;

/**
 * Unlike Amazon's listener, this stub has no onProductDataResponse.
 */
public interface PurchasingListener {

	void onUserDataResponse(UserDataResponse userDataResponse);

	void onPurchaseResponse(PurchaseResponse purchaseResponse);

	void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse);
}
