package com.bralador.pqandroid.license;

import com.bralador.pqandroid.license.define.UPDATE_STATUS;

import java.util.EventObject;

/**
 * Event sent by UpdateAppManager when an app update check has finished.
 */
public class UpdateEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private UPDATE_STATUS m_eventType;

	/**
	 * The status is fixed here; unlike LicenseEvent there is no setter.
	 */
	public UpdateEvent(Object source, UPDATE_STATUS eventType) {
		super(source);
		m_eventType = eventType;
	}

	public UPDATE_STATUS getEventType() {
		return m_eventType;
	}
}
