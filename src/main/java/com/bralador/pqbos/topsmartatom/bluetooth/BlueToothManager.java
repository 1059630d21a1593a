/*
 * Opens one Bluetooth RFCOMM link under the SPP_UUID service record, either by listening or by
 * connecting, each on a new thread. Once a socket opens, opened() keeps it and its output stream,
 * then blocks that thread reading UTF-8 lines. Every listener call is posted to the main looper,
 * so callbacks run in order on the UI thread. writeSppData works only while m_objOut is set,
 * between opened() and the end of the read loop. Closing the socket ends the read loop, which then
 * posts onDisconnected.
 */
package com.bralador.pqbos.topsmartatom.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A classic Bluetooth serial (SPP) link: it waits for a device to connect or connects to one, then
 * sends text and hands each line received to its listener on the main thread.
 */
@SuppressLint("MissingPermission")
public class BlueToothManager {

	/** Told of the link's state and of each line received. */
	public interface Listener {
		void onConnected(String strDeviceName);

		void onReceived(String strLine);

		void onDisconnected();
	}

	/**
	 * Server and client use the same service UUID, so a peer must use it too to be matched.
	 */
	private static final UUID	SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final Listener		m_objListener;
	private final Handler		m_objHandler = new Handler(Looper.getMainLooper());
	private BluetoothSocket		m_objSocket;
	private OutputStream		m_objOut;

	public BlueToothManager(Listener objListener) {
		m_objListener = objListener;
	}

	/** Waits on its own thread for one device to connect. */
	public void startSppServer() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BluetoothServerSocket objServer = BluetoothAdapter.getDefaultAdapter().listenUsingRfcommWithServiceRecord("SPP", SPP_UUID);
					BluetoothSocket objSocket = objServer.accept();
					// Closing the server socket after the first accept allows only one connection;
					// startSppServer must run again to accept another.
					objServer.close();
					// opened() blocks here in its read loop, so this thread lasts as long as the
					// link.
					opened(objSocket);
				} catch (IOException | RuntimeException e) {
					Log.e("BlueToothManager", "No device connected: " + e.getMessage());
				}
			}
		}).start();
	}

	public void connect(String strAddress) {
		connectSppClient(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(strAddress));
	}

	public void connectSppClient(final BluetoothDevice objDevice) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Discovery is cancelled first because a running scan slows connect().
					BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
					BluetoothSocket objSocket = objDevice.createRfcommSocketToServiceRecord(SPP_UUID);
					objSocket.connect();
					opened(objSocket);
				} catch (IOException | RuntimeException e) {
					Log.e("BlueToothManager", "Cannot connect to " + objDevice.getAddress() + ": " + e.getMessage());
				}
			}
		}).start();
	}

	/** A line of text; false when no device is connected. */
	public boolean writeSppData(String strData) {
		if (m_objOut == null)
			return false;
		try {
			// A newline ends each message, so a peer reading lines, as opened() does, gets one
			// line per call; text that contains a newline arrives as several lines.
			m_objOut.write((strData + "\n").getBytes(StandardCharsets.UTF_8));
			m_objOut.flush();
			return true;
		} catch (IOException e) {
			Log.e("BlueToothManager", "Cannot send: " + e.getMessage());
			return false;
		}
	}

	public void close() {
		try {
			if (m_objSocket != null)
				m_objSocket.close();
		} catch (IOException e) {
			Log.e("BlueToothManager", "Cannot close: " + e.getMessage());
		}
	}

	/** Reads lines until the link drops. */
	private void opened(BluetoothSocket objSocket) throws IOException {
		m_objSocket = objSocket;
		m_objOut = objSocket.getOutputStream();
		final String strName = objSocket.getRemoteDevice().getName();
		post(new Runnable() { public void run() { m_objListener.onConnected(strName); } });
		BufferedReader objIn = new BufferedReader(new InputStreamReader(objSocket.getInputStream(), StandardCharsets.UTF_8));
		try {
			String strLine;
			while ((strLine = objIn.readLine()) != null) {
				// Copied to a final local so each posted runnable keeps its own line.
				final String strReceived = strLine;
				post(new Runnable() { public void run() { m_objListener.onReceived(strReceived); } });
			}
		} catch (IOException e) {
			Log.i("BlueToothManager", "Link closed: " + e.getMessage());
		}
		// Cleared when the link drops, so later writeSppData calls return false.
		m_objOut = null;
		post(new Runnable() { public void run() { m_objListener.onDisconnected(); } });
	}

	private void post(Runnable objRun) {
		m_objHandler.post(objRun);
	}
}
