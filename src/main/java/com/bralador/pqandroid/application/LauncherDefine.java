package com.bralador.pqandroid.application;

/**
 * How this build of the launcher runs: product identity, the package root of user apps, and the
 * launcher switches read at start from the manifest meta-data Launcher_Version.
 */
public class LauncherDefine {
	public static final String APP_ROOT_PACKAGE_NAME = "com.bralador.modelexecutor80.";
	public static final String PRODUCT_CODE = "PQANDROID80";
	public static final String PRODUCT_NAME = "PQAndroid";

	public static boolean isEnableGoogleStore = false;	// apps come from Google Play, the engine is not deployed
	public static boolean isEnableShortcut = false;
	public static boolean isShowEndLogo = false;

	/**
	 * False until initLauncherStatus or runAsLauncher is called.
	 */
	private static boolean s_bSmartLauncher = false;
	private static int s_nLauncherVersion = 0;
	private static int s_nAPKExecutorVersion = 0;

	/** True when the licence path applies (a version 80 launcher, or run as the launcher). */
	public static boolean isSmartLauncher() {
		return s_bSmartLauncher;
	}

	public static void initLauncherStatus(boolean bSmartLauncher) {
		s_bSmartLauncher = bSmartLauncher;
	}

	/** Started as the launcher itself rather than as a user app. */
	public static void runAsLauncher() {
		// Only sets the flag. A later initLauncherStatus(false) clears it again.
		s_bSmartLauncher = true;
	}

	public static void setIsLauncher_Version(int nVersion) {
		s_nLauncherVersion = nVersion;
	}

	public static void setAPKExecutorVersion(int nVersion) {
		s_nAPKExecutorVersion = nVersion;
	}

	/** A user app made for this launcher. */
	public static boolean isMbizPackage(String strPackageName) {
		// A prefix match that includes the trailing dot: "com.bralador.modelexecutor80.shop"
		// matches, "com.bralador.modelexecutor80" does not.
		return strPackageName != null && strPackageName.startsWith(APP_ROOT_PACKAGE_NAME);
	}
}
