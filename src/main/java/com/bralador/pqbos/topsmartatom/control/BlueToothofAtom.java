/*
 * Shows a Bluetooth link's state and its last received text, and lets a tap start picking a
 * device. openDeviceList first checks the Bluetooth permission and starts DeviceList only once it
 * is granted. It passes the atom's variable name, whether this view is the LE subclass, and the
 * UUID. getM_BlueToothSPP creates the serial manager on first use, with this view as its listener.
 * The listener calls update the shown text, and each received line is stored for getReceived
 * before it goes to the document.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.BlueTooth;
import com.bralador.pqbos.topsmartatom.BlueToothAttrib;
import com.bralador.pqbos.topsmartatom.bluetooth.BlueToothManager;
import com.bralador.pqbos.topsmartatom.bluetooth.DeviceList;

/**
 * View of a Bluetooth atom over a classic serial link: it shows the link's state and the last text
 * received; a tap opens the device list (request 384). Text received goes to the form's script as
 * the document's Bluetooth data event.
 */
public class BlueToothofAtom extends TextView implements BlueToothManager.Listener {

	/**
	 * Request code the form's activity sees when the chosen device comes back.
	 */
	private static final int	REQUEST_DEVICE = 384;

	protected final BlueTooth	m_objAtom;
	protected final LightJDoc	m_objDoc;
	private BlueToothManager	m_objSpp;
	private String				m_strReceived = "";

	public BlueToothofAtom(Context context, BlueTooth objAtom) {
		super(context);
		m_objAtom = objAtom;
		m_objDoc = objAtom.getDocument();
		setText("Bluetooth: not connected");
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openDeviceList();
			}
		});
	}

	private void openDeviceList() {
		Context objContext = m_objDoc.getActivityCtx();
		// Without the permission a tap only asks for it, and the user must tap again once it is
		// granted.
		if (!PermissionLib.CheckPermission(PermissionLib.BLUETOOTH_PERMISSION, objContext)) {
			PermissionLib.GetPermission(PermissionLib.BLUETOOTH_PERMISSION, objContext);
			return;
		}
		Intent objIntent = new Intent(objContext, DeviceList.class);
		// DeviceList passes these extras back unchanged, so the handler of its answer learns which
		// atom, which link kind and which UUID the chosen device is for.
		objIntent.putExtra("BLUETOOTH_VAR", m_objAtom.getAttrib().getProperVar());
		objIntent.putExtra("ISLEBLUTOOTH", this instanceof BLEofAtom);
		objIntent.putExtra("BLUETOOTH_UUID", ((BlueToothAttrib) m_objAtom.getAttrib()).getStrBluetoothUUID());
		((Activity) objContext).startActivityForResult(objIntent, REQUEST_DEVICE);
	}

	public BlueToothManager getM_BlueToothSPP() {
		// Created on first use, so a view that never sends holds no manager.
		if (m_objSpp == null)
			m_objSpp = new BlueToothManager(this);
		return m_objSpp;
	}

	public String getReceived() {
		return m_strReceived;
	}

	public void send(String strData) {
		getM_BlueToothSPP().writeSppData(strData);
	}

	public void close() {
		// Nothing to close when the manager was never created.
		if (m_objSpp != null)
			m_objSpp.close();
	}

	@Override
	public void onConnected(String strDeviceName) {
		setText("Bluetooth: " + strDeviceName);
	}

	@Override
	public void onReceived(String strLine) {
		// Stored before the script is told, so getReceived already returns this line while the
		// document handles it.
		m_strReceived = strLine;
		setText(strLine);
		m_objDoc.sppDataRead(strLine);
	}

	@Override
	public void onDisconnected() {
		setText("Bluetooth: not connected");
	}
}
