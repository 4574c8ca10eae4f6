/*
 * Receives ADM push callbacks for the app. Each incoming message first has its extras checked
 * against the MD5 checksum that ADM sent. A mismatch is only logged and the message is still
 * delivered. The "message" extra, or a string resource if it is blank, then goes to the shared
 * push processing. A new registration ID is sent on to the push manager, while errors and
 * unregistration are only logged.
 */
package com.jalnotra.magMaker;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;
import com.brabedex.adm.ADMSampleMD5ChecksumCalculator;
import com.brabedex.common.CommonUtil;
import com.brabedex.gcm.CommonUtilities;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.PushNotificationManager;
import com.velrefen.expatlivinghk.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ADMMessageService extends ADMMessageHandlerBase{

	private static final String TAG = "ADMSampleMessenger";


	/**
	 * The base handler needs a name, so this constructor uses this class's name.
	 */
	public ADMMessageService() {
		super(ADMMessageService.class.getName());
	}

	public ADMMessageService(final String className) {
		super(className);
	}


	@Override
	protected void onMessage(final Intent intent) {
		LogHelper.handleLog(Log.DEBUG, TAG, "onMessage()");
		final Bundle extras = intent.getExtras();

		// The checksum check runs before the empty check and cannot stop delivery.
		verifyMD5Checksum(extras);

		if (extras != null && !extras.isEmpty()) {  // has effect of unparcelling Bundle
			LogHelper.handleLog(Log.DEBUG, TAG, "Received: " + extras.toString());
			String message = null;
			// If reading the extra throws, message stays null and the fallback below takes over.
			try {
				message = extras.getString("message");
			} catch (Exception e) {
				if(LogHelper.isDebugLoggingEnabled) e.printStackTrace();
			}

			// An absent or empty message is replaced by the resource text, so processing always
			// gets text.
			if(CommonUtil.isEmptyString(message)) {
				message = getString(R.string.gcm_message);
			}
			CommonUtilities.processPushMessage(getApplicationContext(), message);
		}
	}

	/**
	 * Verifies data integrity by checking calculated md5 for received message parameters and md5 sent by ADM.
	 */
	private void verifyMD5Checksum(final Bundle extras) {
		if (extras == null) {
			return;
		}
		final String consolidationKey = getString(R.string.json_data_consolidation_key);
		final Set<String> extrasKeySet = extras.keySet();
		final Map<String, String> extrasHashMap = new HashMap<String, String>();
		// The sent checksum and the consolidation key are left out, so only the payload is hashed.
		// For example, extras {message, adm_message_md5} hash just message.
		for (final String key : extrasKeySet) {
			if (!key.equals("adm_message_md5") && !key.equals(consolidationKey)) {
				extrasHashMap.put(key, extras.getString(key));
			}
		}

		final ADMSampleMD5ChecksumCalculator checksumCalculator = new ADMSampleMD5ChecksumCalculator();
		final String md5 = checksumCalculator.calculateChecksum(extrasHashMap);
		LogHelper.handleLog(Log.DEBUG, TAG, "SampleADMMessageHandler:onMessage App md5: " + md5);

		final String admMd5 = extras.getString("adm_message_md5");
		LogHelper.handleLog(Log.DEBUG, TAG, "SampleADMMessageHandler:onMessage ADM md5: " + admMd5);
		// Both values are trimmed, so surrounding whitespace alone does not report a mismatch.
		if (!admMd5.trim().equals(md5.trim())) {
			LogHelper.handleLog(Log.WARN, TAG, "SampleADMMessageHandler:onMessage MD5 checksum verification failure. Message received with errors");
		}
	}

	@Override
	protected void onRegistrationError(final String errorId) {
		LogHelper.handleLog(Log.ERROR, TAG, "SampleADMMessageHandler:onRegistrationError " + errorId);
	}

	@Override
	protected void onRegistered(final String registrationId) {
		LogHelper.handleLog(Log.DEBUG, TAG, "SampleADMMessageHandler:onRegistered,registrationId:" + registrationId);

		PushNotificationManager.registerPushRegistrationIdWithMagazineServer(registrationId);

	}

	@Override
	protected void onUnregistered(final String registrationId) {
		LogHelper.handleLog(Log.DEBUG, TAG, "SampleADMMessageHandler:onUnregistered");
	}


	/**
	 * Binds ADM broadcasts to this service class.
	 */
	public static class MessageAlertReceiver extends ADMMessageReceiver {
		public MessageAlertReceiver() {
			super(ADMMessageService.class);
		}
	}

}
