/*
 * Decides for each project start whether a server login is needed, and if so runs it with the
 * saved account or with the values typed into a dialog. loginInBackground runs the network login
 * on a worker thread and reports on the UI thread; executeSessionLogin and executeAutologinAgain
 * call login on the caller's thread. login shares its outcome through UserInfo (the failure
 * reason, the departments) and through the given EnvironmentInfo, which takes the account only
 * after a successful login. Every dialog or background result ends in reportSuccess or
 * reportFailure.
 */
package com.bralador.pqandroid.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.login.notify.NotifyService;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.GlobalInfoService;
import com.bralador.pqbos.service.LoginService;
import com.bralador.pqcore.define.DeptInfo;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.param.GlobalInfoParameter;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.state.StateManager;

/**
 * Logs the user in to the project's application server (LoginService), keeps the login's state
 * (the server's global information, the departments' data sources) as the application's
 * StateManager and reports to the launcher (loginSucceses / loginFailed). A project on the local
 * database alone needs no server login.
 */
public class LoginManager {
	/**
	 * The screen that shows the dialog and toasts and starts NotifyService; when it is a
	 * MenuFileActivity it also receives the result.
	 */
	private Activity m_objActivity;
	/**
	 * Shared with the caller: the auto-login flag, the account and the login project are written
	 * back into it.
	 */
	private EnvironmentInfo m_objEnvironmentInfo;

	public LoginManager(Activity activity, EnvironmentInfo objEnvironmentInfo) {
		m_objActivity = activity;
		m_objEnvironmentInfo = objEnvironmentInfo;
	}

	/** The login of a project start: automatic with the saved account, otherwise by the dialog. */
	public void executeLogin() {
		// Local-only projects skip the server and are reported as a success either way; the local
		// DataService's state manager becomes the application's when there is one, otherwise the
		// current one stays.
		if (m_objEnvironmentInfo.isLocalTopcomm() && m_objEnvironmentInfo.isUseMultiDB() == false) {
			StateManager stateManager = DataService.getLocalService() == null ? null : DataService.getLocalService().getStateManager();
			if (stateManager != null) {
				LauncherApplication.getInstance().setStateManager(stateManager);
			}
			reportSuccess();
			return;
		}

		// Automatic login needs both the flag and a saved user id; with the flag on but no id, the
		// dialog opens.
		if (m_objEnvironmentInfo.getAutoLogin() && StringLib.isEmpty(m_objEnvironmentInfo.getUserId()) == false) {
			loginInBackground(m_objEnvironmentInfo.getUserId(), m_objEnvironmentInfo.getUserPwd());
		}
		else {
			showLoginDialog();
		}
	}

	/**
	 * The server session ended or the server was changed: logs in again with the account in use
	 * (isServerChanged tells whether that worked), or asks for one.
	 */
	public void executeSessionLogin() {
		// The login's result is stored as the server-changed flag, so an empty saved user id
		// counts as a failed login and opens the dialog.
		m_objEnvironmentInfo.setServerChanged(StringLib.isEmpty(m_objEnvironmentInfo.getUserId()) == false
				&& login(m_objEnvironmentInfo.getUserId(), m_objEnvironmentInfo.getUserPwd()));
		if (m_objEnvironmentInfo.isServerChanged() == false) {
			showLoginDialog();
		}
	}

	/** Logs in again with the saved account when the automatic login is on. */
	public void executeAutologinAgain() {
		// The result is not used here: a failure shows nothing and leaves the saved account as it
		// was.
		if (m_objEnvironmentInfo.getAutoLogin() && StringLib.isEmpty(m_objEnvironmentInfo.getUserId()) == false) {
			login(m_objEnvironmentInfo.getUserId(), m_objEnvironmentInfo.getUserPwd());
		}
	}

