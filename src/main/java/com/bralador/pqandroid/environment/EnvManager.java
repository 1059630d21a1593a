/*
 * Maps two Java properties files onto an EnvironmentInfo: the launcher's file in the deploy
 * folder, which falls back to a packaged raw resource until it exists, and each project's file in
 * its folder. Loading copies each known key into the environment and keeps the environment's
 * current value when a key is missing or unusable. Saving reloads the file, overwrites only the
 * key group chosen by the save type and writes the whole set back, so keys this class does not
 * know survive. Both files share the login keys through readLogin and writeLogin, which keep the
 * password in the app's private preferences under the settings file's path.
 */
package com.bralador.pqandroid.environment;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Reads and writes the settings of the launcher (pqandroid.properties in the deploy folder) and
 * of a project (project.properties in its folder) into an EnvironmentInfo.
 */
public class EnvManager {
	public static final String COMMON_PROPERTIES = "pqandroid.properties";
	public static final String PROJECT_PROPERTIES = "project.properties";

	// groups of keys a save writes
	public static final int SAVE_ALL = 0;
	/**
	 * SAVE_ALL writes every group, SAVE_LICENSE only the two MOS keys and SAVE_LOGIN only the
	 * login keys; any other number writes no group, yet saveCommonProperties still rewrites the
	 * file as it was loaded.
	 */
	public static final int SAVE_LICENSE = 1;
	public static final int SAVE_LOGIN = 6;

	/**
	 * Returns an empty set when the file is missing; on a read error it logs and returns the
	 * entries load had already added, so callers never get null.
	 */
	public static Properties loadProperties(File file) {
		Properties objProp = new Properties();

		if (file.exists()) {
			try (InputStream objInput = new FileInputStream(file)) {
				objProp.load(objInput);
			}
			catch (IOException e) {
				Log.e("EnvManager", "cannot read " + file.getPath());
			}
		}

		return objProp;
	}

	/** The deployed launcher settings, or the packaged ones before the first deploy. */
	public static Properties loadCommonProperties(Context context, File dir) {
		// The deployed file wins as soon as it exists, even if it is empty; the raw resource is
		// read only while no deployed file exists.
		File file = new File(dir, COMMON_PROPERTIES);
		if (file.exists()) {
			return loadProperties(file);
		}

		Properties objProp = new Properties();
		// Packaged defaults; a read failure is logged and yields an empty set, so loading keeps
		// the environment's current values.
		try (InputStream objInput = context.getResources().openRawResource(R.raw.pqandroid_properties)) {
			objProp.load(objInput);
		}
		catch (IOException e) {
			Log.e("EnvManager", "cannot read pqandroid_properties");
		}

		return objProp;
	}

	/**
	 * Replaces the whole file with the set; a write failure is only logged, so callers cannot tell
	 * that a save failed.
	 */
	public static void storeProperties(File file, Properties objProp) {
		try (OutputStream objOutput = new FileOutputStream(file)) {
			objProp.store(objOutput, null);
		}
		catch (IOException e) {
			Log.e("EnvManager", "cannot write " + file.getPath());
		}
	}

	/**
	 * Blank or missing values keep the default; other text is true only when it reads "true" in
	 * any case, so "yes" or "1" give false rather than the default.
	 */
	private static boolean getBoolean(Properties objProp, String strKey, boolean bDefault) {
		String strValue = objProp.getProperty(strKey);
		return strValue == null || strValue.trim().isEmpty() ? bDefault : Boolean.parseBoolean(strValue.trim());
	}

	/**
	 * A missing key becomes "", which fails to parse, as do "80a" or a number beyond int range;
	 * all of these give the default, while " 8080 " gives 8080 after trimming.
	 */
	private static int getInt(Properties objProp, String strKey, int nDefault) {
		try {
			return Integer.parseInt(objProp.getProperty(strKey, "").trim());
		}
		catch (NumberFormatException e) {
			return nDefault;
		}
	}

	/**
	 * A found value and the default are both trimmed, so a stored value with surrounding spaces is
	 * read without them.
	 */
	private static String getString(Properties objProp, String strKey, String strDefault) {
		return objProp.getProperty(strKey, strDefault).trim();
	}

	/**
	 * Each setter falls back to the env's current value, so keys absent from the file leave what
	 * the env already holds; the login is read last, with the password looked up under this file's
	 * path.
	 */
	public void initCommonProperties(Context context, File dir, EnvironmentInfo env) {
		Properties objProp = loadCommonProperties(context, dir);

		env.setAppMarket(getString(objProp, "Market.Url", env.getAppMarket()));
		env.setMarketLicense(getString(objProp, "Market.License", env.getMarketLicense()));
		env.setMOSLicenseNumber(getString(objProp, "MOS.LicenseNumber", env.getMOSLicenseNumber()));
		env.setMOSDateCheck(getString(objProp, "MOS.DateCheck", env.getMOSDateCheck()));
		env.setEnableReport(getBoolean(objProp, "Log.EnableReport", env.isEnableReport()));
		readLogin(objProp, new File(dir, COMMON_PROPERTIES), env);
	}

	public void saveCommonProperties(File dir, EnvironmentInfo env) {
		saveCommonProperties(dir, env, SAVE_ALL);
	}

