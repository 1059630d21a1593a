package com.bralador.pqandroid.menu;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.define.ApplicationInfo;
import com.bralador.pqbos.environment.EnvironmentInfo;

import java.util.HashMap;

/**
 * Builds the environment of each project the launcher runs, and of the engine itself, once per
 * process and hands out the same one afterwards.
 */
public class MbizHashInfo {
	/**
	 * The key of the engine's entry, kept in the same map as the projects.
	 */
	private static final String ENGINE_KEY = "";

	/**
	 * Static, so every MbizHashInfo shares these entries. It is a plain HashMap, so calls must
	 * come from one thread at a time.
	 */
	private static final HashMap<String, EnvironmentInfo> s_mapEnvironment = new HashMap<>();

	/**
	 * Every call with the same name returns the same object, so changes made by one screen are
	 * seen by the next.
	 */
	public EnvironmentInfo getApp(String strProjectName) {
		EnvironmentInfo objEnvironmentInfo = s_mapEnvironment.get(strProjectName);

		if (objEnvironmentInfo == null) {
			objEnvironmentInfo = new EnvironmentInfo();
			objEnvironmentInfo.setProjectName(strProjectName);
			// A project starts at the form that has the project's name.
			objEnvironmentInfo.setStartQpmName(strProjectName);
			objEnvironmentInfo.setPackageName(ApplicationInfo.getPackageName());

			s_mapEnvironment.put(strProjectName, objEnvironmentInfo);
		}

		return objEnvironmentInfo;
	}

	/** The engine runs the project of this application; its first form is named by project_name. */
	public EnvironmentInfo getEngine() {
		EnvironmentInfo objEnvironmentInfo = s_mapEnvironment.get(ENGINE_KEY);

		if (objEnvironmentInfo == null) {
			objEnvironmentInfo = new EnvironmentInfo();
			// The project name comes from ApplicationInfo and the first form from a string
			// resource, so the two can differ.
			objEnvironmentInfo.setProjectName(ApplicationInfo.getProjectName());
			objEnvironmentInfo.setStartQpmName(ContextApplication.getInstance().getApplicationContext().getString(R.string.project_name));
			objEnvironmentInfo.setPackageName(ApplicationInfo.getPackageName());

			s_mapEnvironment.put(ENGINE_KEY, objEnvironmentInfo);
		}

		return objEnvironmentInfo;
	}
}
