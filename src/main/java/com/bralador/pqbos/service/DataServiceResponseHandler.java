package com.bralador.pqbos.service;

import android.util.Log;

import com.bralador.pqcore.param.DataServiceParameter;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * Reads the DataService reply, a Java-serialized DataServiceParameter.
 */
public class DataServiceResponseHandler {

	/** The reply, or null when the stream holds none. */
	public DataServiceParameter handleResponse(InputStream objStream) {
		// A stream that cannot be read or deserialized is logged and gives null, the same as a
		// reply of another type.
		try {
			Object objReply = new ObjectInputStream(new BufferedInputStream(objStream)).readObject();
			if (objReply instanceof DataServiceParameter) {
				return (DataServiceParameter) objReply;
			}
		} catch (Exception e) {
			Log.e("DataServiceResponseHandler", String.valueOf(e.getMessage()));
		}
		return null;
	}
}