	public void saveCommonProperties(File dir, EnvironmentInfo env, int nSaveType) {
		File file = new File(dir, COMMON_PROPERTIES);
		// The file is reloaded first so that keys outside the chosen groups, and unknown keys,
		// survive the rewrite.
		Properties objProp = loadProperties(file);

		if (nSaveType == SAVE_ALL) {
			objProp.setProperty("Market.Url", env.getAppMarket());
			objProp.setProperty("Market.License", env.getMarketLicense());
			objProp.setProperty("Log.EnableReport", String.valueOf(env.isEnableReport()));
		}
		if (nSaveType == SAVE_ALL || nSaveType == SAVE_LICENSE) {
			objProp.setProperty("MOS.LicenseNumber", env.getMOSLicenseNumber());
			objProp.setProperty("MOS.DateCheck", env.getMOSDateCheck());
		}
		if (nSaveType == SAVE_ALL || nSaveType == SAVE_LOGIN) {
			// Also updates the private preferences, so a login save changes both stores.
			writeLogin(objProp, file, env);
		}

		// Written for every save type, including numbers that matched no group.
		storeProperties(file, objProp);
	}

	public void initProjectProperties(Context context, File dir, EnvironmentInfo env) {
		// No packaged fallback here: a missing project file leaves every value as the env holds
		// it, except a password kept in the preferences under this path.
		Properties objProp = loadProperties(new File(dir, PROJECT_PROPERTIES));

		env.setProjectCode(getString(objProp, "Project.Code", env.getProjectCode()));
		env.setStartQpmName(getString(objProp, "Project.StartQpm", env.getStartQpmName()));
		env.setServerUrl(getString(objProp, "Server.Url", env.getServerUrl()));
		// Port and timeout go through getInt, so a malformed number keeps the previous value
		// instead of throwing.
		env.setServerPort(getInt(objProp, "Server.Port", env.getServerPort()));
		env.setSSL(getBoolean(objProp, "Server.SSL", env.getSSL()));
		env.setTimeOut(getInt(objProp, "Server.TimeOut", env.getTimeOut()));
		env.setServerAddress(getString(objProp, "Server.Address", env.getServerAddress()));
		env.setStructDataServerUrl(getString(objProp, "Server.StructDataUrl", env.getStructDataServerUrl()));
		env.setDeveloperUrl(getString(objProp, "Server.DeveloperUrl", env.getDeveloperUrl()));
		env.setLocalTopcomm(getBoolean(objProp, "DB.LocalTopcomm", env.isLocalTopcomm()));
		env.setUseMultiDB(getBoolean(objProp, "DB.UseMultiDB", env.isUseMultiDB()));
		env.setFirebaseProjectID(getString(objProp, "Firebase.ProjectID", env.getFirebaseProjectID()));
		env.setShowStartLogo(getBoolean(objProp, "Logo.ShowStart", env.isShowStartLogo()));
		env.setShowEndLogo(getBoolean(objProp, "Logo.ShowEnd", env.isShowEndLogo()));
		env.setShowMarket(getBoolean(objProp, "Market.Show", env.isShowMarket()));
		env.setMDMapp(getBoolean(objProp, "MDM.App", env.getMDMapp()));
		env.setDepInfo(getString(objProp, "Login.DepInfo", env.getDepInfo()));
		// The project file's own path is the preferences key, so each project keeps its own
		// password apart from the launcher's.
		readLogin(objProp, new File(dir, PROJECT_PROPERTIES), env);
	}

	/** Only the login keys of a project are written; its other settings come with the project. */
	public void saveProjectProperties(File dir, EnvironmentInfo env, int nSaveType) {
		// Any other save type, such as SAVE_LICENSE, leaves the project file untouched.
		if (nSaveType != SAVE_ALL && nSaveType != SAVE_LOGIN) {
			return;
		}

		File file = new File(dir, PROJECT_PROPERTIES);
		Properties objProp = loadProperties(file);

		writeLogin(objProp, file, env);
		objProp.setProperty("Login.DepInfo", env.getDepInfo());

		storeProperties(file, objProp);
	}

	/** The application's private preferences, where the password of a settings file (its path) is kept. */
	private static SharedPreferences getLoginStore() {
		// One preferences store serves all settings files; their entries are told apart by the
		// file path used as the key.
		return ContextApplication.getInstance().getApplicationContext().getSharedPreferences("Login", Context.MODE_PRIVATE);
	}

	private static void readLogin(Properties objProp, File file, EnvironmentInfo env) {
		env.setUserId(getString(objProp, "Login.UserId", env.getUserId()));
		env.setAutoLogin(getBoolean(objProp, "Login.AutoLogin", env.getAutoLogin()));
		// The password comes from the preferences entry for this path, then from a Login.UserPwd
		// left in the file, then from the env; with no entry and pw1 in the file, pw1 is used.
		env.setUserPwd(getLoginStore().getString(file.getPath(), getString(objProp, "Login.UserPwd", env.getUserPwd())));
	}

	/** The password is kept only for the automatic login, in the private preferences, not in the file on shared storage. */
	private static void writeLogin(Properties objProp, File file, EnvironmentInfo env) {
		objProp.setProperty("Login.UserId", env.getUserId());
		objProp.setProperty("Login.AutoLogin", String.valueOf(env.getAutoLogin()));
		// Dropping the key before the caller stores the set clears any password that an older file
		// still holds.
		objProp.remove("Login.UserPwd");

		// Without automatic login the kept password is removed, so the next readLogin finds no
		// preferences entry; apply writes the change asynchronously.
		if (env.getAutoLogin()) {
			getLoginStore().edit().putString(file.getPath(), env.getUserPwd()).apply();
		}
		else {
			getLoginStore().edit().remove(file.getPath()).apply();
		}
	}
}
