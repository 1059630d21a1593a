/*
 * Stores this installation's messaging token as Push.Id in pushid.txt. getCompleteListener hands
 * back a callback for the token task; on success with a non-empty token it saves the token. Other
 * properties in the file are kept. The file lies in the folder of the project named by
 * project_name, or in the deploy folder when FileLib gives no project path.
 */
package com.bralador.pqandroid.receiver.fcm;

import android.content.Context;
import android.util.Log;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqcore.library.StringLib;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.util.Properties;

/**
 * Keeps the messaging token of this installation as Push.Id in pushid.txt of the project, where
 * the launcher and the licence registration read it.
 */
public class FCMManager {
	private Context m_objContext;
	private EnvironmentInfo m_objEnvironmentInfo;

	public FCMManager(EnvironmentInfo objEnvironmentInfo, Context context) {
		m_objEnvironmentInfo = objEnvironmentInfo;
		m_objContext = context;
	}

	public OnCompleteListener<String> getCompleteListener() {
		return new OnCompleteListener<String>() {
			@Override
			public void onComplete(Task<String> task) {
				// A failed task or an empty token is only logged, and pushid.txt stays as it was.
				if (task.isSuccessful() == false || StringLib.isEmpty(task.getResult())) {
					Log.e("FCMManager", "no messaging token for " + m_objEnvironmentInfo.getProjectName());
					return;
				}

				savePushId(task.getResult());
			}
		};
	}

	private void savePushId(String strToken) {
		String strProjectPath = FileLib.getProjectPath(m_objContext.getString(R.string.project_name));
		if (strProjectPath == null) {
			strProjectPath = FileLib.getDeployPath();
		}

		File filePushId = new File(strProjectPath, "pushid.txt");
		// Loading the file first keeps its other keys; setProperty then replaces any older
		// Push.Id.
		Properties objProp = EnvManager.loadProperties(filePushId);
		objProp.setProperty("Push.Id", strToken);
		EnvManager.storeProperties(filePushId, objProp);
	}
}
