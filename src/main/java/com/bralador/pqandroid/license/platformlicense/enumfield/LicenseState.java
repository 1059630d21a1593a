package com.bralador.pqandroid.license.platformlicense.enumfield;

/**
 * Verdict of a platform licence check.
 */
public enum LicenseState {
	SUCCESS,
	/**
	 * Also the answer when the server does not reply at all.
	 */
	FAILED
}
