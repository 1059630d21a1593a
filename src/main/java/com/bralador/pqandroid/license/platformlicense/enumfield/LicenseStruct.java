package com.bralador.pqandroid.license.platformlicense.enumfield;

/**
 * Fields of the licence file (one XML element each under /License).
 */
public enum LicenseStruct {
	LICENSE,
	CUSTOMER_ID,
	PHONE_NUMBER,
	SERIAL_NUMBER,
	PRODUCT,
	VERSION,
	ITEM_SPEC,
	CPU_CORE,
	MAX_USER,
	/**
	 * Written by LicenseService.isEnableLicense with the name of the project being started.
	 */
	PROJECT_NAME,
	/**
	 * Holds a LicensePurpose number; when it is empty the expiry check is skipped.
	 */
	PURPOSE,
	CHARGE,
	NAME,
	MAC_ADDR,
	INST_DATE,
	EXP_DATE,
	CYCTIME,
	LICENSE_CONTROL,
	RUNTIME
}
