/*
 * Holds one row of the entitlements table, filled column by column by
 * AmazonIapDataSourceEntitlement; only the receipt id and cancel date can be read back.
 */
package com.amazon;

// One Amazon entitlement receipt as stored by AmazonIapDataSourceEntitlement.

public class AmazonIapRecordEntitlement {

	private String receiptId;
	private String userId;
	private long purchaseDate;
	/**
	 * Kept only for a record built outside a cursor; cursorToEntitlementRecord always overwrites
	 * it from the row.
	 */
	private long cancelDate = -1; // -1: not cancelled
	private String sku;

	public AmazonIapRecordEntitlement() {
	}

	public String getReceiptId() {
		return receiptId;
	}

	public void setReceiptId(String receiptId) {
		this.receiptId = receiptId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPurchaseDate(long purchaseDate) {
		this.purchaseDate = purchaseDate;
	}

	public long getCancelDate() {
		return cancelDate;
	}

	public void setCancelDate(long cancelDate) {
		this.cancelDate = cancelDate;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}
}
