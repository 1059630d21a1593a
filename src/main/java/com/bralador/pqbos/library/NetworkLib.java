/*
 * Reports connectivity through the deprecated active-network info: true only when a network is
 * active and connected.
 */
package com.bralador.pqbos.library;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device can reach the network.
 */
public class NetworkLib {

	@SuppressWarnings("deprecation")
	public static boolean isEnableNetworkService(Context objContext) {
		ConnectivityManager objManager = (ConnectivityManager) objContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service counts as offline.
		if (objManager == null) {
			return false;
		}
		NetworkInfo objInfo = objManager.getActiveNetworkInfo();
		return objInfo != null && objInfo.isConnected();
	}
}
