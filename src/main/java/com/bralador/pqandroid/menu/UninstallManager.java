package com.bralador.pqandroid.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bralador.pqcore.library.StringLib;

import java.io.File;

/**
 * Uninstalls an installed user app (the result comes back to the activity as request 3) and
 * deletes the files it left in the launcher's project folder.
 */
public class UninstallManager {
	public static final int REQUEST_UNINSTALL = 3;

	private Context m_objContext;

	public UninstallManager(Context context) {
		m_objContext = context;
	}

	/**
	 * The context must be an Activity, because the uninstall result comes back to it through
	 * onActivityResult.
	 */
	public void uninstallPackage(String strPackageName) {
		Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.parse("package:" + strPackageName));
		// Without this extra the uninstaller reports no success or failure to the activity under
		// REQUEST_UNINSTALL.
		intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);

		((Activity) m_objContext).startActivityForResult(intent, REQUEST_UNINSTALL);
	}

	public void deleteFiles(String strPath) {
		if (StringLib.isEmpty(strPath) == false) {
			deleteFile(new File(strPath));
		}
	}

	/**
	 * Children go first because File.delete removes only an empty folder; a plain file lists null
	 * and is deleted at once.
	 */
	private void deleteFile(File file) {
		File[] files = file.listFiles();

		if (files != null) {
			for (File child : files) {
				deleteFile(child);
			}
		}

		file.delete();
	}
}
