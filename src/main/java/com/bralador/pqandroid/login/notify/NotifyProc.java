/*
 * Posts one ongoing notification that opens the app's launch activity, and removes it again;
 * doCancel uses the context kept by doNotify, so it does nothing before the first doNotify.
 */
package com.bralador.pqandroid.login.notify;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * The ongoing notification that a user is logged in, in the channel named after the package
 * (made by MenuFileActivity.createNotiChannel).
 */
public class NotifyProc {
	/**
	 * A fixed id, so each doNotify replaces the earlier notification and doCancel removes that
	 * one.
	 */
	private static final int NOTIFY_ID = 1001;

	private static Context s_objContext = null;

	public static void doNotify(Context context, String strTitle, String strText) {
		s_objContext = context.getApplicationContext();

		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// A system icon is used when the application has none.
		int nIcon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_sync;

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName())
				.setSmallIcon(nIcon)
				.setContentTitle(strTitle)
				.setContentText(strText)
				.setOngoing(true);

		if (launchIntent != null) {
			builder.setContentIntent(PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE));
		}

		// Without notification permission the call throws SecurityException, which is only logged.
		try {
			NotificationManagerCompat.from(context).notify(NOTIFY_ID, builder.build());
		}
		catch (SecurityException e) {
			Log.e("NotifyProc", "notifications are not permitted");
		}
	}

	public static void doCancel() {
		if (s_objContext != null) {
			NotificationManagerCompat.from(s_objContext).cancel(NOTIFY_ID);
		}
	}
}
