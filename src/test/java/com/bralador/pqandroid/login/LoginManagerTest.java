/*
 * Drives the login dialog under Robolectric against an application server rule that setUp seeds
 * with global info rows. The logIn helper fills the dialog's two text fields, presses a button and
 * returns the message of the alert that replaces the dialog. The first test checks that a
 * successful login keeps the password out of the launcher settings file but restores it on the
 * next start, runs the project's global script handlers and fills the state manager from the
 * server rows. The second test checks that refused and cancelled logins are reported and leave no
 * state.
 */
package com.bralador.pqandroid.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralador.apserver.AppServerRule;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqandroid.define.ApplicationInfo;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqcore.state.StateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * The login dialog against the application server stand-in, reporting to the launcher
 * (loginSucceses / loginFailed), the login's state kept for the forms and the project's global
 * script run with it.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
	/**
	 * The rule supplies the environment that the activity and LoginManager use, and it runs the
	 * setup SQL.
	 */
	@Rule
	public AppServerRule m_objServer = new AppServerRule();

	private MenuFileActivity m_objActivity;
	private EnvironmentInfo m_objEnv;

	@Before
	public void setUp() throws Exception {
		// The later assertions expect these rows back in the state manager: DBKIND as DB kind 2,
		// DOC_LEVEL as "5" and the COMPANY row in the global info.
		m_objServer.sql("CREATE TABLE TOP_GLOBALINFO(INFO_NAME VARCHAR(20), INFO_VALUE VARCHAR(20))",
				"INSERT INTO TOP_GLOBALINFO VALUES('DBKIND', '2'), ('DOC_LEVEL', '5'), ('COMPANY', 'Bralador')");
		// Cleared so that a state manager from an earlier test cannot satisfy the refused-login
		// test's null check.
		LauncherApplication.getInstance().setStateManager(null);
		m_objEnv = m_objServer.m_objEnv;
		// Expected back as the first data source's department code after login.
		m_objEnv.setDepInfo("D10");
		// The activity is only built, not created, so no lifecycle callbacks run before the login
		// uses it.
		m_objActivity = Robolectric.buildActivity(MenuFileActivity.class).get();
		m_objActivity.setEnvironmentInfo(m_objEnv);
	}

	// Logs in through the dialog; the launcher's answer is the next alert.
	private String logIn(String strUser, String strPassword, int nButton) throws InterruptedException {
		new LoginManager(m_objActivity, m_objEnv).executeLogin();
		AlertDialog dialogLogin = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's view is a linear layout whose first child takes the user and whose second
		// takes the password.
		LinearLayout layoutLogin = (LinearLayout) shadowOf(dialogLogin).getView();
		((EditText) layoutLogin.getChildAt(0)).setText(strUser);
		((EditText) layoutLogin.getChildAt(1)).setText(strPassword);
		dialogLogin.getButton(nButton).performClick();

		// The answer alert can appear later than the click, so the helper polls until the latest
		// alert is no longer the login dialog.
		RobolectricHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialogLogin);
		AlertDialog dialogAnswer = ShadowAlertDialog.getLatestAlertDialog();
		return ((TextView) dialogAnswer.findViewById(android.R.id.message)).getText().toString();
	}

	@After
	public void tearDown() {
		// Closes the global script that a successful login opened, so it does not carry into the
		// next test.
		CScriptApp.closeGlobalScript();
	}

	@Test
	public void theLoginGoesOnWithTheServersStateAndTheProjectsGlobalScript() throws Exception {
		ScriptWriter objGlobal = new ScriptWriter();
		ScriptWriter.Block objOpen = objGlobal.function("IM30");
		objOpen.let("log", objOpen.str("30"));
		// IM31 takes five values named ok, msg, user, pw and kind, and appends them after ",31:"
		// to the log that IM30 started.
		ScriptWriter.Block objConnect = objGlobal.function("IM31", "ok", "msg", "user", "pw", "kind");
		objConnect.let("log", objConnect.op("&", objConnect.var("log"), objConnect.str(",31:"), objConnect.var("ok"), objConnect.var("msg"),
				objConnect.var("user"), objConnect.var("pw"), objConnect.var("kind")));
		ScriptWriter.Block objLog = objGlobal.function("Log");
		objLog.ret(objLog.var("log"));
		File dirProject = FileLib.getProjectDir(m_objEnv.getProjectName());
		dirProject.mkdirs();
		// Written as TOPSC.QSC in the project folder, where the test expects the login to find the
		// global script.
		Files.write(new File(dirProject, "TOPSC.QSC").toPath(), objGlobal.toByteArray());
		ApplicationInfo.setPackageName("com.bralador.modelexecutor80." + m_objEnv.getProjectName());	// as the launcher's start sets it

		m_objEnv.setAutoLogin(true);	// the account is kept for the next start, its password not in the settings file
		assertEquals(m_objActivity.getString(R.string.msg_menufileactivity_5), logIn("kim", "pw1", DialogInterface.BUTTON_POSITIVE));
		// The saved launcher file must not contain the typed password.
		assertFalse(new String(Files.readAllBytes(new File(FileLib.getDeployDir(), EnvManager.COMMON_PROPERTIES).toPath())).contains("pw1"));
		EnvironmentInfo objNextStart = new EnvironmentInfo();
		// A fresh environment stands for the next start; it gets pw1 back because readLogin first
		// looks in the private preferences under the launcher file's path.
		new EnvManager().initCommonProperties(m_objActivity, FileLib.getDeployDir(), objNextStart);
		assertEquals("pw1", objNextStart.getUserPwd());
		ScriptWriter objForm = new ScriptWriter();
		ScriptWriter.Block objFromGlobal = objForm.function("FromGlobal");
		objFromGlobal.ret(objFromGlobal.action("GLOBAL", "Log", -1));
		// "30" from IM30, then ",31:" and the five IM31 values concatenated as "1kimpw12", ending
		// in kim, pw1 and the kind 2 that matches the seeded DBKIND row.
		assertEquals("30,31:1kimpw12", ScriptWriter.call(objForm.toDocument(), "FromGlobal"));

		StateManager objState = LauncherApplication.getInstance().getStateManager();
		assertEquals("kim", objState.getUserId());
		assertEquals(2, objState.getDBKind());
		assertEquals("5", objState.getDocLevel());
		assertEquals("Bralador", objState.getGlobalInfo().get("COMPANY"));
		assertEquals("D10", objState.getDataSourceInfo(0).getDepCode());

		// A session login on the same environment is expected to mark the server as changed.
		new LoginManager(m_objActivity, m_objEnv).executeSessionLogin();
		assertTrue(m_objEnv.isServerChanged());
	}

	@Test
	public void refusedAndCancelledLoginsAreReported() throws Exception {
		// The server's refusal text is shown unchanged as the answer message.
		assertEquals("Unknown user or wrong password", logIn("kim", "nope", DialogInterface.BUTTON_POSITIVE));
		// Cancelling is reported with msg_menufileactivity_6 even with the right password.
		assertEquals(m_objActivity.getString(R.string.msg_menufileactivity_6), logIn("kim", "pw1", DialogInterface.BUTTON_NEGATIVE));
		// After only a refused and a cancelled login no state manager exists; this check relies on
		// setUp having cleared it.
		assertNull(LauncherApplication.getInstance().getStateManager());
	}
}
