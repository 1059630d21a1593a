package com.bralador.pqandroid.license;

import java.util.EventListener;

/**
 * Receives the result of an app update check.
 */
public interface UpdateEventListener extends EventListener {
	/**
	 * The outcome is event.getEventType(); see UPDATE_STATUS for each value.
	 */
	void updateEventOccured(UpdateEvent event);
}
