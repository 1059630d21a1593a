package com.bralador.pqandroid.license.platformlicense.enumfield;

/**
 * Request fields of an upgrade check.
 */
public enum UpgradeField {
	PRODUCT_CODE,
	PROJECT_NAME,
	PROJECT_CODE,
	/**
	 * The installed versionCode as a decimal string, or 0 when it is unknown.
	 */
	VERSION_CODE,
	/**
	 * UpdateAppManager always sends "Android" here.
	 */
	DEVICE_OS
}
