package com.bralador.kakaolink.util.helper.log;

import android.util.Log;

/**
 * Stands in for the Kakao SDK's logger.
 */
public final class Logger {

	private Logger() {
	}

	public static void e(String strMessage) {
		Log.e("KakaoLink", strMessage);
	}
}
