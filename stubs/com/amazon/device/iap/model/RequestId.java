// Stand-in for Amazon In-App Purchasing v2 (com.amazon.device.iap.model.RequestId): the id of one request to the store.
package com.amazon.device.iap.model;

import java.util.UUID;

public final class RequestId {

	private final String mId = UUID.randomUUID().toString();

	@Override
	public String toString() {
		return mId;
	}
}
