// Stand-in for Amazon In-App Purchasing v2 (com.amazon.device.iap.model.FulfillmentResult).
package com.amazon.device.iap.model;

public enum FulfillmentResult {
	FULFILLED, UNAVAILABLE
}
