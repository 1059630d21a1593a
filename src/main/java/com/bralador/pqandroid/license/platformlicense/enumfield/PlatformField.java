package com.bralador.pqandroid.license.platformlicense.enumfield;

/**
 * Request and reply fields of the platform licence check.
 */
public enum PlatformField {
	LICENSE_NUMBER,
	CUSTOMER_ID,
	PHONE_NUMBER,
	SERIAL_NUMBER,
	USER_NAME,
	/**
	 * Put by LicenseService.isEnableLicense, not read from the licence file.
	 */
	PRODUCT_CODE,
	PRODUCT_NAME,
	PRODUCT_VERSION,
	DEVICE_OS,
	DEVICE_TYPE,
	DEVICE_ID,
	INSTALL_LOCATION,
	PUSH_TOKEN,
	LICENSE_PURPOSE,
	LICENSE_CHARGE,
	INSTALL_DATE,
	EXPIRY_DATE,
	LICENSE_CONTROL
}
