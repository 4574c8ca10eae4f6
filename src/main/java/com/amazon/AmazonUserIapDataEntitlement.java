/*
 * Immutable pair of a user id and a marketplace string, both set once in the constructor; only the
 * user id can be read back.
 */
package com.amazon;

// The Amazon user (and marketplace) whose entitlement purchases AmazonIapManager handles.

public class AmazonUserIapDataEntitlement {

	private final String amazonUserId;
	private final String amazonMarketplace;

	public AmazonUserIapDataEntitlement(String amazonUserId, String amazonMarketplace) {
		this.amazonUserId = amazonUserId;
		this.amazonMarketplace = amazonMarketplace;
	}

	public String getAmazonUserId() {
		return amazonUserId;
	}
}
