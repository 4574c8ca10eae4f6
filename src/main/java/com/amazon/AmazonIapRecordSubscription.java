/*
 * Holds one subscription receipt: receipt and user ids, SKU, and from and to dates matching the
 * date_from and date_to columns. It has setters only, so nothing is read back through this class.
 */
package com.amazon;

// One Amazon subscription receipt as stored in the "subscriptions" table
// (AmazonIapDataSourceSubscription).

public class AmazonIapRecordSubscription {

	// Stored as date_to while the subscription runs; a date_to > 0 means it was cancelled.
	public static final long TO_DATE_NOT_SET = -1;

	private String amazonReceiptId;
	private String amazonUserId;
	private long from;
	/**
	 * Starts at TO_DATE_NOT_SET, so a new record counts as running until setTo is called.
	 */
	private long to = TO_DATE_NOT_SET;
	private String sku;

	public AmazonIapRecordSubscription() {
	}

	public void setAmazonReceiptId(String amazonReceiptId) {
		this.amazonReceiptId = amazonReceiptId;
	}

	public void setAmazonUserId(String amazonUserId) {
		this.amazonUserId = amazonUserId;
	}

	public void setFrom(long from) {
		this.from = from;
	}

	public void setTo(long to) {
		this.to = to;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}
}
