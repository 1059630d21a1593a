/*
 * Shows the paired Bluetooth devices as a list and returns the tapped one to the activity that
 * started this one. onCreate fills two lists in the same order, the devices and their
 * "name\naddress" labels, so a row's position picks its device directly. The answer starts as
 * cancelled. Only a tap replaces it with RESULT_OK and an intent holding the asker's own extras
 * plus the device's address and name, then closes the list.
 */
package com.bralador.pqbos.topsmartatom.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the paired Bluetooth devices; the one tapped is answered with its address
 * ({@link BluetoothState#EXTRA_DEVICE_ADDRESS}) and name, and the asker's extras passed back.
 */
public class DeviceList extends Activity {

	/**
	 * Kept in the same order as the labels shown, so a clicked row's position indexes the matching
	 * device.
	 */
	private final ArrayList<BluetoothDevice>	m_alDevices = new ArrayList<BluetoothDevice>();

	@SuppressLint("MissingPermission")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Leaving with back, or without tapping a row, keeps this cancelled answer.
		setResult(RESULT_CANCELED);

		ArrayList<String> alNames = new ArrayList<String>();
		BluetoothAdapter objAdapter = BluetoothAdapter.getDefaultAdapter();
		// With no Bluetooth adapter both lists stay empty and the list shows no rows.
		if (objAdapter != null) {
			for (BluetoothDevice objDevice : objAdapter.getBondedDevices()) {
				m_alDevices.add(objDevice);
				alNames.add(objDevice.getName() + "\n" + objDevice.getAddress());
			}
		}

		ListView wndList = new ListView(this);
		wndList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, alNames));
		wndList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> wndParent, View wndItem, int nPosition, long lId) {
				BluetoothDevice objDevice = m_alDevices.get(nPosition);
				Intent objAnswer = new Intent();
				// The starting intent's extras are copied first, so the asker gets back what it
				// sent; the address and name written after them replace any keys of the same name.
				if (getIntent().getExtras() != null)
					objAnswer.putExtras(getIntent().getExtras());
				objAnswer.putExtra(BluetoothState.EXTRA_DEVICE_ADDRESS, objDevice.getAddress());
				objAnswer.putExtra("devicename", objDevice.getName());
				setResult(RESULT_OK, objAnswer);
				finish();
			}
		});
		setContentView(wndList);
	}
}
