// Stand-in for the Google Play in-app billing v3 helper (IabResult): the outcome of one billing operation.
package com.brabedex.googleinappv3;

public class IabResult {

	private final int mResponse;
	private final String mMessage;

	/**
	 * Google's helper puts the response's text description in the message.
	 */
	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public int getResponse() {
		return mResponse;
	}

	public boolean isFailure() {
		return mResponse != IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
