package com.bralador.pqbos.library;

import android.util.Log;

import com.bralador.pqcore.param.DataServiceParameter;

/**
 * Timing and debugging aids of the runtime: the time a form takes to come up, the queries it
 * runs, and the server session (a request after more than the session time-out of quiet means
 * the session is gone).
 */
public class DebugTime {

	private static final String	TAG = "DebugTime";

	/** Session time-out of the server in minutes (global information "SessionTimeout"); 0 none. */
	public static int			system_sesstion_time = 0;

	/**
	 * Until setInitial_checktime is called, times count from class loading.
	 */
	private static long			s_lInitialTime = System.currentTimeMillis();
	private static long			s_lLastAccessTime = 0;
	private static boolean		s_bSessionTimePassed = false;

	/** Starts the timing of a form. */
	public static void setInitial_checktime() {
		s_lInitialTime = System.currentTimeMillis();
	}

	/** Logs a step of the form with the time since it started. */
	public static void producetimeLog(String strStep) {
		Log.d(TAG, strStep + " : " + (System.currentTimeMillis() - s_lInitialTime) + " ms");
	}

	public static void produceDebugQuery(String strTag, String strQuery) {
		Log.d(TAG, strTag + " : " + strQuery);
	}

	public static void produceErrorQuery(String strTag, String strMessage) {
		Log.e(TAG, strTag + " : " + strMessage);
	}

	/**
	 * Marks the start (bStart) or the end of a server request. At the start it notes whether the
	 * quiet time since the last request passed the session time-out.
	 */
	public static void processURLConnectCheck(boolean bStart, DataServiceParameter objParameter) {
		long lNow = System.currentTimeMillis();
		if (bStart) {
			// Nothing counts when the time-out is 0 or on the first request. The minutes are
			// multiplied as a long: 30 minutes means more than 1,800,000 ms of quiet.
			s_bSessionTimePassed = system_sesstion_time > 0 && s_lLastAccessTime > 0
					&& lNow - s_lLastAccessTime > system_sesstion_time * 60000L;
			// The parameter is read only at the start; the end call does not touch it.
			Log.d(TAG, "request " + objParameter.getEventName());
		}
		else {
			// The end of a request stamps the time, so quiet is measured from one request's end to
			// the next one's start.
			s_lLastAccessTime = lNow;
		}
	}

	public static boolean isSessionTimepassed() {
		return s_bSessionTimePassed;
	}
}
