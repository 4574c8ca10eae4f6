// Stand-in for the old Facebook Android SDK (com.facebook.android.Facebook). Facebook sharing is switched off in the
// app, and there is no Facebook service here: every Graph API request fails.
package com.facebook.android;

import android.os.Bundle;

import java.io.IOException;

public class Facebook {

	public interface DialogListener {

		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public String request(String graphPath) throws IOException {
		return request(graphPath, new Bundle(), "GET");
	}

	/**
	 * Always throws; the SDK performs the request and returns its response text.
	 */
	public String request(String graphPath, Bundle params, String httpMethod) throws IOException {
		throw new IOException("Facebook not available: " + httpMethod + " " + graphPath);
	}
}
