package com.bralador.pqandroid;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened by a tap on a script notification: it starts in the app's task, which brings the app's
 * current screen to the front, and closes at once.
 */
public class NotifyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishing in onCreate shows no screen of its own and leaves the task behind it in front.
		finish();
	}
}
