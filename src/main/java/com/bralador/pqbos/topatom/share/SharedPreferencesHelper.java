package com.bralador.pqbos.topatom.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralador.pqandroid.application.ContextApplication;

/**
 * Text values a project keeps between runs, in the preferences file named after the project.
 */
public class SharedPreferencesHelper {

	private final SharedPreferences		m_objPreferences;

	public SharedPreferencesHelper(Context context, String strProjectName) {
		// The application context is taken so a helper kept after an activity closes does not hold
		// on to that activity. MODE_PRIVATE keeps the file to this app.
		m_objPreferences = context.getApplicationContext().getSharedPreferences(strProjectName, Context.MODE_PRIVATE);
	}

	/** Through the application, for callers without a context (services, alarms). */
	public SharedPreferencesHelper(String strProjectName) {
		this(ContextApplication.getInstance().getApplicationContext(), strProjectName);
	}

	/** The value kept under the key, or "" when there is none. */
	public String getMySharedPreferences(String strKey) {
		return m_objPreferences.getString(strKey, "");
	}

	public void setMySharedPreferences(String strKey, String strValue) {
		// apply() writes to disk in the background without blocking. A read right after it already
		// sees the new value.
		m_objPreferences.edit().putString(strKey, strValue).apply();
	}
}
