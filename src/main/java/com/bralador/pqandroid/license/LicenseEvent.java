package com.bralador.pqandroid.license;

import com.bralador.pqandroid.license.define.LICENSE_STATUS;

import java.util.EventObject;

/**
 * Event sent by LicenseAppManager when an app licence check has finished.
 */
public class LicenseEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private LICENSE_STATUS m_eventType = LICENSE_STATUS.LICENSE_FAIL;

	/**
	 * The type stays LICENSE_FAIL until setEventType is called, so an event sent without a verdict
	 * reads as a failure.
	 */
	public LicenseEvent(Object source) {
		super(source);
	}

	public LICENSE_STATUS getEventType() {
		return m_eventType;
	}

	public void setEventType(LICENSE_STATUS eventType) {
		m_eventType = eventType;
	}
}
