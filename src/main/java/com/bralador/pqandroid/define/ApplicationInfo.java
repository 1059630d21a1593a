package com.bralador.pqandroid.define;

/**
 * The running application's package name as the launcher sees it: the part after
 * "modelexecutor80." for a user app, the full name for the engine.
 */
public class ApplicationInfo {
	private static String s_strPackageName = "";

	public static String getPackageName() {
		return s_strPackageName;
	}

	public static void setPackageName(String strPackageName) {
		// Null is stored as "", so getProjectName never throws.
		s_strPackageName = strPackageName == null ? "" : strPackageName;
	}

	/** The project folder of the application: the last part of its package name. */
	public static String getProjectName() {
		// "a.b.shop" gives "shop"; a name with no dot is returned whole, and "" gives "".
		return s_strPackageName.substring(s_strPackageName.lastIndexOf('.') + 1);
	}
}
