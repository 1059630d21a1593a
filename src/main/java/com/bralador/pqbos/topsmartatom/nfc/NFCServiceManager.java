package com.bralador.pqbos.topsmartatom.nfc;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.util.Log;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;

import java.io.File;

/**
 * Offers the form's data over NFC: a text as an NDEF message, or a file of the project by Android
 * Beam, to a device held against this one.
 */
public class NFCServiceManager {

	private final Activity	m_objActivity;
	private final Context	m_objContext;
	private final String	m_strProjectName;

	public NFCServiceManager(Activity activity, Context context, String strProjectName) {
		m_objActivity = activity;
		m_objContext = context;
		m_strProjectName = strProjectName;
	}

	/** Null, with a message, when the device has no NFC. */
	private NfcAdapter getAdapter() {
		NfcAdapter objAdapter = NfcAdapter.getDefaultAdapter(m_objContext);
		// The message shows on every call on a device without NFC, so each offer repeats it.
		if (objAdapter == null)
			Toast.makeText(m_objContext, "NFC is not available.", Toast.LENGTH_SHORT).show();
		return objAdapter;
	}

	@SuppressWarnings("deprecation")
	public void initNfcPushMessage(String strText) {
		NfcAdapter objAdapter = getAdapter();
		if (objAdapter == null)
			return;
		// A null language code makes the record use the default locale's language.
		NdefMessage objMessage = new NdefMessage(new NdefRecord[] { NdefRecord.createTextRecord(null, strText) });
		try {
			// Runtime failures are logged and dropped, so the form goes on without the offer.
			objAdapter.setNdefPushMessage(objMessage, m_objActivity);
		} catch (RuntimeException e) {
			Log.e("NFCServiceManager", "Cannot offer the message: " + e.getMessage());
		}
	}

	/** The file is named relative to the project folder. */
	@SuppressWarnings("deprecation")
	public void initAndroidBeamService(String strFileName) {
		NfcAdapter objAdapter = getAdapter();
		if (objAdapter == null)
			return;
		File objFile = new File(FileLib.getRealFilepath(strFileName, m_strProjectName));
		// When the file is missing, the failure is only logged and no file is offered.
		if (!objFile.exists()) {
			Log.e("NFCServiceManager", "No file " + objFile);
			return;
		}
		try {
			objAdapter.setBeamPushUris(new Uri[] { Uri.fromFile(objFile) }, m_objActivity);
		} catch (RuntimeException e) {
			Log.e("NFCServiceManager", "Cannot offer the file: " + e.getMessage());
		}
	}
}