	/**
	 * Built in code; the user id and the auto-login box start from the saved values, while the
	 * password starts empty.
	 */
	private void showLoginDialog() {
		LinearLayout layoutLogin = new LinearLayout(m_objActivity);
		layoutLogin.setOrientation(LinearLayout.VERTICAL);
		layoutLogin.setPadding(32, 16, 32, 0);

		final EditText editUserId = new EditText(m_objActivity);
		editUserId.setHint(R.string.login_user_id);
		editUserId.setSingleLine(true);
		editUserId.setText(m_objEnvironmentInfo.getUserId());
		layoutLogin.addView(editUserId);

		final EditText editPassword = new EditText(m_objActivity);
		editPassword.setHint(R.string.login_password);
		editPassword.setSingleLine(true);
		editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layoutLogin.addView(editPassword);

		final CheckBox checkAutoLogin = new CheckBox(m_objActivity);
		checkAutoLogin.setText(R.string.login_auto);
		checkAutoLogin.setChecked(m_objEnvironmentInfo.getAutoLogin());
		layoutLogin.addView(checkAutoLogin);

		// Not cancelable, so back or a touch outside cannot close it; the only ways out are the
		// two buttons, and each leads to a report.
		new AlertDialog.Builder(m_objActivity)
				.setTitle(R.string.login_title)
				.setView(layoutLogin)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The checkbox value is stored before the login runs, so it is kept even
						// when the login then fails.
						m_objEnvironmentInfo.setAutoLogin(checkAutoLogin.isChecked());
						// The user id is trimmed; the password is sent exactly as typed.
						loginInBackground(editUserId.getText().toString().trim(), editPassword.getText().toString());
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing the reason makes reportFailure show the generic message rather
						// than a reason left by an earlier attempt.
						UserInfo.setLoginResult("");
						reportFailure();
					}
				})
				.show();
	}

	/**
	 * login does network work, so it runs on a new thread instead of the UI thread.
	 */
	private void loginInBackground(final String strUserId, final String strUserPwd) {
		new Thread() {
			@Override
			public void run() {
				final boolean bResult = login(strUserId, strUserPwd);

				// The report goes back to the UI thread because it shows toasts, starts a service
				// and calls the activity.
				m_objActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (bResult) {
							reportSuccess();
						}
						else {
							reportFailure();
						}
					}
				});
			}
		}.start();
	}

	/** The server login; on success the account and the server's global information are kept. */
	private boolean login(String strUserId, String strUserPwd) {
		int nPort = m_objEnvironmentInfo.getServerPort();
		boolean bResult = false;

		// Cleared first so a reason left by an earlier attempt cannot be taken for this one's.
		UserInfo.setLoginResult("");
		// The departments set here are sent with the request through getStrDepInfo and afterwards
		// become the data sources below.
		UserInfo.setDepInfo(m_objEnvironmentInfo.getDepInfo());

		try {
			LoginService objLoginService = new LoginService(m_objEnvironmentInfo.getProjectCode(), m_objEnvironmentInfo.getServerUrl(),
					nPort, nPort, m_objEnvironmentInfo.getSSL());
			// The same port is passed twice, and the request carries "&appVersion=" plus the
			// package's version name.
			bResult = objLoginService.executeLogin(strUserId, strUserPwd, "&appVersion=" + getVersionName(), UserInfo.getStrDepInfo(), "");
		}
		catch (PQRemoteException e) {
			// A reason already stored during the login wins; the exception's reason is used only
			// when none was set.
			if (StringLib.isEmpty(UserInfo.getLoginResult())) {
				UserInfo.setLoginResult(e.getReason());
			}
		}

		// Only a successful login overwrites the saved account, so a failed attempt leaves the
		// earlier credentials in place.
		if (bResult) {
			m_objEnvironmentInfo.setUserId(strUserId);
			m_objEnvironmentInfo.setUserPwd(strUserPwd);
			m_objEnvironmentInfo.setLoginProject(m_objEnvironmentInfo.getProjectName());

			// Global information is fetched with the same server settings; when it or its map is
			// null, initGlobalInfo is not called and the lookups below read whatever the script
			// engine already held.
			GlobalInfoService objGlobalInfoService = new GlobalInfoService(m_objEnvironmentInfo.getProjectCode(),
					m_objEnvironmentInfo.getServerUrl(), nPort, nPort, m_objEnvironmentInfo.getSSL());
			GlobalInfoParameter objGlobalInfo = objGlobalInfoService.executeGlobalInfoService();
			if (objGlobalInfo != null && objGlobalInfo.getGlobalInfo() != null) {
				CScriptApp.initGlobalInfo(objGlobalInfo.getGlobalInfo());
			}

			// the forms query the server with the state of this login
			StateManager objStateManager = new StateManager(strUserId, strUserPwd, TypeX.toInt(CScriptApp.lookupGlobalInfo("DBKIND"), 0),
					CScriptApp.lookupGlobalInfo("DOC_LEVEL"), CScriptApp.lookupGlobalInfo("JOB_LEVEL"), CScriptApp.lookupGlobalInfo("GROUP_CODE"));
			if (objGlobalInfo != null && objGlobalInfo.getGlobalInfo() != null) {
				objStateManager.getGlobalInfo().putAll(objGlobalInfo.getGlobalInfo());
			}
			// a data source for each department of the login, on the server the department names
			for (DeptInfo objDeptInfo : UserInfo.getDepInfoArray()) {
				// One source per department, e.g. departments A and B add two sources whose two
				// name fields are A and B respectively.
				objStateManager.addDataSourceInfo(new DataSourceInfo("", objStateManager.getDBKind(), "", "",
						objDeptInfo.getDeptCode(), objDeptInfo.getDeptCode(), ""));
			}
			// The state manager replaces the application's only once it is fully built.
			LauncherApplication.getInstance().setStateManager(objStateManager);

			// The script engine gets the account and the levels as the state manager holds them,
			// plus the GPSADDR global value.
			CScriptApp.setLoginUserInfo(strUserId, strUserPwd, objStateManager.getDBKind(),
					objStateManager.getDocLevel(), objStateManager.getSanctionLevel(), CScriptApp.lookupGlobalInfo("GPSADDR"));
		}

		return bResult;
	}

	/**
	 * Gives "" when the package cannot be found, so the request then carries "&appVersion=" with
	 * no value.
	 */
	private String getVersionName() {
		try {
			return m_objActivity.getPackageManager().getPackageInfo(m_objActivity.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Starts the ongoing notification with the user id (on the local-only path this may be an
	 * unset saved id), then tells a MenuFileActivity which project logged in.
	 */
	private void reportSuccess() {
		Intent intent = new Intent(m_objActivity, NotifyService.class);
		intent.putExtra("UserId", m_objEnvironmentInfo.getUserId());
		m_objActivity.startService(intent);

		if (m_objActivity instanceof MenuFileActivity) {
			((MenuFileActivity) m_objActivity).loginSucceses(m_objEnvironmentInfo.getProjectName());
		}
	}

	/**
	 * A MenuFileActivity handles the failure itself; any other activity shows the stored reason,
	 * or the generic message when the reason is empty.
	 */
	private void reportFailure() {
		if (m_objActivity instanceof MenuFileActivity) {
			((MenuFileActivity) m_objActivity).loginFailed();
			return;
		}

		String strResult = UserInfo.getLoginResult();
		Toast.makeText(m_objActivity, StringLib.isEmpty(strResult) ? m_objActivity.getString(R.string.msg_menufileactivity_6) : strResult,
				Toast.LENGTH_LONG).show();
	}
}
