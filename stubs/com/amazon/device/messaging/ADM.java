// Stand-in for Amazon Device Messaging (com.amazon.device.messaging.ADM): registration of this app instance. With no
// ADM server here, startRegister() makes a local registration id, keeps it, and answers with the REGISTRATION
// broadcast the app's ADMMessageReceiver listens for.
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.brabedex.log.LogHelper;

import java.util.UUID;

/**
 * Unlike Amazon's ADM, this stub has no isSupported() or startUnregister().
 */
public class ADM {

	private static final String TAG = ADM.class.getSimpleName();

	static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";

	private static final String PREFS = "adm_stand_in";
	private static final String KEY_REGISTRATION_ID = "registration_id";

	private final Context mContext;

	public ADM(Context context) {
		mContext = context.getApplicationContext();
	}

	/** The id of the last registration, or null when this app instance was never registered. */
	public String getRegistrationId() {
		return prefs().getString(KEY_REGISTRATION_ID, null);
	}

	public void startRegister() {
		String registrationId = getRegistrationId();
		if (registrationId == null) {
			registrationId = UUID.randomUUID().toString();
			prefs().edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
		}
		LogHelper.handleLog(Log.DEBUG, TAG, "startRegister(), registrationId:" + registrationId);
		mContext.sendBroadcast(new Intent(ACTION_REGISTRATION).setPackage(mContext.getPackageName())
				.putExtra(EXTRA_REGISTRATION_ID, registrationId));
	}

	private SharedPreferences prefs() {
		return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
