package com.bralador.pqandroid.model;

import android.app.Activity;
import android.os.Process;

/**
 * Ends the runtime: all its activities, and with the application also its process.
 */
public class KillApplication {

	/** Closes every activity of the runtime and ends the process. */
	public static void requestKillApplication(Activity objActivity) {
		ActivityStack.closeAllActivity();
		// Also finishes the activities of this task below objActivity that share its affinity.
		objActivity.finishAffinity();
		// The process ends at once; finished activities may not reach onDestroy.
		Process.killProcess(Process.myPid());
	}

	/** Closes this launcher's activities after another launcher was started; the process lives on. */
	public static void requestKillLauncher(Activity objActivity) {
		ActivityStack.closeAllActivity();
		objActivity.finishAffinity();
	}
}
