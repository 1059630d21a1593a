/*
 * Serializes one of four field maps into a query-string fragment of name=value pairs, named by
 * each enum constant's string form. Each get*Parameter method walks its enum in declaration order
 * and skips fields whose value StringLib reports empty. It hands each remaining pair to
 * setParameter, which AES-encrypts and URL-encodes the value and appends it to the StringBuffer
 * that all pairs share.
 */
package com.bralador.pqandroid.license.platformlicense.helper;

import com.bralador.pqandroid.license.platformlicense.enumfield.ApplicationField;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseField;
import com.bralador.pqandroid.license.platformlicense.enumfield.PlatformField;
import com.bralador.pqandroid.license.platformlicense.enumfield.UpgradeField;
import com.bralador.pqbos.library.AES128Cipher;
import com.bralador.pqcore.library.StringLib;

import java.net.URLEncoder;
import java.util.HashMap;

public class StringParameter
{
	public static String getApplicationParameter(HashMap<ApplicationField,String> in_oApplicationField)
	{
		StringBuffer stringBuffer = new StringBuffer();

		// Iterating the enum rather than the map fixes the pair order to declaration order,
		// whatever order the HashMap keeps its keys in.
		for (ApplicationField oApplicationField : ApplicationField.values())
		{
			String strFieldName = oApplicationField.toString();

			String strFieldValue = in_oApplicationField.get(oApplicationField);

			if (StringLib.isEmpty(strFieldValue))
			{
				continue;
			}

			setParameter(strFieldName, strFieldValue, stringBuffer);
		}

		return stringBuffer.toString();
	}
	public static String getPlatformParameter(HashMap<PlatformField,String> in_oPlatformField)
	{
		StringBuffer stringBuffer = new StringBuffer();

		for (PlatformField oPlatformField : PlatformField.values())
		{
			String strFieldName = oPlatformField.toString();

			String strFieldValue = in_oPlatformField.get(oPlatformField);

			if (StringLib.isEmpty(strFieldValue))
			{
				continue;
			}

			setParameter(strFieldName, strFieldValue, stringBuffer);
		}

		return stringBuffer.toString();
	}
	public static String getLicenseParameter(HashMap<LicenseField,String> in_oLicenseField)
	{
		StringBuffer stringBuffer = new StringBuffer();

		for (LicenseField oLicenseField : LicenseField.values())
		{
			String strFieldName = oLicenseField.toString();

			String strFieldValue = in_oLicenseField.get(oLicenseField);

			if (StringLib.isEmpty(strFieldValue))
			{
				continue;
			}

			setParameter(strFieldName, strFieldValue, stringBuffer);
		}

		return stringBuffer.toString();
	}

	public static String getUpgradeParameter(HashMap<UpgradeField,String> in_oUpgradeField ) {
		StringBuffer stringBuffer = new StringBuffer();

		for (UpgradeField oUpgradeField: UpgradeField.values())
		{
			String strFieldName = oUpgradeField.toString();

			String strFieldValue = in_oUpgradeField.get(oUpgradeField);

			if (StringLib.isEmpty(strFieldValue))
			{
				continue;
			}

			setParameter(strFieldName, strFieldValue, stringBuffer);
		}

		return stringBuffer.toString();
	}

	/**
	 * Appends "&name=value", where value is the AES ciphertext of the input, URL-encoded as UTF-8;
	 * a null or empty input becomes an empty value, giving "&name=".
	 */
	public static void setParameter(String in_strFieldName, String in_strValue, StringBuffer in_stringBuffer)
	{
		try
		{
			String strTmp = "";

			String strValue = in_strValue;
			if ( strValue != null && !strValue.equals("") )
			{
				strValue = AES128Cipher.AES_Encrypt(strValue);
			}
			else
			{
				strValue = "";
			}

			strTmp = String.format("%s=%s", in_strFieldName, URLEncoder.encode(strValue, "UTF-8"));

			// The formatted pair always contains "=", so it is never empty and every pair, the
			// first included, gets a leading "&"; for example, fields A="x" then B="y" give
			// "&A=<enc x>&B=<enc y>".
			if(strTmp.isEmpty())
			{
				in_stringBuffer.append(strTmp);
			}
			else
			{
				in_stringBuffer.append("&").append(strTmp);
			}
		}
		catch (Exception oException)
		{
			// If encryption or encoding throws, the exception is only printed and nothing is
			// appended, so that field drops out of the result without any error reaching the
			// caller.
			oException.printStackTrace();
		}
	}
}
