package com.bralador.pqandroid.model;

import android.app.Activity;

import com.bralador.pqandroid.model.gmap.MapModelActivity;

import java.util.ArrayList;

/**
 * The activities of the runtime from the first (bottom) to the one in front, kept by the
 * application as they are created and destroyed.
 */
public class ActivityStack {

	private static final ArrayList<Activity> s_alActivity = new ArrayList<Activity>();

	public static void push(Activity objActivity) {
		s_alActivity.add(objActivity);
	}

	public static void remove(Activity objActivity) {
		s_alActivity.remove(objActivity);
	}

	public static int getStackActivityCount() {
		return s_alActivity.size();
	}

	/** True when every activity is finishing (or none is left). */
	public static boolean isAllActivityFinishing() {
		for (Activity objActivity : s_alActivity) {
			if (!objActivity.isFinishing()) {
				return false;
			}
		}
		return true;
	}

	public static void closeAllActivity() {
		// Loops over a copy, so an activity leaving the list while it finishes cannot disturb the
		// loop.
		for (Activity objActivity : new ArrayList<Activity>(s_alActivity)) {
			objActivity.finish();
		}
	}

	/**
	 * Closes the forms in front of the form at strModelPath, which comes to the front; without it
	 * open, all forms above the first one close.
	 */
	public static void closeUntilHomeActivity(String strModelPath) {
		int nHome = -1;
		// Searches from the front, so the topmost form showing that model is the one kept.
		for (int i = s_alActivity.size() - 1; i >= 0 && nHome < 0; i--) {
			Activity objActivity = s_alActivity.get(i);
			if (objActivity instanceof MapModelActivity
					&& strModelPath.equals(objActivity.getIntent().getStringExtra("_BKMODELNAME"))) {
				nHome = i;
			}
		}
		if (nHome < 0) {
			// No form shows the model: the lowest form screen becomes the home one.
			for (int i = 0; i < s_alActivity.size() && nHome < 0; i++) {
				if (s_alActivity.get(i) instanceof MapModelActivity) {
					nHome = i;
				}
			}
		}
		// With no form screen on the stack, nHome stays -1 and nothing closes; otherwise every
		// activity above home finishes, front first.
		for (int i = s_alActivity.size() - 1; i > nHome && nHome >= 0; i--) {
			s_alActivity.get(i).finish();
		}
	}
}
