package com.bralador.pqbos.model.dialog;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * The Wi-Fi switcher of builds that turn it on (resource activate_switcher "true"): Wi-Fi is on
 * while the form screen owning the switcher runs, and back as it was when that screen is gone.
 */
@SuppressWarnings("deprecation")
public class WifiLibrary {

	public static Activity	activity;
	public static boolean	b_activate_swithcer = false;
	public static boolean	b_isinitialized = false;

	/**
	 * The state noted by initializeWifiSwitcher, put back when the owner finishes.
	 */
	private static boolean	s_bWifiWasEnabled;

	private static WifiManager getWifiManager() {
		return (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** Notes the Wi-Fi state before the switcher takes over. */
	public static void initializeWifiSwitcher() {
		if (activity == null || getWifiManager() == null) {
			return;
		}
		s_bWifiWasEnabled = getWifiManager().isWifiEnabled();
		b_isinitialized = true;
	}

	/** Turns Wi-Fi on while the owner runs; restores the noted state once it finishes. */
	public static void checkWifiStatus() {
		// Does nothing unless the build turned the switcher on and the state was noted first;
		// otherwise a restore would use the default false.
		if (!b_activate_swithcer || !b_isinitialized || activity == null) {
			return;
		}
		WifiManager objWifi = getWifiManager();
		// A finishing owner gets the noted state back; a running owner only ever turns Wi-Fi on,
		// never off.
		if (activity.isFinishing()) {
			objWifi.setWifiEnabled(s_bWifiWasEnabled);
		}
		else if (!objWifi.isWifiEnabled()) {
			objWifi.setWifiEnabled(true);
		}
	}
}
