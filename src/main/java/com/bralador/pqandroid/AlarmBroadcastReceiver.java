/*
 * Each alarm is handled in one pass: the notification channel is made, a notification is posted
 * under a fresh id, and the alarm's title and content are broadcast to the app's own event
 * receivers.
 */
package com.bralador.pqandroid;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bralador.pqandroid.receiver.ReceiverManager;

/**
 * Receives the alarms a script set: shows the alarm's notification (a tap opens the app with the
 * alarm's values) and tells an open form (event "ALARM" with the title and the content).
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

	private static final String	CHANNEL_ID = "alarm";

	@Override
	public void onReceive(Context context, Intent intent) {
		String strTitle = intent.getStringExtra("title");
		String strContent = intent.getStringExtra("content");

		NotificationManager objManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Android 8 and later drop notifications posted to a channel that does not exist; creating
		// a channel that already exists does no harm.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			objManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.msg_alarm),
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		Intent objLaunch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(strTitle)
				.setContentText(strContent)
				.setAutoCancel(true);
		// The id is the time in milliseconds cut to an int. It is also the PendingIntent's request
		// code, so alarms in different milliseconds keep separate intents, and FLAG_UPDATE_CURRENT
		// cannot overwrite another alarm's BKMODELVARIABLE.
		int nNotificationId = (int) System.currentTimeMillis();
		if (objLaunch != null) {
			objLaunch.putExtra("BKMODELVARIABLE", intent.getStringExtra("BKMODELVARIABLE"));
			// Android 12 and later require every PendingIntent to state its mutability.
			int nFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0;
			builder.setContentIntent(PendingIntent.getActivity(context, nNotificationId, objLaunch, nFlags | PendingIntent.FLAG_UPDATE_CURRENT));
		}
		objManager.notify(nNotificationId, builder.build());

		Intent objEvent = new Intent(ReceiverManager.ACTION_BROADCAST_EVENT);
		// Naming the package keeps the event inside this app.
		objEvent.setPackage(context.getPackageName());
		objEvent.putExtra(ReceiverManager.EXTRA_EVENT, "ALARM");
		objEvent.putExtra(ReceiverManager.EXTRA_ARGS, new String[] { strTitle, strContent });
		context.sendBroadcast(objEvent);
	}
}
