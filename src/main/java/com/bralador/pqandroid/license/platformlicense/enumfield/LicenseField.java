package com.bralador.pqandroid.license.platformlicense.enumfield;

/**
 * Request fields of an app (project) licence check.
 */
public enum LicenseField {
	LICENSE_NUMBER,
	PROJECT_NAME,
	PROJECT_CODE,
	DEVICE_ID,
	VALID_CODE
}
