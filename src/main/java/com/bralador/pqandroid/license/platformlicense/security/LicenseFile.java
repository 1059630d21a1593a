/*
 * Keeps the license state in static fields and moves it between an encrypted XML file, the
 * server's result tables and SharedPreferences. loadFile fixes the file path on first use, writes
 * a blank file if none exists, and decrypts each /License/<tag> element into m_mapField.
 * updatePlatformCustomer and the setters change that map in memory, and saveFile encrypts it and
 * writes it back. checkInstallApplication fills m_AppField from a server call on the first
 * successful run and from stored data afterwards, then judges expiry. loadFile must run before
 * anything writes to m_mapField, and clear resets the state.
 */
package com.bralador.pqandroid.license.platformlicense.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.common.db.helper.JBinDataTableHelper;
import com.bralador.lib.library.DateLib;
import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.XmlLib;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.license.platformlicense.define.LicenseDefine;
import com.bralador.pqandroid.license.platformlicense.enumfield.ApplicationField;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicensePurpose;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseStruct;
import com.bralador.pqandroid.license.platformlicense.enumfield.PlatformField;
import com.bralador.pqandroid.license.platformlicense.service.InstallApplication;
import com.bralador.pqbos.library.AES128Cipher;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.FileReader;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class LicenseFile
{
	/**
	 * Full path of the .dat file; set once by initLicenseFile or deleteLicenseFile and reused
	 * until clear sets it to null.
	 */
	private static String m_strLicenseFile = "";
	/**
	 * Directory part of the path; loadFile resets it to the external files directory on every
	 * call.
	 */
	private static String m_strLicenseFileRoot = "";
	/**
	 * Decrypted license values keyed by tag; null until loadFile runs, so setFieldValue and
	 * updatePlatformCustomer throw if called before then.
	 */
	private static HashMap<LicenseStruct, String> m_mapField;
	/**
	 * Application fields from the install check; replaced as a whole by updateInstallApplication,
	 * checkInstallApplication or setAppFieldMap.
	 */
	private static HashMap<ApplicationField, String> m_AppField;

	/**
	 * Returns true only when the file exists and every tag was read and decrypted; any exception,
	 * including one part-way through the loop, gives false and leaves m_mapField partly filled.
	 */
	public static boolean loadFile(String in_strLicense)
	{
		boolean bReturn = false;

		m_strLicenseFileRoot = ContextApplication.getInstance().getApplicationContext().getExternalFilesDir(null).getPath();

		// A fresh map must exist before initLicenseFile, which fills it with blanks and saves it
		// when the file is missing.
		m_mapField = new HashMap<>();

		try
		{
			initLicenseFile(in_strLicense);

			File objFile = new File(m_strLicenseFile);

			// initLicenseFile has already written a blank file if none was there, so this branch
			// normally runs, and a first load reads back empty values for every tag.
			if (objFile.exists())
			{
				InputSource objInputSource = new InputSource(new FileReader(m_strLicenseFile));

				DocumentBuilderFactory objBuilderFactory = DocumentBuilderFactory.newInstance();

				DocumentBuilder objBuilder = objBuilderFactory.newDocumentBuilder();

				Document objDocument = objBuilder.parse(objInputSource);

				for (LicenseStruct oLicenseStruct : LicenseStruct.values())
				{
					// Each LicenseStruct constant names a child of the License root, for example
					// /License/RUNTIME; empty values are stored as they are, without decryption.
					String strValue = XmlLib.getExpressionNodeValue(objDocument, "/License/" + oLicenseStruct.toString().trim()).trim();

					if (!StringLib.isEmpty(strValue))
					{
						strValue = AES128Cipher.AES_Decrypt(strValue);
					}

					m_mapField.put(oLicenseStruct, strValue);
				}

				bReturn = true;
			}
		}
		catch (Exception oException)
		{
			oException.printStackTrace();
		}

		return bReturn;
	}

	/**
	 * Builds the path only when none is cached, so "ABC" gives <root>/ABC.dat; later calls with
	 * another name keep the first path until clear runs.
	 */
	private static void initLicenseFile(String in_strLicense)
	{
		if (m_strLicenseFile == null || StringLib.isEmpty(m_strLicenseFile))
		{
			String strLicense = String.format("%s.dat", in_strLicense);

			m_strLicenseFile = m_strLicenseFileRoot + "/" + strLicense;

			File objFile = new File(m_strLicenseFile);

			if (!objFile.exists())
			{
				// The blank map has to be filled before saveFile, which reads every tag from
				// m_mapField.
				initLicenseStruct();

				LicenseFile.saveFile();
			}
		}
	}

	private static void initLicenseStruct()
	{
		for (LicenseStruct oLicenseStruct : LicenseStruct.values())
		{
			m_mapField.put(oLicenseStruct, "");
		}
	}

	/**
	 * Writes every LicenseStruct tag under one License element and encrypts non-empty values, so
	 * an empty value is still written as an empty element; returns false if any step throws.
	 */
	public static boolean saveFile()
	{
		boolean bReturn = false;

		try
		{
			Document objDocument = XmlLib.createXmlDocument();

			Node objNode = XmlLib.createChild(objDocument, "License");

			for (LicenseStruct oLicenseStruct : LicenseStruct.values())
			{
				String strTag = oLicenseStruct.toString();

				String strValue = m_mapField.get(oLicenseStruct);

				if (StringLib.isEmpty(strValue))
				{
					strValue = "";
				}
				else
				{
					strValue = AES128Cipher.AES_Encrypt(strValue);
				}

				XmlLib.createChildWithValue(objNode, strTag, strValue);
			}

			File objFile = new File(m_strLicenseFile);

			XmlLib.saveXmlFile(objDocument, objFile);

			bReturn = true;
		}
		catch (Exception oException)
		{
			oException.printStackTrace();
		}

		return bReturn;
	}

	/***
	 * 애플리케이션에 설치되었는지 확인한다.
	 * @return  true : 설치, false : 미설치
	 */
	public static boolean checkInstallApplication() {

		boolean bReturn = false;

		Context context = ContextApplication.getInstance().getApplicationContext();

		SharedPreferences preferences = context.getSharedPreferences("Application2", Context.MODE_PRIVATE);

		// The "RunTime" flag in the "Application2" preferences records whether the server install
		// call has already succeeded.
		boolean bAPPAlreadyRun = preferences.getBoolean("RunTime", false);

		if(!bAPPAlreadyRun) {
			InstallApplication oAPP = new InstallApplication();

			// On first run the install fields come from the server; only a non-null result is
			// copied into m_AppField, persisted and marked as run.
			JBinDataTable result = oAPP.executeApplication(oAPP.getApplicationFieldFromLicense());

			if (result != null) {
				updateInstallApplication(result);

				saveApplicationField();

				setAlreadyRun(preferences, true);
			} else {
				// Leaving the flag false makes the next call try the server again; m_AppField
				// keeps whatever it held, so if it is still null the method returns false.
				setAlreadyRun(preferences, false);
			}
		}
		else {
			// 애플리케이션이 설치된 경우는 저장된 데이터를 읽어서 사용한다.
			m_AppField = new InstallApplication().getApplicationField();
		}

		// Without application fields the result stays false; with an empty purpose no expiry check
		// is made and the result is true.
		if(m_AppField != null) {

			String strValue = m_AppField.get(ApplicationField.LICENSE_PURPOSE);

			if (StringLib.isEmpty(strValue)) {
				bReturn = true;
			} else {
				bReturn = checkExpiryDate(Integer.parseInt(m_AppField.get(ApplicationField.LICENSE_PURPOSE))
						, m_AppField.get(ApplicationField.EXPIRY_DATE));
			}
		}

		return bReturn;
	}

	/***
	 * 라이센스 만료 체크
	 * @param in_strExpiryDate 라이센스 만료 일자
	 * @return  true : 만료 안됨, false : 만료됨
	 */
	public static boolean checkExpiryDate(int in_iLPurpose, String in_strExpiryDate)
	{
		boolean bReturn = false;

		try
		{
			Date dateExpiry;

			LicensePurpose oLicensePurpose = getPurpose(in_iLPurpose);

			switch (oLicensePurpose)
			{
				case INSTALLMENT_SALE:
				case RENTAL_SALE:
				case FREE_APP:
				case TRIAL:
					// The expiry string is parsed with LicenseDefine.DateFormat, the same format
					// updatePlatformCustomer uses to stamp CYCTIME.
					dateExpiry = DateLib.getStringToDate(in_strExpiryDate, LicenseDefine.DateFormat.toString());

					Date today = new Date();
					Log.d("checkExpiryDate", "strExpiryDate : " + in_strExpiryDate + " dateExpiry : " + dateExpiry + " isBeforeDay : " + DateLib.isBeforeDay(today, dateExpiry));

					if (!DateLib.isBeforeDay(new Date(), dateExpiry))
					{
						// dateExpiry 가 new Date 보다 과거인 경우 : false
						return bReturn;
					}
					break;
			}

			bReturn = true;
		}
		catch (Exception oException)
		{
			oException.printStackTrace();
		}

		return bReturn;
	}

	/**
	 * Linear search over the enum comparing getValue; returns null when nothing matches.
	 */
	private static LicensePurpose getPurpose(int in_iLPurpose) {

		for (LicensePurpose oLicensePurpose : LicensePurpose.values())
			if (in_iLPurpose == oLicensePurpose.getValue())
				return oLicensePurpose;

		return null;
	}

	/**
	 * Returns false only when an exception is thrown; a missing file, or a delete that does not
	 * succeed, still gives true.
	 */
	public static boolean deleteLicenseFile()
	{
		boolean bReturn = true;

		try
		{
			// With no cached path, the file is looked for under the engine deploy path with a
			// fixed name, and that path stays in the static fields, so a later loadFile reuses it
			// rather than the external files path.
			if (m_strLicenseFile == null || StringLib.isEmpty(m_strLicenseFile))
			{
				m_strLicenseFileRoot = FileLib.getEngineDeployPath();

				String strLicense = String.format("%s.dat", "KCSSEAN");

				m_strLicenseFile = m_strLicenseFileRoot + "/" + strLicense;

				File objFile = new File(m_strLicenseFile);

				if (objFile.exists())
				{
					objFile.delete();
				}
			}
			else
			{
				File objFile = new File(m_strLicenseFile);
				if (objFile.exists())
				{
					objFile.delete();
				}
			}

		}
		catch (Exception oException)
		{
			oException.printStackTrace();

			bReturn = false;
		}

		return bReturn;
	}

	/**
	 * Reads row 0 of the result table by column names equal to each ApplicationField's string form
	 * and replaces m_AppField with a new map; nothing is persisted here, which
	 * checkInstallApplication does next through saveApplicationField.
	 */
	public static void updateInstallApplication(JBinDataTable in_objDataTable)
	{
		m_AppField = new HashMap<>();
		m_AppField.put(ApplicationField.PHONE_NUMBER, JBinDataTableHelper.getValue(in_objDataTable, 0, ApplicationField.PHONE_NUMBER.toString()));
		m_AppField.put(ApplicationField.SERIAL_NUMBER, JBinDataTableHelper.getValue(in_objDataTable, 0, ApplicationField.SERIAL_NUMBER.toString()));
		m_AppField.put(ApplicationField.USER_NAME, JBinDataTableHelper.getValue(in_objDataTable, 0, ApplicationField.USER_NAME.toString()));
		m_AppField.put(ApplicationField.PRODUCT_CODE, JBinDataTableHelper.getValue(in_objDataTable, 0, ApplicationField.PRODUCT_CODE.toString()));
		m_AppField.put(ApplicationField.PRODUCT_NAME, JBinDataTableHelper.getValue(in_objDataTable, 0, ApplicationField.PRODUCT_NAME.toString()));
		m_AppField.put(ApplicationField.PRODUCT_VERSION, JBinDataTableHelper.getValue(in_objDataTable, 0, ApplicationField.PRODUCT_VERSION.toString()));
		m_AppField.put(ApplicationField.LICENSE_PURPOSE, JBinDataTableHelper.getValue(in_objDataTable, 0, ApplicationField.LICENSE_PURPOSE.toString()));
		m_AppField.put(ApplicationField.LICENSE_CHARGE, JBinDataTableHelper.getValue(in_objDataTable, 0, ApplicationField.LICENSE_CHARGE.toString()));
		m_AppField.put(ApplicationField.INSTALL_DATE, JBinDataTableHelper.getValue(in_objDataTable, 0, ApplicationField.INSTALL_DATE.toString()));
		m_AppField.put(ApplicationField.EXPIRY_DATE, JBinDataTableHelper.getValue(in_objDataTable, 0, ApplicationField.EXPIRY_DATE.toString()));
		m_AppField.put(ApplicationField.LICENSE_CONTROL, JBinDataTableHelper.getValue(in_objDataTable, 0, ApplicationField.LICENSE_CONTROL.toString()));
		m_AppField.put(ApplicationField.UPGRADE_DATE, JBinDataTableHelper.getValue(in_objDataTable, 0, ApplicationField.UPGRADE_DATE.toString()));

		Log.d("updatePlatformCustomer","PHONE_NUMBER : " + m_AppField.get(ApplicationField.PHONE_NUMBER) + " SERIAL_NUMBER : " + m_AppField.get(ApplicationField.SERIAL_NUMBER));
	}

	/**
	 * Stores each application field under its enum name in the same "Application2" preferences
	 * that hold the RunTime flag.
	 */
	private static void saveApplicationField() {

		Context context = ContextApplication.getInstance().getApplicationContext();
		SharedPreferences preferences = context.getSharedPreferences("Application2", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = preferences.edit();

		editor.putString(ApplicationField.PHONE_NUMBER.toString(), m_AppField.get(ApplicationField.PHONE_NUMBER));
		editor.putString(ApplicationField.SERIAL_NUMBER.toString(), m_AppField.get(ApplicationField.SERIAL_NUMBER));
		editor.putString(ApplicationField.USER_NAME.toString(), m_AppField.get(ApplicationField.USER_NAME));
		editor.putString(ApplicationField.PRODUCT_CODE.toString(), m_AppField.get(ApplicationField.PRODUCT_CODE));
		editor.putString(ApplicationField.PRODUCT_NAME.toString(), m_AppField.get(ApplicationField.PRODUCT_NAME));
		editor.putString(ApplicationField.PRODUCT_VERSION.toString(), m_AppField.get(ApplicationField.PRODUCT_VERSION));
		editor.putString(ApplicationField.LICENSE_PURPOSE.toString(), m_AppField.get(ApplicationField.LICENSE_PURPOSE));
		editor.putString(ApplicationField.LICENSE_CHARGE.toString(), m_AppField.get(ApplicationField.LICENSE_CHARGE));
		editor.putString(ApplicationField.INSTALL_DATE.toString(), m_AppField.get(ApplicationField.INSTALL_DATE));
		editor.putString(ApplicationField.EXPIRY_DATE.toString(), m_AppField.get(ApplicationField.EXPIRY_DATE));
		editor.putString(ApplicationField.LICENSE_CONTROL.toString(), m_AppField.get(ApplicationField.LICENSE_CONTROL));
		editor.putString(ApplicationField.UPGRADE_DATE.toString(), m_AppField.get(ApplicationField.UPGRADE_DATE));

		editor.commit();
	}

	/**
	 * commit is synchronous, so the flag is written before checkInstallApplication goes on to its
	 * expiry check.
	 */
	private static void setAlreadyRun(SharedPreferences in_Preferences, boolean in_bValue) {

		SharedPreferences.Editor editor = in_Preferences.edit();

		editor.putBoolean("RunTime", in_bValue);

		editor.commit();
	}

	/**
	 * Builds a new request map for the platform server without touching the static state; device
	 * type is "TB" for tablets and "MB" otherwise, and the purpose is always NORMAL_SALE.
	 */
	public static HashMap<PlatformField, String> initPlatformCustomer(String in_strPhoneNumber, String in_strUserName, String in_strLicenseNumber)
	{
		HashMap<PlatformField, String> oCustomerMap = null;

		// Uses the activity context, not the application context the other methods use.
		Context context = ContextApplication.getInstance().getActivityContext();

		PhoneManager phoneManager = new PhoneManager();

		String strDeviceType = phoneManager.isTablet(context) ? "TB" : "MB";

		oCustomerMap = new HashMap<>();
		oCustomerMap.put(PlatformField.PHONE_NUMBER, in_strPhoneNumber);
		oCustomerMap.put(PlatformField.USER_NAME, in_strUserName);
		oCustomerMap.put(PlatformField.LICENSE_NUMBER, in_strLicenseNumber);
		oCustomerMap.put(PlatformField.PRODUCT_CODE, LauncherDefine.PRODUCT_CODE);
		oCustomerMap.put(PlatformField.PRODUCT_NAME, LauncherDefine.PRODUCT_NAME);
		oCustomerMap.put(PlatformField.PRODUCT_VERSION, String.valueOf(30238));
		oCustomerMap.put(PlatformField.DEVICE_OS, "Android");
		oCustomerMap.put(PlatformField.DEVICE_TYPE, strDeviceType);

		String strLicensePurpose = String.valueOf(LicensePurpose.NORMAL_SALE.getValue());
		oCustomerMap.put(PlatformField.LICENSE_PURPOSE, strLicensePurpose);

		String deviceID = phoneManager.getDeviceID(context);
		oCustomerMap.put(PlatformField.DEVICE_ID, deviceID);
		oCustomerMap.put(PlatformField.INSTALL_LOCATION, PhoneManager.s_strLogLocation);
		oCustomerMap.put(PlatformField.PUSH_TOKEN, phoneManager.getPushId(context.getResources()));

		return oCustomerMap;
	}

	/**
	 * Copies row 0 of the server result into m_mapField, blanks ITEM_SPEC, CPU_CORE, MAX_USER and
	 * PROJECT_NAME, and stamps CYCTIME with the current date; the change stays in memory until
	 * saveFile runs.
	 */
	public static void updatePlatformCustomer(JBinDataTable in_objDataTable)
	{
		m_mapField.put(LicenseStruct.LICENSE, JBinDataTableHelper.getValue(in_objDataTable, 0, PlatformField.LICENSE_NUMBER.toString()));
		m_mapField.put(LicenseStruct.CUSTOMER_ID, JBinDataTableHelper.getValue(in_objDataTable, 0, PlatformField.CUSTOMER_ID.toString()));
		m_mapField.put(LicenseStruct.PHONE_NUMBER, JBinDataTableHelper.getValue(in_objDataTable, 0, PlatformField.PHONE_NUMBER.toString()));
		m_mapField.put(LicenseStruct.SERIAL_NUMBER, JBinDataTableHelper.getValue(in_objDataTable, 0, PlatformField.SERIAL_NUMBER.toString()));
		m_mapField.put(LicenseStruct.PRODUCT, JBinDataTableHelper.getValue(in_objDataTable, 0, PlatformField.PRODUCT_CODE.toString()));
		m_mapField.put(LicenseStruct.VERSION, JBinDataTableHelper.getValue(in_objDataTable, 0, PlatformField.PRODUCT_VERSION.toString()));
		m_mapField.put(LicenseStruct.ITEM_SPEC, "");
		m_mapField.put(LicenseStruct.CPU_CORE, "");
		m_mapField.put(LicenseStruct.MAX_USER, "");
		m_mapField.put(LicenseStruct.PROJECT_NAME, "");
		m_mapField.put(LicenseStruct.PURPOSE, JBinDataTableHelper.getValue(in_objDataTable, 0, PlatformField.LICENSE_PURPOSE.toString()));
		m_mapField.put(LicenseStruct.CHARGE, JBinDataTableHelper.getValue(in_objDataTable, 0, PlatformField.LICENSE_CHARGE.toString()));
		m_mapField.put(LicenseStruct.NAME, JBinDataTableHelper.getValue(in_objDataTable, 0, PlatformField.USER_NAME.toString()));
		m_mapField.put(LicenseStruct.MAC_ADDR, JBinDataTableHelper.getValue(in_objDataTable, 0, PlatformField.DEVICE_ID.toString()));
		m_mapField.put(LicenseStruct.INST_DATE, JBinDataTableHelper.getValue(in_objDataTable, 0, PlatformField.INSTALL_DATE.toString()));
		m_mapField.put(LicenseStruct.EXP_DATE, JBinDataTableHelper.getValue(in_objDataTable, 0, PlatformField.EXPIRY_DATE.toString()));
		m_mapField.put(LicenseStruct.CYCTIME, DateLib.getDateFormatString(new Date(), LicenseDefine.DateFormat.toString()));
		m_mapField.put(LicenseStruct.LICENSE_CONTROL, JBinDataTableHelper.getValue(in_objDataTable, 0, PlatformField.LICENSE_CONTROL.toString()));

		Log.d("updatePlatformCustomer","PHONE_NUMBER : " + m_mapField.get(LicenseStruct.PHONE_NUMBER) + " SERIAL_NUMBER : " + m_mapField.get(LicenseStruct.SERIAL_NUMBER));
	}

	/**
	 * Increments RUNTIME in memory: empty becomes "1" and "4" becomes "5"; a non-numeric value
	 * throws in parseInt, which is caught and leaves the value unchanged. saveFile must run to
	 * persist the count.
	 */
	public static void updateRunTimeCount()
	{
		try
		{
			String strRunTimeCount = getFieldValue(LicenseStruct.RUNTIME);

			if (StringLib.isEmpty(strRunTimeCount))
			{
				strRunTimeCount = "0";
			}

			int iRunTimeCount = Integer.parseInt(strRunTimeCount);

			iRunTimeCount++;

			strRunTimeCount = Integer.toString(iRunTimeCount);

			setFieldValue(LicenseStruct.RUNTIME, strRunTimeCount);
		}
		catch (Exception oException)
		{
			oException.printStackTrace();
		}
	}

	/**
	 * Returns "" when loadFile has not run or after clear, but null for a tag not yet put into a
	 * loaded map.
	 */
	public static String getFieldValue(LicenseStruct in_oLicenseStruct)
	{
		String value = "";
		if (m_mapField != null)
		{
			value = m_mapField.get(in_oLicenseStruct);
		}

		return value;
	}

	public static void setFieldValue(LicenseStruct in_oLicenseStruct, String in_strValue)
	{
		m_mapField.put(in_oLicenseStruct, in_strValue);
	}

	/**
	 * Same rule for m_AppField: "" while it is null.
	 */
	public static String getAppFieldValue(ApplicationField in_oApplicationField)
	{
		String value = "";
		if (m_AppField != null)
		{
			value = m_AppField.get(in_oApplicationField);
		}

		return value;
	}

	public static void setAppFieldValue(ApplicationField in_oApplicationField, String in_strValue)
	{
		m_AppField.put(in_oApplicationField, in_strValue);
	}

	/**
	 * Keeps a reference to the caller's map, so later changes the caller makes to it show up here.
	 */
	public static void setAppFieldMap(HashMap<ApplicationField, String> in_objHashMap)
	{
		m_AppField = in_objHashMap;
	}

	/**
	 * The root directory is kept, but the null file path makes the next loadFile or
	 * deleteLicenseFile build the path again.
	 */
	public static void clear()
	{
		m_mapField = null;
		m_AppField = null;
		m_strLicenseFile = null;
	}
}
