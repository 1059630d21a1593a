package com.bralador.pqandroid.license.platformlicense.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.license.platformlicense.enumfield.ApplicationField;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseMethod;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseStruct;
import com.bralador.pqandroid.license.platformlicense.helper.StringParameter;
import com.bralador.pqandroid.license.platformlicense.manager.LicenseService;
import com.bralador.pqandroid.license.platformlicense.security.LicenseFile;

import java.util.HashMap;

/**
 * Registers the first run of the application with the licence server, and reads the registration
 * LicenseFile keeps in the preferences "Application2".
 */
public class InstallApplication {

	/** Sends the registration; the server's data table, or null when refused or unanswered. */
	public JBinDataTable executeApplication(HashMap<ApplicationField, String> in_mapField) {
		// Any refusal or no-answer message is left in LicenseService.getDescription().
		LicenseService objService = new LicenseService(LicenseMethod.InstallApplication);

		return objService.executeService(StringParameter.getApplicationParameter(in_mapField));
	}

	/** The registration request, filled from the licence file. */
	public HashMap<ApplicationField, String> getApplicationFieldFromLicense() {
		// Only six fields are filled; the rest of ApplicationField is left out of the request.
		HashMap<ApplicationField, String> mapField = new HashMap<>();

		mapField.put(ApplicationField.PHONE_NUMBER, LicenseFile.getFieldValue(LicenseStruct.PHONE_NUMBER));
		mapField.put(ApplicationField.SERIAL_NUMBER, LicenseFile.getFieldValue(LicenseStruct.SERIAL_NUMBER));
		mapField.put(ApplicationField.USER_NAME, LicenseFile.getFieldValue(LicenseStruct.NAME));
		// The product code and name come from the launcher, not from the licence file.
		mapField.put(ApplicationField.PRODUCT_CODE, LauncherDefine.PRODUCT_CODE);
		mapField.put(ApplicationField.PRODUCT_NAME, LauncherDefine.PRODUCT_NAME);
		mapField.put(ApplicationField.PRODUCT_VERSION, LicenseFile.getFieldValue(LicenseStruct.VERSION));

		return mapField;
	}

	/** The registration saved after an earlier first run. */
	public HashMap<ApplicationField, String> getApplicationField() {
		Context context = ContextApplication.getInstance().getApplicationContext();
		// These are the app's private preferences; the registration must be written under this
		// same file name.
		SharedPreferences preferences = context.getSharedPreferences("Application2", Context.MODE_PRIVATE);

		HashMap<ApplicationField, String> mapField = new HashMap<>();
		for (ApplicationField oField : ApplicationField.values()) {
			// Every field is present in the result. A field never saved reads as "", so a missing
			// value cannot be told from an empty one.
			mapField.put(oField, preferences.getString(oField.toString(), ""));
		}

		return mapField;
	}
}
