// Stand-in for the Google Play in-app billing v3 helper (Purchase): one owned item. The stand-in billing never owns
// anything, so only a test makes one.
package com.brabedex.googleinappv3;

public class Purchase {

	private final String mItemType;
	private final String mSku;
	private final String mToken;
	private final String mDeveloperPayload;

	/**
	 * Google's helper builds a purchase from its JSON and signature instead.
	 */
	public Purchase(String itemType, String sku, String token, String developerPayload) {
		mItemType = itemType;
		mSku = sku;
		mToken = token;
		mDeveloperPayload = developerPayload;
	}

	public String getSku() {
		return mSku;
	}

	public String getToken() {
		return mToken;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	@Override
	public String toString() {
		return "Purchase(type:" + mItemType + "):" + mSku;
	}
}
