/*
 * Reports facts about the device: its Android id, the Wi-Fi MAC address, the GPS and mock-location
 * settings, the screen size class, and the push id file of the project. The location is kept in
 * the static s_strLogLocation by a single static listener. getGpsLocation registers that listener
 * and seeds the value from the last known fix. removeLocationListener unregisters it and clears
 * the field, so a later getGpsLocation can register again.
 */
package com.bralador.pqbos.phone;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The device: its id, whether it is a tablet, its push id, and where it is
 * (s_strLogLocation, "latitude,longitude", kept up to date while the launcher listens).
 */
public class PhoneManager {

	/**
	 * Empty until the first fix, and it keeps its last value after the listener is removed.
	 */
	public static String				s_strLogLocation = "";

	private static LocationListener		s_objListener;

	/** Starts following the device's place (when location is permitted). */
	@SuppressLint("MissingPermission")
	public static void getGpsLocation(Activity objActivity) {
		// Either fine or coarse permission is enough to go on; with neither, nothing is
		// registered.
		if (ContextCompat.checkSelfPermission(objActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(objActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		LocationManager objManager = (LocationManager) objActivity.getSystemService(Context.LOCATION_SERVICE);
		// A listener that is already set means updates are running, so a second call registers
		// nothing more.
		if (objManager == null || s_objListener != null) {
			return;
		}
		s_objListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location objLocation) {
				// For example, latitude 37.5 and longitude 127.0 give "37.5,127.0".
				s_strLogLocation = objLocation.getLatitude() + "," + objLocation.getLongitude();
			}

			@Override public void onStatusChanged(String strProvider, int nStatus, Bundle extras) {}
			@Override public void onProviderEnabled(String strProvider) {}
			@Override public void onProviderDisabled(String strProvider) {}
		};
		for (String strProvider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			// The GPS provider needs fine permission, so with coarse permission alone only the
			// network provider is used.
			if (LocationManager.GPS_PROVIDER.equals(strProvider)
					&& ContextCompat.checkSelfPermission(objActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				continue;
			}
			if (objManager.isProviderEnabled(strProvider)) {
				Location objLast = objManager.getLastKnownLocation(strProvider);
				if (objLast != null) {
					// The last known fix is passed in at once, so the location is not empty while
					// the first update is awaited.
					s_objListener.onLocationChanged(objLast);
				}
				// Updates come at most every 60000 ms and after moves of 100 m. They are delivered
				// on the looper of the calling thread, so this must run on a thread that has a
				// looper, such as the activity's main thread.
				objManager.requestLocationUpdates(strProvider, 60000, 100, s_objListener);
			}
		}
	}

	public static void removeLocationListener(Activity objActivity) {
		LocationManager objManager = (LocationManager) objActivity.getSystemService(Context.LOCATION_SERVICE);
		if (objManager != null && s_objListener != null) {
			objManager.removeUpdates(s_objListener);
		}
		// Cleared even when no manager was found, so getGpsLocation can start again.
		s_objListener = null;
	}

	public String getDeviceID(Context objContext) {
		String strId = Settings.Secure.getString(objContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null from the settings becomes "".
		return strId == null ? "" : strId;
	}

	/** The MAC address of the Wi-Fi (as far as the platform still tells it). */
	@SuppressWarnings("deprecation")
	@SuppressLint("HardwareIds")
	public String getMacAddress(Context objContext) {
		WifiManager objWifi = (WifiManager) objContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (objWifi == null || objWifi.getConnectionInfo() == null) {
			return "";
		}
		String strMac = objWifi.getConnectionInfo().getMacAddress();
		return strMac == null ? "" : strMac;
	}

	/** True when the GPS is switched on. */
	public boolean checkGPS(Context objContext) {
		LocationManager objManager = (LocationManager) objContext.getSystemService(Context.LOCATION_SERVICE);
		return objManager != null && objManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/** True when mock locations are allowed (a faked place could be reported). */
	@SuppressWarnings("deprecation")
	public boolean checkMOCKStatus(Context objContext) {
		String strMock = Settings.Secure.getString(objContext.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
		// A missing setting or "0" counts as not allowed.
		return strMock != null && !"0".equals(strMock);
	}

	public boolean isTablet(Context objContext) {
		// Only the size bits of screenLayout are kept. Large and extra large count as a tablet;
		// small, normal and undefined do not.
		int nSize = objContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return nSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** The push id the launcher keeps in pushid.txt of its project ("" when there is none). */
	public String getPushId(Resources objResources) {
		File objFile = new File(FileLib.getProjectPath(objResources.getString(R.string.project_name)), "pushid.txt");
		if (!objFile.exists()) {
			return "";
		}
		// A missing file, a read error or a missing Push.Id key each give "".
		Properties objProperties = new Properties();
		try (InputStream in = new FileInputStream(objFile)) {
			objProperties.load(in);
		} catch (IOException e) {
			return "";
		}
		return objProperties.getProperty("Push.Id", "");
	}
}
