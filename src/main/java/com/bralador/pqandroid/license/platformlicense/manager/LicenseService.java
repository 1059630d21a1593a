package com.bralador.pqandroid.license.platformlicense.manager;

import android.content.Context;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.license.platformlicense.define.LicenseDefine;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseMethod;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseState;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseStruct;
import com.bralador.pqandroid.license.platformlicense.enumfield.PlatformField;
import com.bralador.pqandroid.license.platformlicense.helper.StringParameter;
import com.bralador.pqandroid.license.platformlicense.security.LicenseFile;
import com.bralador.pqandroid.license.platformlicense.service.BaseService;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.util.HashMap;

/**
 * The platform licence: loads the licence settings and file, asks the licence server whether this
 * device may run the product, and sends every licence server request of the launcher.
 */
public class LicenseService extends BaseService {
	/**
	 * Shared by every instance and every check: it holds the last message set, and "" means none.
	 */
	private static String s_strDescription = "";

	public LicenseService(LicenseMethod licenseMethod) {
		m_licenseMethod = licenseMethod;
	}

	/**
	 * Reads the licence file afresh (nothing of an earlier check is kept). False when the file
	 * cannot be had.
	 */
	public static boolean initLicenseEnvironment() {
		// Cleared first so that a message from an earlier check is not shown for this one.
		s_strDescription = "";
		LicenseFile.clear();

		Context context = ContextApplication.getInstance().getApplicationContext();

		boolean bResult = LicenseFile.loadFile(LicenseDefine.LicenseFileName);
		if (bResult == false) {
			setDescription(context.getString(R.string.license_msg_file));
		}

		return bResult;
	}

	/**
	 * Asks the licence server for this device's licence of the product and keeps the answer in
	 * the licence file. Any refusal, missing answer or expired licence is FAILED.
	 */
	public static LicenseState isEnableLicense(String in_strProductCode, String in_strProjectName) {
		// The identity sent comes from the licence file that initLicenseEnvironment loaded.
		HashMap<PlatformField, String> mapField = LicenseFile.initPlatformCustomer(LicenseFile.getFieldValue(LicenseStruct.PHONE_NUMBER),
				LicenseFile.getFieldValue(LicenseStruct.NAME), LicenseFile.getFieldValue(LicenseStruct.LICENSE));
		mapField.put(PlatformField.PRODUCT_CODE, in_strProductCode);

		LicenseService objService = new LicenseService(LicenseMethod.CheckLicense);
		JBinDataTable objTable = objService.executeService(StringParameter.getPlatformParameter(mapField));

		if (objTable == null) {
			return LicenseState.FAILED;
		}

		// Only a server answer is written back; with no answer the file stays as it was.
		LicenseFile.updatePlatformCustomer(objTable);
		LicenseFile.setFieldValue(LicenseStruct.PROJECT_NAME, in_strProjectName);
		// The file is saved before the expiry test, so the server's answer and the run count are
		// kept even when the licence then fails.
		LicenseFile.updateRunTimeCount();
		LicenseFile.saveFile();

		// An empty purpose skips the expiry check, so such a licence passes as long as the server
		// answered.
		String strPurpose = LicenseFile.getFieldValue(LicenseStruct.PURPOSE);
		if (StringLib.isEmpty(strPurpose) == false
				&& LicenseFile.checkExpiryDate(TypeX.toInt(strPurpose), LicenseFile.getFieldValue(LicenseStruct.EXP_DATE)) == false) {
			setDescription(ContextApplication.getInstance().getApplicationContext().getString(R.string.license_msg_expired));
			return LicenseState.FAILED;
		}

		return LicenseState.SUCCESS;
	}

	/**
	 * The registration of this application on the device (first run asks the server).
	 */
	public static LicenseState isEnableAppLicense() {
		return LicenseFile.checkInstallApplication() ? LicenseState.SUCCESS : LicenseState.FAILED;
	}

	/**
	 * Sends this service's request; the server's raw (encrypted) reply, or "" without one.
	 */
	public String requestService(String in_strParameter) {
		String strResult = "";
		String strURL = getServiceURL();

		// Without a URL nothing is sent, and the call counts as no answer.
		if (strURL != null) {
			// The parameter string is appended to the URL unchanged.
			strResult = HttpLib.executeHttp(strURL + in_strParameter, "");
		}

		if (StringLib.isEmpty(strResult)) {
			setDescription(ContextApplication.getInstance().getApplicationContext().getString(R.string.license_msg_no_answer));
		}

		return strResult;
	}

	/**
	 * Sends this service's request; the reply's data table, or null when refused or unanswered.
	 */
	public JBinDataTable executeService(String in_strParameter) {
		String strResult = requestService(in_strParameter);

		if (StringLib.isEmpty(strResult)) {
			return null;
		}

		// Cleared so that a message set by responseParser can be told apart from one left by an
		// earlier request.
		s_strDescription = "";
		JBinDataTable objTable = responseParser(strResult);

		// The generic refusal message is set only when the parser gave none of its own.
		if (objTable == null && StringLib.isEmpty(s_strDescription)) {
			setDescription(ContextApplication.getInstance().getApplicationContext().getString(R.string.license_msg_refused));
		}

		return objTable;
	}

	public static String getDescription() {
		return s_strDescription;
	}

	public static void setDescription(String in_strDescription) {
		// null is stored as "", so getDescription never returns null.
		s_strDescription = in_strDescription == null ? "" : in_strDescription;
	}
}
