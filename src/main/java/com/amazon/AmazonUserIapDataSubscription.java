/*
 * Adds nothing to its parent; it keeps subscription users a type of their own.
 */
package com.amazon;

// The Amazon user (and marketplace) whose subscription purchases AmazonIapManager handles.

public class AmazonUserIapDataSubscription extends AmazonUserIapDataEntitlement {

	public AmazonUserIapDataSubscription(String amazonUserId, String amazonMarketplace) {
		super(amazonUserId, amazonMarketplace);
	}
}
