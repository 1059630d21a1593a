package com.bralador.pqandroid.license.define;

/**
 * Outcome of an app update check, carried by an UpdateEvent.
 */
public enum UPDATE_STATUS {
	UPDATE_OK,		// the user went to the update
	UPDATE_CANCEL,	// an update exists, the user declined it
	/**
	 * Also sent when the server gives no reply at all.
	 */
	UPDATE_NONE		// no update is known
}
