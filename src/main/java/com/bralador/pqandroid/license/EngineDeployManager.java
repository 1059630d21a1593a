/*
 * Checks whether the engine package is installed and, if it is not, starts one of two fallbacks.
 * When the engine APK file is present in the deploy directory, it opens the system package
 * installer on that file. Otherwise it shows an alarm naming the project and ends the application
 * when OK is pressed. The check returns false in both fallbacks, so callers go on only when it
 * returns true.
 */
package com.bralador.pqandroid.license;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.base.LauncherDialogBuilder;
import com.bralador.pqandroid.model.KillApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;

import java.io.File;

/**
 * Makes sure the engine that runs user apps is installed: offers the engine APK deployed beside
 * the projects, or tells that it is missing.
 */
public class EngineDeployManager {
	private static final String ENGINE_PACKAGE_NAME = "com.bralador.pqandroid";
	private static final String ENGINE_APK_NAME = "pqandroid.apk";

	private Activity m_objActivity;
	private EnvironmentInfo m_objEnvironmentInfo;

	public EngineDeployManager(Activity activity, EnvironmentInfo objEnvironmentInfo) {
		m_objActivity = activity;
		m_objEnvironmentInfo = objEnvironmentInfo;
	}

	/** True when the engine is installed; otherwise starts its installation and returns false. */
	public boolean checkInstallEngineApk() {
		try {
			// Only the package's presence matters; the returned package info is not used.
			m_objActivity.getPackageManager().getPackageInfo(ENGINE_PACKAGE_NAME, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e) {
			// not installed
		}

		File fileApk = new File(FileLib.getDeployDir(), ENGINE_APK_NAME);

		if (fileApk.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(FileLib.getFileUri(m_objActivity, fileApk, false), "application/vnd.android.package-archive");
			// The read grant lets the installer open the file through the URI returned by
			// FileLib.getFileUri.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			m_objActivity.startActivity(intent);
		}
		else {
			LauncherDialogBuilder objDialogBuilder = new LauncherDialogBuilder(m_objActivity);
			// No additional listener is passed, so the dialog cannot be cancelled, and OK, which
			// kills the application, is the only way out.
			objDialogBuilder.showMessageDialog(m_objActivity.getText(R.string.msg_alarm),
					m_objActivity.getString(R.string.engine_msg_missing, m_objEnvironmentInfo.getProjectName()),
					new LauncherDialogBuilder.LauncherDialogBasicListener() {
						@Override
						public void onClickPositiveButton() {
							KillApplication.requestKillApplication(m_objActivity);
						}
					});
		}

		return false;
	}
}
