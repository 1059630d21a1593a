package com.bralador.pqbos.model.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The progress wheel shown while a form works on the main thread (queries, actions): it is taken
 * down as soon as the main thread is free again.
 */
@SuppressWarnings("deprecation")
public class ProgressLibrary {

	/**
	 * One wheel for the whole process; a new one is made only when none is showing, so repeated
	 * calls share it.
	 */
	private static ProgressDialog	s_objProgress;

	public static void showProgressBar(Context objContext) {
		// A dialog needs a live activity window, so any other context, or a finishing activity,
		// shows nothing.
		if (!(objContext instanceof Activity) || ((Activity) objContext).isFinishing()) {
			return;
		}
		if (s_objProgress == null || !s_objProgress.isShowing()) {
			s_objProgress = new ProgressDialog(objContext);
			s_objProgress.setCancelable(false);
			s_objProgress.show();
		}
		// the work runs on the main thread; this runs after it
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				remaindestroyProgressBar(null);
			}
		});
	}

	/** Takes down a progress wheel still showing. */
	public static void remaindestroyProgressBar(Context objContext) {
		if (s_objProgress != null) {
			if (s_objProgress.isShowing()) {
				try {
					s_objProgress.dismiss();
				} catch (IllegalArgumentException e) {
					// its window is already gone with its activity
				}
			}
			// Cleared even when the dismiss failed, so the next show builds a fresh dialog.
			s_objProgress = null;
		}
	}
}
