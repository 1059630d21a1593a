/*
 * Runs as a started Android service that registers itself as its own location listener. Each start
 * command replaces the earlier registration with one using the intent's interval and distance.
 * Each fix is written to the script app's globals, and then the service script keyed by the latest
 * intent runs with the key, coordinates and accuracy.
 */
package com.bralador.pqbos.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqcore.define.EVS_TYPE;

/**
 * Tracks the device's location for a service script, with the interval (ms) and distance (m)
 * given in the intent; each fix is published as the global information GPSLATI, GPSLOGI and
 * GPSLOC and runs IM1545 of the service script of the intent's key. The action LocGPSStop ends
 * the tracking.
 */
public class LocationService extends Service implements LocationListener {

	private LocationManager m_objLocationManager;
	private String m_strServiceKey;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "LocGPSStop".equals(intent.getAction())) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// A null intent comes from a sticky restart. The key this instance already holds is kept,
		// and interval and distance become -1, which Math.max below turns into 0.
		m_strServiceKey = intent == null ? m_strServiceKey : intent.getStringExtra("strKey");
		long lInterval = intent == null ? -1 : intent.getLongExtra("interval", -1);
		float fDistance = intent == null ? -1 : intent.getFloatExtra("distance", -1);
		m_objLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			// Drops any earlier registration of this listener, so a repeated start command does
			// not stack requests.
			m_objLocationManager.removeUpdates(this);
			// Uses GPS when it is enabled; otherwise it falls back to the network provider without
			// checking that one.
			String strProvider = m_objLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
			m_objLocationManager.requestLocationUpdates(strProvider, Math.max(0, lInterval), Math.max(0, fDistance), this);
		} catch (SecurityException | IllegalArgumentException e) {
			Log.e("LocationService", "Location updates are not available: " + e.getMessage());
			// Without permission or a usable provider the service stops itself, though
			// START_STICKY is still returned.
			stopSelf();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (m_objLocationManager != null) {
			m_objLocationManager.removeUpdates(this);
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onLocationChanged(Location location) {
		String strLatitude = String.valueOf(location.getLatitude());
		String strLongitude = String.valueOf(location.getLongitude());
		CScriptApp.addGlobalInfo("GPSLATI", strLatitude);
		CScriptApp.addGlobalInfo("GPSLOGI", strLongitude);
		CScriptApp.addGlobalInfo("GPSLOC", strLatitude + "," + strLongitude);
		// The script receives the key, latitude, longitude and accuracy in that order.
		BaseService.executeServiceScript(m_strServiceKey, EVS_TYPE.EVS_S_SERVICELOCATION,
				new String[] { m_strServiceKey, strLatitude, strLongitude, String.valueOf(location.getAccuracy()) });
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
