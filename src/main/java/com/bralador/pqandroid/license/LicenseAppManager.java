/*
 * Runs one app licence check against the licence server and reports the outcome to a
 * LicenseEventListener. checkAppLicense sends the licence number, project, device ID and a valid
 * code. Any returned table counts as a grant, recorded as status 1 and fired as LICENSE_OK. Every
 * refusal records -1. The first refusal with a market URL set opens StorePayActivity for
 * REQUEST_STORE_PAYMENT and fires nothing, and setLicenseValidCode can then put the market licence
 * into the next check. A later refusal, or one with no market URL, fires LICENSE_FAIL and shows
 * the server's description in a dialog whose OK ends the application.
 */
package com.bralador.pqandroid.license;

import android.app.Activity;
import android.content.Intent;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.base.LauncherDialogBuilder;
import com.bralador.pqandroid.license.define.LICENSE_STATUS;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseField;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseMethod;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseStruct;
import com.bralador.pqandroid.license.platformlicense.helper.StringParameter;
import com.bralador.pqandroid.license.platformlicense.manager.LicenseService;
import com.bralador.pqandroid.license.platformlicense.security.LicenseFile;
import com.bralador.pqandroid.model.KillApplication;
import com.bralador.pqandroid.store.StorePayActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqcore.library.StringLib;

import java.util.HashMap;

/**
 * Checks the licence of one user app (project) with the licence server. A refused app may be
 * bought once in the store (request 25 of the activity); otherwise the refusal is shown and the
 * app ends.
 */
public class LicenseAppManager {
	public static final int REQUEST_STORE_PAYMENT = 25;

	private Activity m_objActivity;
	private String m_strProjectName;
	private EnvironmentInfo m_objEnvironmentInfo;
	private LicenseEventListener m_objListener = null;
	/**
	 * Sent as VALID_CODE; it stays empty until setLicenseValidCode copies the market licence in.
	 */
	private String m_strValidCode = "";
	/**
	 * Set once and never cleared, so each manager offers the store payment at most one time; later
	 * refusals go straight to the failure dialog.
	 */
	private boolean m_bPayRequested = false;

	public LicenseAppManager(Activity activity, String strProjectName, EnvironmentInfo objEnvironmentInfo) {
		m_objActivity = activity;
		m_strProjectName = strProjectName;
		m_objEnvironmentInfo = objEnvironmentInfo;
	}

	public void setLicenseEventListener(LicenseEventListener listener) {
		m_objListener = listener;
	}

	/** After a store payment the market licence goes with the next check; the server judges it. */
	public void setLicenseValidCode() {
		m_strValidCode = m_objEnvironmentInfo.getMarketLicense();
	}

	public void checkAppLicense() {
		HashMap<LicenseField, String> mapField = new HashMap<>();
		mapField.put(LicenseField.LICENSE_NUMBER, LicenseFile.getFieldValue(LicenseStruct.LICENSE));
		mapField.put(LicenseField.PROJECT_NAME, m_strProjectName);
		mapField.put(LicenseField.PROJECT_CODE, m_objEnvironmentInfo.getProjectCode());
		mapField.put(LicenseField.DEVICE_ID, new PhoneManager().getDeviceID(m_objActivity));
		mapField.put(LicenseField.VALID_CODE, m_strValidCode);

		// Only whether a table comes back is used; its contents are not read here.
		JBinDataTable objTable = new LicenseService(LicenseMethod.CheckAppLicense).executeService(StringParameter.getLicenseParameter(mapField));

		LicenseEvent licenseEvent = new LicenseEvent(this);

		if (objTable != null) {
			m_objEnvironmentInfo.setLicenseAppStatus(1);	// checked and granted
			licenseEvent.setEventType(LICENSE_STATUS.LICENSE_OK);
			fireLicenseEvent(licenseEvent);
			return;
		}

		// Recorded before the payment branch, so the status is already -1 while the store payment
		// is open.
		m_objEnvironmentInfo.setLicenseAppStatus(-1);

		String strMarket = m_objEnvironmentInfo.getAppMarket();
		if (m_bPayRequested == false && StringLib.isEmpty(strMarket) == false) {
			m_bPayRequested = true;

			Intent intent = new Intent(m_objActivity, StorePayActivity.class);
			// Example: market URL M, project "Demo" and licence "L1" give M?pay=Demo&license=L1.
			intent.putExtra("URL", strMarket + "?pay=" + m_strProjectName + "&license=" + m_objEnvironmentInfo.getMarketLicense());
			m_objActivity.startActivityForResult(intent, REQUEST_STORE_PAYMENT);
			return;
		}

		// The event fires before the dialog is shown; the application ends only when the user
		// presses OK.
		licenseEvent.setEventType(LICENSE_STATUS.LICENSE_FAIL);
		fireLicenseEvent(licenseEvent);

		LauncherDialogBuilder objDialogBuilder = new LauncherDialogBuilder(m_objActivity);
		// No additional listener is passed, so the dialog is not cancellable and OK is the only
		// way to dismiss it.
		objDialogBuilder.showMessageDialog(m_objActivity.getText(R.string.msg_alarm), LicenseService.getDescription(),
				new LauncherDialogBuilder.LauncherDialogBasicListener() {
					@Override
					public void onClickPositiveButton() {
						KillApplication.requestKillApplication(m_objActivity);
					}
				});
	}

	private void fireLicenseEvent(LicenseEvent licenseEvent) {
		if (m_objListener != null) {
			m_objListener.licenseEventOccured(licenseEvent);
		}
	}
}
