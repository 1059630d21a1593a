package com.bralador.pqandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralador.pqandroid.receiver.ReceiverManager;

/**
 * Receives the tap on a notification a script showed: brings the app to the front and tells the
 * open form the notification's event.
 */
public class IntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent objLaunch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (objLaunch != null) {
			// A receiver context needs NEW_TASK to start an activity. REORDER_TO_FRONT brings an
			// existing instance forward instead of creating another.
			objLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			context.startActivity(objLaunch);
		}
		Intent objEvent = new Intent(ReceiverManager.ACTION_BROADCAST_EVENT);
		objEvent.setPackage(context.getPackageName());
		// A notification without EVENT passes null on.
		objEvent.putExtra(ReceiverManager.EXTRA_EVENT, intent.getStringExtra("EVENT"));
		context.sendBroadcast(objEvent);
	}
}
