package com.bralador.apserver;

import android.app.Application;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.define.ApplicationInfo;
import com.bralador.pqandroid.environment.HttpClientInfo;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.InstantService;
import com.bralador.pqbos.service.LoginService;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.state.StateManager;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.Statement;

/**
 * Test helper: the application server stand-in on 127.0.0.1 (a free port) over a database in a
 * temporary folder, with the user kim/pw1, and the program pointed at it through its own settings
 * (HttpClientInfo). Resets the services' session state afterwards.
 */
public class AppServerRule extends ExternalResource {
	public final TemporaryFolder m_objFolder = new TemporaryFolder();
	public AppServer m_objServer;
	public EnvironmentInfo m_objEnv;
	private File m_fileDB;
	private File m_dirFiles;

	@Override
	protected void before() throws Throwable {
		// The folder belongs to this rule, not to the test, so this rule creates and deletes it.
		m_objFolder.create();
		Application objApp = RuntimeEnvironment.getApplication();
		// The application context also stands in as the activity context.
		ContextApplication.getInstance().setApplicationContext(objApp);
		ContextApplication.getInstance().setActivityContext(objApp);
		FileLib.checkExecutionDirectory(objApp);

		m_fileDB = new File(m_objFolder.newFolder("db"), "app");
		m_dirFiles = m_objFolder.newFolder("files");
		m_objEnv = new EnvironmentInfo();
		m_objEnv.setProjectName("ServiceTest");
		m_objEnv.setProjectCode("TEST");
		m_objEnv.setTimeOut(5000);
		start();
		// The user table is made once the server is up, because sql() goes through the server's
		// database.
		sql("CREATE TABLE TOP_USER(USER_ID VARCHAR(20), PASSWORD VARCHAR(20))", "INSERT INTO TOP_USER VALUES('kim', 'pw1')");
	}

	/** Starts the server on a free port and points the program at it. */
	private void start() throws Exception {
		// Port 0 lets the server take any free port; the port actually bound is read back from it.
		m_objServer = AppServer.start(m_fileDB.getPath(), 0, m_dirFiles);
		m_objEnv.setServerPort(m_objServer.getPort());
		// The program's settings must follow every start, because each start may get a different
		// port.
		HttpClientInfo.initEnvironmentInfo(m_objEnv, getBaseUrl(), false, m_objServer.getPort(), false, 5000);
	}

	@Override
	protected void after() {
		m_objServer.stop();
		// The static session state is cleared so that the next test starts logged out.
		DataService.s_strJSessionKey = "";
		DataService.setLightJDoc(null);
		InstantService.m_strJSESSION = "";
		ApplicationInfo.setPackageName("");
		// Deleted last, after the server has let go of the database.
		m_objFolder.delete();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + m_objServer.getPort() + "/app/";
	}

	public File getFilesDir() {
		return m_dirFiles;
	}

	/**
	 * Stops the server and starts it again on the same database: its sessions are gone. It takes a
	 * new free port (the old one may be taken meanwhile), which the program is pointed at.
	 */
	public void restart() throws Exception {
		// Stopped before the new start, which opens the same database file.
		m_objServer.stop();
		start();
	}

	public boolean login(String strUser, String strPassword) throws Exception {
		return new LoginService("TEST", getBaseUrl(), m_objServer.getPort(), m_objServer.getPort(), false).executeLogin(strUser, strPassword, "", "", "");
	}

	/**
	 * Logs in as kim and opens a form by path as the launcher does after that login: with the
	 * login's state (one database of kind 1), the project (m_objEnv's name and code, the form
	 * deployed in its folder) and its server address.
	 */
	public LightJDoc openForm(File objForm) throws Exception {
		if (!login("kim", "pw1")) {
			throw new IllegalStateException("login refused");
		}
		StateManager objState = new StateManager("kim", "pw1", 1, "", "", "");
		objState.addDataSourceInfo(new DataSourceInfo("", 1, "", "", "", "", ""));
		LauncherApplication.getInstance().setStateManager(objState);
		// The form is copied into the project's folder under its own file name, replacing any
		// earlier copy.
		File objDeployed = new File(FileLib.getProjectDir(m_objEnv.getProjectName()), objForm.getName());
		objDeployed.getParentFile().mkdirs();
		Files.copy(objForm.toPath(), objDeployed.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The environment gets this project's code and the server address before the form opens.
		return MapModelActivityTest.open(objDeployed, objEnv -> {
			objEnv.setProjectCode(m_objEnv.getProjectCode());
			objEnv.setServerUrl(getBaseUrl());
		}).getDocument();
	}

	/** Runs statements on the server's database directly. */
	public void sql(String... arStatement) throws Exception {
		// Each call opens a new connection; statements run in the order given.
		try (Connection objConn = m_objServer.getDatabase().open(); Statement objStatement = objConn.createStatement()) {
			for (String strStatement : arStatement) {
				objStatement.execute(strStatement);
			}
		}
	}
}
