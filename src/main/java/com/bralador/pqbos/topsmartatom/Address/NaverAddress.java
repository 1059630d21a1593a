package com.bralador.pqbos.topsmartatom.Address;

import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.bralador.pqbos.toplight.LightJDoc;

import java.util.List;
import java.util.Locale;

/**
 * An address looked up with the device's geocoder in one locale, for the map apps' links: its
 * coordinates (-1.0 each when nothing was found) and its address line.
 */
public class NaverAddress {

	private final Geocoder	m_objGeocoder;
	private double			m_dLatitude		= -1.0;
	private double			m_dLongitude	= -1.0;
	private String			m_strAddress	= "";

	public NaverAddress(Locale objLocale, LightJDoc objDoc) {
		m_objGeocoder = new Geocoder(objDoc.getActivityCtx(), objLocale);
	}

	/** An empty text, or one the geocoder cannot place, leaves the coordinates at -1.0. */
	@SuppressWarnings("deprecation")
	public void setAddress(String strAddress) {
		// Reset first, so a failed lookup never keeps the previous address's coordinates.
		m_dLatitude = -1.0;
		m_dLongitude = -1.0;
		m_strAddress = strAddress == null ? "" : strAddress;
		if (m_strAddress.isEmpty())
			return;
		try {
			// At most one match is asked for.
			List<Address> alFound = m_objGeocoder.getFromLocationName(m_strAddress, 1);
			if (alFound != null && !alFound.isEmpty()) {
				Address objFound = alFound.get(0);
				m_dLatitude = objFound.getLatitude();
				m_dLongitude = objFound.getLongitude();
				// A result without address lines keeps the text that was given.
				if (objFound.getMaxAddressLineIndex() >= 0)
					m_strAddress = objFound.getAddressLine(0);
			}
		} catch (Exception e) {
			// Any geocoder failure is logged and leaves the coordinates at -1.0.
			Log.e("NaverAddress", "Cannot look up " + strAddress + ": " + e.getMessage());
		}
	}

	public double getLatitude() {
		return m_dLatitude;
	}

	public double getLongitude() {
		return m_dLongitude;
	}

	public String getAddressAddr() {
		return m_strAddress;
	}
}
