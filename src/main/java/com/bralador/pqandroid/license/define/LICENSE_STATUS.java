package com.bralador.pqandroid.license.define;

/**
 * Outcome of an app licence check, carried by a LicenseEvent.
 */
public enum LICENSE_STATUS {
	LICENSE_OK,
	/**
	 * Also the default of a LicenseEvent whose type was never set.
	 */
	LICENSE_FAIL
}
