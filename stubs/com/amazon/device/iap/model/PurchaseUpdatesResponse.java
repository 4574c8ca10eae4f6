// Stand-in for Amazon In-App Purchasing v2 (com.amazon.device.iap.model.PurchaseUpdatesResponse): the user's receipts.
package com.amazon.device.iap.model;

import java.util.List;

/**
 * Unlike Amazon's class, this stub has no hasMore().
 */
public final class PurchaseUpdatesResponse {

	public enum RequestStatus {
		SUCCESSFUL, FAILED, NOT_SUPPORTED
	}

	private final RequestId mRequestId;
	private final RequestStatus mRequestStatus;
	private final UserData mUserData;
	private final List<Receipt> mReceipts;

	public PurchaseUpdatesResponse(RequestId requestId, RequestStatus requestStatus, UserData userData,
			List<Receipt> receipts) {
		mRequestId = requestId;
		mRequestStatus = requestStatus;
		mUserData = userData;
		mReceipts = receipts;
	}

	public RequestId getRequestId() {
		return mRequestId;
	}

	public RequestStatus getRequestStatus() {
		return mRequestStatus;
	}

	public UserData getUserData() {
		return mUserData;
	}

	public List<Receipt> getReceipts() {
		return mReceipts;
	}
}
