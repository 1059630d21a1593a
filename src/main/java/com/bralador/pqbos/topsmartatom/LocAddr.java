/*
 * Shows a place as text, either from the device's location or from an address the user types.
 * serialize reads the display type, which decides the rest: createControl picks the widget,
 * initAtom starts location updates only for type 0, and getAddress either returns the stored
 * address or geocodes the typed text. Each location update goes through setLocation, which stores
 * the address and writes its text into the widget. onDestroyProc removes the listener that
 * listeningMyLocation registered.
 */
package com.bralador.pqbos.topsmartatom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.Locale;

/**
 * Location atom. Display type 0 follows the device's location and shows its address; display type
 * 1 takes an address the user types, which is geocoded when it is used.
 */
public class LocAddr extends Touch {

	/**
	 * Stays 0 (follow the device) unless a loaded archive sets it.
	 */
	private int					m_nDisplayType = 0;
	private Address				m_objAddress;
	private TextView			m_wndText;
	private LocationListener	m_objListener;

	public LocAddr() {
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// Fields are read only when loading; storing writes nothing for this class.
		if (!ar.isStored()) {
			ar.getVersion("__LocAddr");
			m_nDisplayType = ar.toInt();
		}
	}

	public int getDisplayType() {
		return m_nDisplayType;
	}

	@Override
	protected View createControl(Context context) {
		// Type 1 needs an editable box so the user can type an address; the other types only
		// display the address found.
		m_wndText = m_nDisplayType == 1 ? new EditText(context) : new TextView(context);
		if (m_strValue != null)
			m_wndText.setText(m_strValue);
		return m_wndText;
	}

	@Override
	public void initAtom() {
		if (m_nDisplayType == 0)
			listeningMyLocation();
	}

	@Override
	public String getValue() {
		// For typed addresses the widget is the source, so the stored value is refreshed from it
		// before it is returned.
		if (m_nDisplayType == 1 && m_wndText != null)
			m_strValue = m_wndText.getText().toString();
		return m_strValue;
	}

	@Override
	public void setValue(String strValue) {
		super.setValue(strValue);
		if (m_wndText != null)
			m_wndText.setText(strValue);
	}

	/** The last location found (or, for typed addresses, the typed one geocoded); null before. */
	public Address getAddress() {
		if (m_nDisplayType == 1)
			return GeocoderLib.getAddressFromString(getValue());
		return m_objAddress;
	}

	/** The address as text, or the coordinates when it has no street address. */
	public String getAddr() {
		Address objAddress = getAddress();
		if (objAddress == null)
			return "";
		// The index is -1 when there are no lines, as with the coordinate-only address setLocation
		// builds, so the result then looks like "37.5,127.0".
		if (objAddress.getMaxAddressLineIndex() >= 0)
			return objAddress.getAddressLine(0);
		return objAddress.getLatitude() + "," + objAddress.getLongitude();
	}

	/** Asks for the location permission first (request 1001, which calls this again). */
	@SuppressLint("MissingPermission")
	public void listeningMyLocation() {
		Context objContext = m_objDoc.getActivityCtx();
		if (!PermissionLib.CheckPermission(PermissionLib.LOCATION_PERMISSION, objContext)) {
			// Only this request uses 1001, so the permission answer can tell that it must call
			// listeningMyLocation again; resetting to 1000 restores the code MessageAtom's send
			// request relies on.
			PermissionLib.sRequestCode = 1001;
			PermissionLib.GetPermission(PermissionLib.LOCATION_PERMISSION, objContext);
			PermissionLib.sRequestCode = 1000;
			return;
		}
		LocationManager objManager = (LocationManager) objContext.getSystemService(Context.LOCATION_SERVICE);
		if (objManager == null)
			return;
		// Clears the previous listener so a repeated call, such as the one after permission is
		// granted, leaves a single listener registered.
		if (m_objListener != null)
			objManager.removeUpdates(m_objListener);
		m_objListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location objLocation) {
				setLocation(objLocation);
			}

			@Override
			public void onStatusChanged(String strProvider, int nStatus, Bundle objExtras) {
			}

			@Override
			public void onProviderEnabled(String strProvider) {
			}

			@Override
			public void onProviderDisabled(String strProvider) {
			}
		};
		for (String strProvider : objManager.getProviders(true)) {
			// Each enabled provider reports at most every 10000 ms, and only after a move of 10
			// metres.
			objManager.requestLocationUpdates(strProvider, 10000, 10, m_objListener);
			Location objLast = objManager.getLastKnownLocation(strProvider);
			// The cached fix is used only while no address is known, so the first provider that
			// has one fills it and later ones are skipped.
			if (objLast != null && m_objAddress == null)
				setLocation(objLast);
		}
	}

	private void setLocation(Location objLocation) {
		Address objAddress = GeocoderLib.getAddressFromLocation(objLocation.getLatitude(), objLocation.getLongitude());
		if (objAddress == null) {
			// Geocoding failed, so an address is built that holds only the coordinates.
			objAddress = new Address(Locale.getDefault());
			objAddress.setLatitude(objLocation.getLatitude());
			objAddress.setLongitude(objLocation.getLongitude());
		}
		m_objAddress = objAddress;
		// setValue also updates the widget's text.
		setValue(getAddr());
	}

	@Override
	public void onDestroyProc() {
		super.onDestroyProc();
		if (m_objListener != null) {
			LocationManager objManager = (LocationManager) m_objDoc.getActivityCtx().getSystemService(Context.LOCATION_SERVICE);
			if (objManager != null)
				objManager.removeUpdates(m_objListener);
		}
	}
}
