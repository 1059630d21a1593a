package com.bralador.pqbos.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

/**
 * Keeps the application's process in the foreground with an ongoing notification (on the
 * channel named after the package) while it runs.
 */
public class ForegroundService extends Service {

	/**
	 * The notification uses the package name as its channel id, so a channel with that id must
	 * exist before it can be shown.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String strLabel = getApplicationInfo().loadLabel(getPackageManager()).toString();
		Notification objNotification = new NotificationCompat.Builder(this, getPackageName())
				.setSmallIcon(android.R.drawable.stat_notify_sync)
				.setContentTitle(strLabel)
				.setOngoing(true)
				.build();
		// The notification id must be non-zero for startForeground.
		startForeground(1, objNotification);
		// START_STICKY has the system restart the service after its process is killed.
		return START_STICKY;
	}

	/**
	 * Started only; binding is not supported.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
