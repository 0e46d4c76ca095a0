/*
 * Redirects every intent it receives to GCMIntentService in this package, starting that service
 * through startWakefulService, which holds a wake lock until the service calls
 * completeWakefulIntent.
 */
package com.calteno.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.calteno.service.GCMIntentService;

/**
 * Hands a GCM message to GCMIntentService under a wake lock, which the service releases.
 */
public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName service = new ComponentName(context.getPackageName(), GCMIntentService.class.getName());
		// setComponent changes the received intent itself, so the service gets all of the
		// message's extras.
		startWakefulService(context, intent.setComponent(service));
	}
}
