/*
 * Asks the home screen to pin a shortcut that launches the app. A flag in the "Shortcut"
 * preferences records a request that went through, so later calls return at once. Nothing happens
 * when pinning isn't supported or the package has no launch intent.
 */
package com.bralador.pqandroid.environment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

/**
 * Puts a shortcut of the application on the home screen once.
 */
public class ShortcutManager {
	private static final String PREF_NAME = "Shortcut";
	private static final String PREF_KEY = "isCreated";

	private Context m_objContext;

	public ShortcutManager(Context context) {
		m_objContext = context;
	}

	public void checkShortcut() {
		SharedPreferences prefs = m_objContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

		// The saved flag is checked first, so once it is set the support check is skipped.
		if (prefs.getBoolean(PREF_KEY, false) || ShortcutManagerCompat.isRequestPinShortcutSupported(m_objContext) == false) {
			return;
		}

		PackageManager pm = m_objContext.getPackageManager();
		Intent launchIntent = pm.getLaunchIntentForPackage(m_objContext.getPackageName());
		if (launchIntent == null) {
			return;
		}

		android.content.pm.ApplicationInfo appInfo = m_objContext.getApplicationInfo();

		// The package name is the shortcut id, so a repeated request names the same shortcut; an
		// app without an icon gets the system default icon.
		ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(m_objContext, m_objContext.getPackageName())
				.setShortLabel(appInfo.loadLabel(pm))
				.setIcon(IconCompat.createWithResource(m_objContext, appInfo.icon != 0 ? appInfo.icon : android.R.drawable.sym_def_app_icon))
				.setIntent(launchIntent.setAction(Intent.ACTION_MAIN))
				.build();

		// The flag is saved only when the request went through; otherwise it stays false and the
		// next call tries again.
		if (ShortcutManagerCompat.requestPinShortcut(m_objContext, shortcut, null)) {
			prefs.edit().putBoolean(PREF_KEY, true).apply();
		}
	}
}
