/*
 * Registers this device's push id with the magazine server in a single fire-and-forget HTTP
 * request on a new thread. The URL comes from RequestURL with the current app id. The response
 * status is only logged; the body is never read and nothing is retried.
 */
package com.brabedex.manager;

import android.util.Log;

import com.brabedex.config.RequestURL;
import com.brabedex.db.AppIdDAO;
import com.brabedex.log.LogHelper;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the device's push registration id (with the magazine's app key, the device id and the
 * platform) to the magazine server, so that it can push new-issue messages to this device.
 */
public class PushNotificationManager {

	private static final String TAG = PushNotificationManager.class.getSimpleName();

	/** Returns at once; the request runs on its own thread. */
	public static void registerPushRegistrationIdWithMagazineServer(final String registrationId) {
		LogHelper.handleLog(Log.DEBUG, TAG, "registerPushRegistrationIdWithMagazineServer(" + registrationId + ")");
		// Null or empty ids are dropped before any thread starts.
		if (registrationId == null || registrationId.length() == 0) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(RequestURL.pushRegistrationUrl(registrationId,
							AppIdDAO.getCurrentAppId("YOUR_APP_KEY"))).openConnection();
					connection.setConnectTimeout(30000);
					connection.setReadTimeout(30000);
					// Asking for the response code is what actually sends the request.
					LogHelper.handleLog(Log.DEBUG, TAG, "Push registration sent, HTTP " + connection.getResponseCode());
				} catch (Exception e) {
					LogHelper.handleLog(Log.ERROR, TAG, "Push registration failed: " + e);
				} finally {
					if (connection != null)
						connection.disconnect();
				}
			}
		}.start();
	}
}
