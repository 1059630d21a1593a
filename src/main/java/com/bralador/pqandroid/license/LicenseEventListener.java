package com.bralador.pqandroid.license;

import java.util.EventListener;

/**
 * Receives the result of an app licence check.
 */
public interface LicenseEventListener extends EventListener {
	/**
	 * The verdict is licenseEvent.getEventType(), which is LICENSE_FAIL unless the sender set it.
	 */
	void licenseEventOccured(LicenseEvent licenseEvent);
}
