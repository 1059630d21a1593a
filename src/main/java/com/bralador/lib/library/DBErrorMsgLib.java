package com.bralador.lib.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.bralador.pqandroid.application.ContextApplication;

/**
 * Tells the user about a failed database request (reason and message in a toast); the query goes
 * to the log.
 */
public class DBErrorMsgLib {

	public static void toastErrorMsg(String strReason, String strMessage, String strQuery) {
		Log.e("DBErrorMsgLib", strReason + " : " + strMessage + "\n" + strQuery);
		final Context objContext = ContextApplication.getInstance().getActivityContext();
		// Without an activity context the error is only logged, never shown.
		if (objContext == null) {
			return;
		}
		// A null or empty reason adds no line; a null message adds nothing.
		final String strText = (strReason == null || strReason.isEmpty() ? "" : strReason + "\n") + (strMessage == null ? "" : strMessage);
		// Toasts must be shown on the main thread; posting lets worker threads report errors too.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(objContext, strText, Toast.LENGTH_LONG).show();
			}
		});
	}
}
