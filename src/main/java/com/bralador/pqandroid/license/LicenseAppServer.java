package com.bralador.pqandroid.license;

import android.app.Activity;
import android.util.Log;

import com.bralador.lib.library.XmlLib;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseMethod;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseStruct;
import com.bralador.pqandroid.license.platformlicense.enumfield.PlatformField;
import com.bralador.pqandroid.license.platformlicense.helper.StringParameter;
import com.bralador.pqandroid.license.platformlicense.manager.LicenseService;
import com.bralador.pqandroid.license.platformlicense.security.LicenseFile;
import com.bralador.pqbos.library.AES128Cipher;
import com.bralador.pqcore.library.StringLib;

import org.w3c.dom.Document;

import java.util.HashMap;

/**
 * Registers this device in the licence server's MOS licence table and reads the values of the
 * server's replies (/Response/Result, /Response/S01, ...).
 */
public class LicenseAppServer {

	// The device fields come from LicenseFile.initPlatformCustomer, which reads them itself.
	public LicenseAppServer(Activity activity) {
	}

	/** The decrypted reply of the registration, or "" without one. */
	public String registMOSLicenseTable() {
		// Arguments are in the order phone number, name, licence.
		HashMap<PlatformField, String> mapField = LicenseFile.initPlatformCustomer(LicenseFile.getFieldValue(LicenseStruct.PHONE_NUMBER),
				LicenseFile.getFieldValue(LicenseStruct.NAME), LicenseFile.getFieldValue(LicenseStruct.LICENSE));

		String strResult = new LicenseService(LicenseMethod.RegistMOSLicense).requestService(StringParameter.getPlatformParameter(mapField));
		// An empty reply gives "" without an attempt to decrypt it.
		if (StringLib.isEmpty(strResult)) {
			return "";
		}

		try {
			// The reply arrives AES-encrypted. Any decryption failure is logged and gives "".
			return AES128Cipher.AES_Decrypt(strResult);
		}
		catch (Exception e) {
			Log.e("LicenseAppServer", "The MOS reply cannot be read");
			return "";
		}
	}

	/** The text of /Response/&lt;key&gt; in a decrypted reply, "" when it is missing. */
	public String getResultValue(String in_strResult, String in_strKey) {
		// A parse failure, a missing document and a missing node all give "".
		String strValue = "";

		try {
			Document doc = XmlLib.loadXmlDocument(in_strResult);
			if (doc != null) {
				// The key is the last path step, for example "Result" gives "/Response/Result".
				strValue = XmlLib.getExpressionNodeValue(doc, "/Response/" + in_strKey);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// A null node value from XmlLib is turned into "".
		return strValue == null ? "" : strValue;
	}
}
