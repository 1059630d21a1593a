package com.mainlibrary.qrscanner.google.zxing.android;

import android.content.Intent;

/**
 * Stands in for the renamed scanner library's intent integrator: reads a scan result with the
 * integrator of com.journeyapps:zxing-android-embedded.
 */
public final class IntentIntegrator {

	public static final int	REQUEST_CODE = com.google.zxing.integration.android.IntentIntegrator.REQUEST_CODE;

	private IntentIntegrator() {
	}

	/** Null when the request code is not the scanner's. */
	public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
		com.google.zxing.integration.android.IntentResult objResult =
				com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		// Keeps just the text, dropping format and raw bytes.
		return objResult == null ? null : new IntentResult(objResult.getContents());
	}
}
