// Stand-in for Amazon Device Messaging (com.amazon.device.messaging.ADMMessageHandlerBase): the service that
// receives ADM intents (handed on by ADMMessageReceiver) and hands a message to onMessage, a registration to onRegistered.
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.brabedex.log.LogHelper;

public abstract class ADMMessageHandlerBase extends IntentService {

	private static final String TAG = ADMMessageHandlerBase.class.getSimpleName();

	public ADMMessageHandlerBase(String className) {
		super(className);
	}

	protected abstract void onMessage(Intent intent);

	protected abstract void onRegistrationError(String errorId);

	protected abstract void onRegistered(String registrationId);

	protected abstract void onUnregistered(String registrationId);

	/**
	 * onRegistrationError and onUnregistered are never called here, unlike Amazon's base class,
	 * which calls them on registration errors and unregistrations.
	 */
	@Override
	protected final void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		final String action = intent.getAction();
		LogHelper.handleLog(Log.DEBUG, TAG, "onHandleIntent(), action:" + action);
		if (ADM.ACTION_RECEIVE.equals(action)) {
			onMessage(intent);
		} else if (ADM.ACTION_REGISTRATION.equals(action)) {
			final String registrationId = intent.getStringExtra(ADM.EXTRA_REGISTRATION_ID);
			if (registrationId != null) {
				onRegistered(registrationId);
			}
		}
	}
}
