/*
 * Handles an incoming push message: it clears the stored id of the issue announced by push, drops
 * the cached magazine state, then hands the message text to the UI. The routing depends on
 * BaseActivity.mInForeground. In the foreground the text goes out as a broadcast; otherwise a
 * status bar notification opens the home screen for tablet or phone.
 */
package com.brabedex.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.brabedex.config.CommonStateParams;
import com.brabedex.db.DBSaveManager;
import com.brabedex.db.GeneralDAO;
import com.brabedex.log.LogHelper;
import com.jalnotra.magMaker.BaseActivity;
import com.jalnotra.magMaker.HomeActivity;
import com.jalnotra.magMaker.HomeActivityPhone;
import com.velrefen.expatlivinghk.R;

public final class CommonUtilities {

	// Google project id
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Tag used on log messages.
	 */
	static final String TAG = "GCM-CommonUtilities";

	/**
	 * Receivers must register for this action to get the broadcast from displayMessage, which
	 * carries the text under EXTRA_MESSAGE.
	 */
	public static final String DISPLAY_MESSAGE_ACTION = "com.brabedex.tab.activity.DISPLAY_MESSAGE";

	public static final String EXTRA_MESSAGE = "message";

	public static final String PUSH_MESSAGE_KEY = "message";

	/**
	 * Handles an incoming push message: resets the cached issues and either
	 * notifies the UI (app in foreground) or posts a status bar notification.
	 * 
	 * @param context
	 *            application's context.
	 * @param message
	 *            message to be displayed.
	 */
	public static void processPushMessage(Context context, String message) {
		LogHelper.handleLog(Log.DEBUG, TAG, "processPushMessage(),message:"
				+ message);
		try {
			DBSaveManager.initializeSharedPreferences(context);
			// An empty string overwrites any stored issue id. A failure here is swallowed, and its
			// stack trace is printed only when debug logging is on, so the rest of the method
			// still runs.
			GeneralDAO.saveNewIssueIdNotifiedViaPushNotification("");
		} catch (Exception e) {
			if (LogHelper.isDebugLoggingEnabled) {
				e.printStackTrace();
			}
		}

		LogHelper
				.handleLog(
						Log.WARN,
						TAG,
						"Setting CommonStateParams.mag to null! So that library reloads available issues..");
		// This is cleared whether or not the preference step above succeeded.
		CommonStateParams.mag = null;

		// Both paths get the application context rather than the caller's context.
		if (BaseActivity.mInForeground) {
			displayMessage(context.getApplicationContext(), message);
		} else {
			generateNotification(context.getApplicationContext(), message);
		}
	}

	/**
	 * Notifies UI to display a message.
	 * 
	 * @param context
	 *            application's context.
	 * @param message
	 *            message to be displayed.
	 */
	private static void displayMessage(Context context, String message) {
		LogHelper.handleLog(Log.DEBUG, TAG, "displayMessage(),message:"
				+ message);
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		// If no receiver is registered for this action, the broadcast is simply not delivered
		// anywhere.
		context.sendBroadcast(intent);
	}

	private static void generateNotification(Context context, String message) {
		LogHelper.handleLog(Log.DEBUG, TAG, "generateNotification(),message:"
				+ message);

		int icon = R.drawable.icon_2x;
		String title = context.getApplicationContext().getString(
				R.string.app_name);

		NotificationManager mNotificationManager = (NotificationManager) context
				.getApplicationContext().getSystemService(
						Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
				context);
		// GeneralDAO.getIsTablet() picks which home activity the notification opens.
		Intent notificationIntent = new Intent(context,
				GeneralDAO.getIsTablet() ? HomeActivity.class
						: HomeActivityPhone.class);

		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// setFlags replaces the flags added above with the same pair, so an existing instance of
		// the activity at the top is reused.
		notificationIntent
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context
				.getApplicationContext(), 0, notificationIntent,
				20);

		// Build notification
		Notification noti = notificationBuilder.setSmallIcon(icon)
				.setContentTitle(title).setContentText(message)
				.setContentIntent(pendingIntent).setAutoCancel(true).getNotification();
		// With the fixed id 0, each new notification replaces the previous one instead of
		// stacking, and auto-cancel removes it once tapped.
		mNotificationManager.notify(0, noti);
	}
}
