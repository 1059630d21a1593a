package com.bralador.pqbos.library;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Addresses and coordinates through the platform geocoder, set up once by the launcher.
 */
public class GeocoderLib {

	private static Geocoder		s_objGeocoder;

	public static void initCoder(Context objContext) {
		// The application context keeps the geocoder from holding an activity.
		s_objGeocoder = new Geocoder(objContext.getApplicationContext(), Locale.getDefault());
	}

	/** The first address found for a text; null when none is found. */
	@SuppressWarnings("deprecation")
	public static Address getAddressFromString(String strAddress) {
		// Before initCoder, every lookup gives null.
		if (s_objGeocoder == null || strAddress == null || strAddress.isEmpty()) {
			return null;
		}
		try {
			// Only the first match is asked for.
			List<Address> alAddress = s_objGeocoder.getFromLocationName(strAddress, 1);
			return alAddress == null || alAddress.isEmpty() ? null : alAddress.get(0);
		} catch (IOException | IllegalArgumentException e) {
			Log.e("GeocoderLib", e.getMessage() == null ? "geocoder failed" : e.getMessage());
			return null;
		}
	}

	/** The address at coordinates; null when none is found. */
	@SuppressWarnings("deprecation")
	public static Address getAddressFromLocation(double dLatitude, double dLongitude) {
		if (s_objGeocoder == null) {
			return null;
		}
		try {
			List<Address> alAddress = s_objGeocoder.getFromLocation(dLatitude, dLongitude, 1);
			return alAddress == null || alAddress.isEmpty() ? null : alAddress.get(0);
		} catch (IOException | IllegalArgumentException e) {
			Log.e("GeocoderLib", e.getMessage() == null ? "geocoder failed" : e.getMessage());
			return null;
		}
	}

	/** The coordinates of an address as a location. */
	public static Location getLocationFromAddr(Address objAddress) {
		// objAddress must not be null and must carry coordinates.
		Location objLocation = new Location("geocoder");
		objLocation.setLatitude(objAddress.getLatitude());
		objLocation.setLongitude(objAddress.getLongitude());
		return objLocation;
	}
}
