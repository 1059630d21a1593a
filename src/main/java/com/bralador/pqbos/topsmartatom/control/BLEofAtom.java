/*
 * Connects to a Bluetooth LE device by address and carries text both ways over one characteristic.
 * connect drops any earlier connection and opens a GATT connection. On connecting, the callback
 * tells the view and starts service discovery. Discovery finds the characteristic whose UUID the
 * atom's attributes hold and turns on its notifications. Each notification is decoded as UTF-8 and
 * passed to onReceived. All callbacks reach the inherited view methods through post, so text and
 * script updates run on the view's thread. send writes UTF-8 text to the found characteristic, and
 * close releases the GATT connection.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import com.bralador.pqbos.topsmartatom.BlueTooth;
import com.bralador.pqbos.topsmartatom.BlueToothAttrib;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * View of a Bluetooth atom over Bluetooth LE: it connects to the picked device, listens to the
 * characteristic the atom names and writes text to it.
 */
@SuppressLint("MissingPermission")
public class BLEofAtom extends BlueToothofAtom {

	/**
	 * The descriptor on the found characteristic whose value is set to enable notifications.
	 */
	private static final UUID	CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private BluetoothGatt					m_objGatt;
	/**
	 * Set by service discovery and cleared on disconnect; send does nothing while it is null.
	 */
	private BluetoothGattCharacteristic		m_objCharacteristic;

	public BLEofAtom(Context context, BlueTooth objAtom) {
		super(context, objAtom);
	}

	public void connect(final String strName, String strAddress) {
		// Closing first means a second connect replaces the earlier GATT connection instead of
		// leaving it open.
		close();
		m_objGatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(strAddress).connectGatt(getContext(), false, new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt objGatt, int nStatus, int nNewState) {
				if (nNewState == BluetoothProfile.STATE_CONNECTED) {
					post(new Runnable() { public void run() { onConnected(strName); } });
					objGatt.discoverServices();
				} else if (nNewState == BluetoothProfile.STATE_DISCONNECTED) {
					m_objCharacteristic = null;
					post(new Runnable() { public void run() { onDisconnected(); } });
				}
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt objGatt, int nStatus) {
				UUID objUuid;
				try {
					// UUID.fromString throws IllegalArgumentException on text that is not a UUID;
					// then no characteristic is picked and send stays a no-op.
					objUuid = UUID.fromString(((BlueToothAttrib) m_objAtom.getAttrib()).getStrBluetoothUUID());
				} catch (IllegalArgumentException e) {
					Log.e("BLEofAtom", "No characteristic UUID set");
					return;
				}
				// The first service holding the characteristic wins, and the loop returns without
				// searching the rest.
				for (BluetoothGattService objService : objGatt.getServices()) {
					BluetoothGattCharacteristic objFound = objService.getCharacteristic(objUuid);
					if (objFound == null)
						continue;
					m_objCharacteristic = objFound;
					// This only switches notifications on locally; writing the descriptor below
					// also asks the device to send them.
					objGatt.setCharacteristicNotification(objFound, true);
					BluetoothGattDescriptor objConfig = objFound.getDescriptor(CLIENT_CONFIG);
					if (objConfig != null) {
						objConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
						objGatt.writeDescriptor(objConfig);
					}
					return;
				}
			}

			@Override
			public void onCharacteristicChanged(BluetoothGatt objGatt, BluetoothGattCharacteristic objChanged) {
				// The bytes are decoded here and only the text is posted, so onReceived runs on
				// the view's thread.
				final String strData = new String(objChanged.getValue(), StandardCharsets.UTF_8);
				post(new Runnable() { public void run() { onReceived(strData); } });
			}
		});
	}

	@Override
	public void send(String strData) {
		if (m_objGatt == null || m_objCharacteristic == null)
			return;
		m_objCharacteristic.setValue(strData.getBytes(StandardCharsets.UTF_8));
		m_objGatt.writeCharacteristic(m_objCharacteristic);
	}

	@Override
	public void close() {
		if (m_objGatt != null) {
			m_objGatt.close();
			m_objGatt = null;
		}
	}
}
