/*
 * Compares the installed version code with the one the licence server reports for this product and
 * project, and reports the outcome as an UpdateEvent. With no reply, or a server version not above
 * the installed one, it fires UPDATE_NONE at once. Otherwise it asks the user: OK opens the
 * download URL in whatever handles ACTION_VIEW and fires UPDATE_OK, while Cancel, the back key or
 * an outside touch fires UPDATE_CANCEL. Events reach the listener only if one is set.
 */
package com.bralador.pqandroid.license;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.common.db.helper.JBinDataTableHelper;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.fragment.base.LauncherDialogBuilder;
import com.bralador.pqandroid.license.define.UPDATE_STATUS;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseMethod;
import com.bralador.pqandroid.license.platformlicense.enumfield.UpgradeField;
import com.bralador.pqandroid.license.platformlicense.helper.StringParameter;
import com.bralador.pqandroid.license.platformlicense.manager.LicenseService;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqcore.library.TypeX;

import java.util.HashMap;

/**
 * Asks the licence server for a newer version of the app and offers it. The reply row holds
 * VERSION_CODE and DOWNLOAD_URL; no reply means no known update.
 */
public class UpdateAppManager {
	private Activity m_objActivity;
	private EnvironmentInfo m_objEnvironmentInfo;
	private UpdateEventListener m_objListener = null;

	public UpdateAppManager(Activity activity, EnvironmentInfo objEnvironmentInfo) {
		m_objActivity = activity;
		m_objEnvironmentInfo = objEnvironmentInfo;
	}

	public void setUpdateEventListener(UpdateEventListener listener) {
		m_objListener = listener;
	}

	public void checkAppUpdate() {
		// Stays 0 if the app's own package cannot be found, so any server version above 0 then
		// counts as newer.
		int nVersionCode = 0;
		try {
			nVersionCode = m_objActivity.getPackageManager().getPackageInfo(m_objActivity.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		HashMap<UpgradeField, String> mapField = new HashMap<>();
		mapField.put(UpgradeField.PRODUCT_CODE, LauncherDefine.PRODUCT_CODE);
		mapField.put(UpgradeField.PROJECT_NAME, m_objEnvironmentInfo.getProjectName());
		mapField.put(UpgradeField.PROJECT_CODE, m_objEnvironmentInfo.getProjectCode());
		mapField.put(UpgradeField.VERSION_CODE, String.valueOf(nVersionCode));
		mapField.put(UpgradeField.DEVICE_OS, "Android");

		JBinDataTable objTable = new LicenseService(LicenseMethod.CheckUpgrade).executeService(StringParameter.getUpgradeParameter(mapField));

		// A missing or non-numeric VERSION_CODE becomes 0 and is treated as no update. For
		// example, server 12 against installed 10 shows the dialog, while server 10 against
		// installed 10 does not.
		if (objTable == null || TypeX.toInt(JBinDataTableHelper.getValue(objTable, 0, "VERSION_CODE"), 0) <= nVersionCode) {
			fireUpdateEvent(UPDATE_STATUS.UPDATE_NONE);
			return;
		}

		// Read only when an update exists; it is final so the OK handler can use it later.
		final String strDownloadUrl = JBinDataTableHelper.getValue(objTable, 0, "DOWNLOAD_URL");

		LauncherDialogBuilder objDialogBuilder = new LauncherDialogBuilder(m_objActivity);
		objDialogBuilder.showMessageDialog(m_objActivity.getText(R.string.update_title), m_objActivity.getText(R.string.update_text),
				new LauncherDialogBuilder.LauncherDialogBasicListener() {
					@Override
					public void onClickPositiveButton() {
						m_objActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strDownloadUrl)));
						fireUpdateEvent(UPDATE_STATUS.UPDATE_OK);
					}
				},
				new LauncherDialogBuilder.LauncherDialogAdditionalListener() {
					// The back key and outside touches arrive here and count the same as the
					// Cancel button.
					@Override
					public void onCancelDialog() {
						fireUpdateEvent(UPDATE_STATUS.UPDATE_CANCEL);
					}

					@Override
					public void onClickNegativeButton() {
						fireUpdateEvent(UPDATE_STATUS.UPDATE_CANCEL);
					}
				});
	}

	private void fireUpdateEvent(UPDATE_STATUS status) {
		if (m_objListener != null) {
			m_objListener.updateEventOccured(new UpdateEvent(this, status));
		}
	}
}
