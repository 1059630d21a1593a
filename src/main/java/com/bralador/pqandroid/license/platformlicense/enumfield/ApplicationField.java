package com.bralador.pqandroid.license.platformlicense.enumfield;

/**
 * Request and reply fields of the application install registration.
 */
public enum ApplicationField {
	/**
	 * The names are also the keys of the "Application2" preferences that InstallApplication reads.
	 */
	PHONE_NUMBER,
	SERIAL_NUMBER,
	USER_NAME,
	PRODUCT_CODE,
	PRODUCT_NAME,
	PRODUCT_VERSION,
	LICENSE_PURPOSE,
	LICENSE_CHARGE,
	INSTALL_DATE,
	EXPIRY_DATE,
	LICENSE_CONTROL,
	UPGRADE_DATE
}
