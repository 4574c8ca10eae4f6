// Stand-in for Amazon In-App Purchasing v2 (com.amazon.device.iap.model.PurchaseResponse).
package com.amazon.device.iap.model;

public final class PurchaseResponse {

	/**
	 * Lacks Amazon's INVALID_SKU and ALREADY_PURCHASED statuses.
	 */
	public enum RequestStatus {
		SUCCESSFUL, FAILED, NOT_SUPPORTED
	}

	private final RequestId mRequestId;
	private final RequestStatus mRequestStatus;
	private final Receipt mReceipt;
	private final UserData mUserData;

	public PurchaseResponse(RequestId requestId, RequestStatus requestStatus, Receipt receipt, UserData userData) {
		mRequestId = requestId;
		mRequestStatus = requestStatus;
		mReceipt = receipt;
		mUserData = userData;
	}

	public RequestId getRequestId() {
		return mRequestId;
	}

	public RequestStatus getRequestStatus() {
		return mRequestStatus;
	}

	public Receipt getReceipt() {
		return mReceipt;
	}

	public UserData getUserData() {
		return mUserData;
	}
}
