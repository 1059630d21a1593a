package com.bralador.pqbos.enterprise;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqbos.environment.EnvironmentInfo;

import java.io.File;

/**
 * The standard-service settings of the open project: whether forms load through the server's
 * EnterpriseService ("Enterprise.UseService" in the project's project.properties), the server
 * base URL and the project name.
 */
public class EnterpriseEnvironment {

	private static boolean s_bUseService;
	private static String s_strServerAddress = "";
	private static String s_strProjectName = "";

	/**
	 * Until this runs, the address and project name are empty and the service is off; each call
	 * replaces all three values.
	 */
	public static void initEnterpriseEnvironment(EnvironmentInfo objEnvironmentInfo) {
		s_strServerAddress = objEnvironmentInfo.getServerUrl();
		s_strProjectName = objEnvironmentInfo.getProjectName();
		File objFile = new File(FileLib.getProjectPath(s_strProjectName), EnvManager.PROJECT_PROPERTIES);
		// A missing key gives false; parseBoolean ignores case and treats any text but "true" as
		// false, and trim allows trailing spaces in the file.
		s_bUseService = Boolean.parseBoolean(EnvManager.loadProperties(objFile).getProperty("Enterprise.UseService", "false").trim());
	}

	public static boolean getUseService()		{	return s_bUseService;		}
	public static String getServerAddress()		{	return s_strServerAddress;	}
	public static String getProjectName()		{	return s_strProjectName;	}
}
