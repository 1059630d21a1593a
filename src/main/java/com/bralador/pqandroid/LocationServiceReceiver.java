package com.bralador.pqandroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralador.pqbos.service.LocationService;

/**
 * Receives the repeating location alarm of a service script (CServiceDoc) and starts the
 * location service with the alarm's extras (interval, distance, model, key, environment).
 */
public class LocationServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The alarm's extras are copied as a whole, so the service reads the same keys the alarm
		// was set with.
		Intent serviceIntent = new Intent(context, LocationService.class);

		// An alarm without extras starts the service with none.
		if (intent.getExtras() != null) {
			serviceIntent.putExtras(intent.getExtras());
		}

		context.startService(serviceIntent);
	}
}
