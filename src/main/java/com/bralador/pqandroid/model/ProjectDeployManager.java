/*
 * Copies the project an app carries in its assets into the project folder, skipping the copy when
 * the app version has not changed. checkProjectDirectory runs deployProject on a new thread, then
 * calls runningApp on the UI thread whether the copy ran, was skipped or failed. A marker file in
 * the project folder holds the app's versionCode as UTF-8 text. When the marker matches, nothing
 * is copied. Otherwise the asset folder is copied recursively and the marker is written last, so a
 * copy cut short by an IOException runs again on the next start.
 */
package com.bralador.pqandroid.model;

import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.menu.MenuFileActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Deploys the project an app carries in its assets (&lt;model_deploy_folder_name&gt;/&lt;project&gt;/...)
 * into the project folder, once per app version, in the background; then the launcher runs the
 * app.
 */
public class ProjectDeployManager {

	private static final String		MARKER_FILE = ".deployed";

	private MenuFileActivity		m_objActivity;

	public ProjectDeployManager(MenuFileActivity objActivity) {
		m_objActivity = objActivity;
	}

	public void checkProjectDirectory() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				deployProject();
				m_objActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						m_objActivity.runningApp();
					}
				});
			}
		}).start();
	}

	private void deployProject() {
		String strProject = m_objActivity.getString(R.string.project_name);
		// With no project name there is nothing to deploy, but the launcher still runs the app.
		if (strProject.isEmpty()) {
			return;
		}
		File objProjectDir = FileLib.getProjectDir(strProject);
		File objMarker = new File(objProjectDir, MARKER_FILE);
		String strVersion = getAppVersion();
		try {
			byte[] arMarker = FileLib.getByteArray(objMarker);
			if (arMarker != null && strVersion.equals(new String(arMarker, StandardCharsets.UTF_8))) {
				return;
			}
			String strAssetDir = m_objActivity.getString(R.string.model_deploy_folder_name) + "/" + strProject;
			copyAssets(m_objActivity.getAssets(), strAssetDir, objProjectDir);
			// Reached only after every file was copied; an IOException skips it, and the next
			// start copies again.
			FileLib.writeFile(objMarker, strVersion.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			Log.e("ProjectDeployManager", "The project cannot be deployed: " + e.getMessage());
		}
	}

	/** Copies an asset folder (with its sub-folders) into a folder. */
	private void copyAssets(AssetManager objAssets, String strAssetPath, File objTarget) throws IOException {
		String[] arNames = objAssets.list(strAssetPath);
		if (arNames == null || arNames.length == 0) {
			// an asset file (a folder lists its entries)
			FileLib.writeFile(objTarget, objAssets.open(strAssetPath));
			return;
		}
		FileLib.makeDirectory(objTarget);
		for (String strName : arNames) {
			copyAssets(objAssets, strAssetPath + "/" + strName, new File(objTarget, strName));
		}
	}

	@SuppressWarnings("deprecation")
	private String getAppVersion() {
		try {
			return String.valueOf(m_objActivity.getPackageManager().getPackageInfo(m_objActivity.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package gives the version "0", which is compared with the marker like any
			// other version.
			return "0";
		}
	}
}
