package com.bralador.pqandroid.license.platformlicense.define;

/**
 * Settings of the licence server and the licence file.
 */
public class LicenseDefine {
	public static String ServerURL = "https://license.example/LicenseServer/LicenseService.do";
	public static String ServerURLJP = "https://license.example/LicenseServerJp/LicenseService.do";
	// "" or "0" selects ServerURL, any other code ServerURLJP
	public static String countryCode = "0";

	/**
	 * The name handed to LicenseFile.loadFile by LicenseService.initLicenseEnvironment.
	 */
	public static final String LicenseFileName = "KCSSEAN";
	/**
	 * Dates are eight digits: year, then month, then day.
	 */
	public static final String DateFormat = "yyyyMMdd";
}
