package com.bralador.pqbos.topsmartatom.bluetooth;

/**
 * Names shared by the Bluetooth device list and the form that asked for it.
 */
public final class BluetoothState {

	/** The picked device's address in the device list's answer. */
	public static final String	EXTRA_DEVICE_ADDRESS = "device_address";

	/**
	 * Only holds names and is never created.
	 */
	private BluetoothState() {
	}
}
