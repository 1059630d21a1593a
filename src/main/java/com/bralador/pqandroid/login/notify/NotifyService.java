package com.bralador.pqandroid.login.notify;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bralador.pqandroid.R;

/**
 * Keeps the "logged in" notification while the launcher runs; started by LoginManager with the
 * extra UserId, stopped by MenuFileActivity.
 */
public class NotifyService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent is treated as having no user id.
		String strUserId = intent == null ? "" : intent.getStringExtra("UserId");

		NotifyProc.doNotify(this, getApplicationInfo().loadLabel(getPackageManager()).toString(),
				getString(R.string.notify_login, strUserId == null ? "" : strUserId));

		// If the process is killed the service is not restarted, so no notification returns with
		// an empty user.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		NotifyProc.doCancel();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
