/*
 * Forwards each received push intent to the notification service as a wakeful start, so the device
 * stays awake until that service has handled the message.
 */
package com.evtabex.redhawk.utils.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * Receives the push messages and hands each to GCMNotificationIntentService while holding a wake
 * lock, which the service releases when it is done.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName service = new ComponentName(context.getPackageName(),
				GCMNotificationIntentService.class.getName());
		// setComponent retargets the received intent itself at the service, so the message's
		// extras reach the service unchanged.
		startWakefulService(context, intent.setComponent(service));
		// Reports the ordered broadcast as handled.
		setResultCode(Activity.RESULT_OK);
	}
}
