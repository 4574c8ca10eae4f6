// Stand-in for Amazon In-App Purchasing v2 (com.amazon.device.iap.model.Receipt): one purchase of a SKU.
package com.amazon.device.iap.model;

import java.util.Date;

/**
 * Holds one purchase's receipt id, SKU, product type and dates; any non-null cancel date means
 * canceled.
 */
public final class Receipt {

	private final String mReceiptId;
	private final String mSku;
	private final ProductType mProductType;
	private final Date mPurchaseDate;
	private final Date mCancelDate;

	public Receipt(String receiptId, String sku, ProductType productType, Date purchaseDate, Date cancelDate) {
		mReceiptId = receiptId;
		mSku = sku;
		mProductType = productType;
		mPurchaseDate = purchaseDate;
		mCancelDate = cancelDate;
	}

	public String getReceiptId() {
		return mReceiptId;
	}

	public String getSku() {
		return mSku;
	}

	public ProductType getProductType() {
		return mProductType;
	}

	public Date getPurchaseDate() {
		return mPurchaseDate;
	}

	public Date getCancelDate() {
		return mCancelDate;
	}

	public boolean isCanceled() {
		return mCancelDate != null;
	}
}
