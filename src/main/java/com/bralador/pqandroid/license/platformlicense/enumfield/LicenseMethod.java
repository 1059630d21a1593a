package com.bralador.pqandroid.license.platformlicense.enumfield;

/**
 * Service names of the licence server; BaseService sends the name encrypted as ServiceName.
 */
public enum LicenseMethod {
	NONE,
	CheckLicense,			// platform licence of this device
	InstallApplication,		// first run of the application on this device
	CheckAppLicense,		// licence of one user app (project)
	/**
	 * Used by UpdateAppManager; the reply row carries VERSION_CODE and DOWNLOAD_URL.
	 */
	CheckUpgrade,			// newest version of a product or project
	RegistMOSLicense		// registration of the device in the MOS licence table
}
