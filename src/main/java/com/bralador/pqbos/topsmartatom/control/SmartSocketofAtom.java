/*
 * Connects to a TCP host and exchanges newline-ended UTF-8 text lines with it. connect closes any
 * earlier socket and starts a new thread. That thread connects with a ten-second timeout, then
 * reads lines until the stream ends or fails. Each line is posted to the main thread, where it
 * becomes the shown text and goes to the atom's onReceived. send queues writes on one
 * single-thread executor, so lines go out off the main thread and in call order. m_objSocket holds
 * the current socket, and the reader thread clears it only while it still points to the reader's
 * own socket.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import com.bralador.pqbos.topsmartatom.SmartSocketAtom;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * View of a socket atom: it shows the connection's state and the last line received. The socket
 * is read on its own thread; lines go back to the atom on the main thread.
 */
public class SmartSocketofAtom extends TextView {

	private final SmartSocketAtom	m_objAtom;
	private final Handler			m_objHandler = new Handler(Looper.getMainLooper());
	/**
	 * One worker for all writes keeps lines in the order send was called, and writes never block
	 * the main thread.
	 */
	private final ExecutorService	m_objWriter = Executors.newSingleThreadExecutor();
	private Socket					m_objSocket;

	public SmartSocketofAtom(Context context, SmartSocketAtom objAtom) {
		super(context);
		m_objAtom = objAtom;
		setText("Not connected");
	}

	public void connect(final String strHost, final int nPort) {
		// Closing the old socket makes its reader thread's blocked readLine throw, so that thread
		// ends.
		socketClose();
		setText("Connecting to " + strHost + ":" + nPort);
		// Kept in a local so the thread keeps using its own socket after m_objSocket moves on to a
		// newer one.
		final Socket objSocket = new Socket();
		m_objSocket = objSocket;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Timeout in milliseconds; a host that does not answer within 10 s lands in
					// the IOException below, and the view shows "Not connected".
					objSocket.connect(new InetSocketAddress(strHost, nPort), 10000);
					show("Connected to " + strHost + ":" + nPort);
					BufferedReader objIn = new BufferedReader(new InputStreamReader(objSocket.getInputStream(), StandardCharsets.UTF_8));
					String strLine;
					while ((strLine = objIn.readLine()) != null) {
						final String strReceived = strLine;
						m_objHandler.post(new Runnable() {
							@Override
							public void run() {
								setText(strReceived);
								m_objAtom.onReceived(strReceived);
							}
						});
					}
				} catch (IOException e) {
					// Also reached when socketClose or a newer connect closes the socket while
					// readLine waits.
					Log.i("SmartSocketofAtom", "Socket ended: " + e.getMessage());
				}
				try {
					objSocket.close();
				} catch (IOException e) {
					Log.e("SmartSocketofAtom", "Cannot close: " + e.getMessage());
				}
				m_objHandler.post(new Runnable() {
					@Override
					public void run() {
						// The check keeps a socket set by a later connect from being cleared by
						// this older thread.
						if (m_objSocket == objSocket)
							m_objSocket = null;
					}
				});
				show("Not connected");
			}
		}).start();
	}

	/** False when there is no connection. */
	public boolean send(final String strLine) {
		final Socket objSocket = m_objSocket;
		// isConnected stays true after a socket is closed, so isClosed is checked as well.
		if (objSocket == null || objSocket.isClosed() || !objSocket.isConnected())
			return false;
		m_objWriter.execute(new Runnable() {
			@Override
			public void run() {
				try {
					OutputStream objOut = objSocket.getOutputStream();
					objOut.write((strLine + "\n").getBytes(StandardCharsets.UTF_8));
					objOut.flush();
				} catch (IOException e) {
					Log.e("SmartSocketofAtom", "Cannot send: " + e.getMessage());
				}
			}
		});
		// True only means the line was queued; a write that fails is logged and not reported back.
		return true;
	}

	public void socketClose() {
		if (m_objSocket == null)
			return;
		try {
			m_objSocket.close();
		} catch (IOException e) {
			Log.e("SmartSocketofAtom", "Cannot close: " + e.getMessage());
		}
		m_objSocket = null;
	}

	private void show(final String strState) {
		m_objHandler.post(new Runnable() {
			@Override
			public void run() {
				setText(strState);
			}
		});
	}
}
