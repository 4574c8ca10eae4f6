// Stand-in for Amazon Device Messaging (com.amazon.device.messaging.ADMMessageReceiver): hands each ADM broadcast on
// to the app's ADMMessageHandlerBase service.
package com.amazon.device.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ADMMessageReceiver extends BroadcastReceiver {

	private final Class<? extends ADMMessageHandlerBase> mHandlerServiceClass;

	public ADMMessageReceiver(Class<? extends ADMMessageHandlerBase> handlerServiceClass) {
		mHandlerServiceClass = handlerServiceClass;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(intent).setClass(context, mHandlerServiceClass));
	}
}
