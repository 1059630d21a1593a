package com.bralador.pqcore.library;

import android.os.Message;

/**
 * Makes the handler messages the document passes to its listeners.
 */
public class MessageLib {

	public static Message getMesage(int nWhat) {
		// A new Message each time, not one taken from the system pool.
		Message objMessage = new Message();
		objMessage.what = nWhat;
		return objMessage;
	}

	public static Message getMesage(int nWhat, Object objData) {
		Message objMessage = getMesage(nWhat);
		objMessage.obj = objData;
		return objMessage;
	}
}
