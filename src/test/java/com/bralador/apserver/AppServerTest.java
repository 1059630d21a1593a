package com.bralador.apserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.LocalDBService;
import com.bralador.pqbos.service.LoginService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.sql.Connection;
import java.sql.Statement;

/**
 * The data services against the application server stand-in (and the local SQLite service): login,
 * SQL, tables, binary values, paged cursors and transactions.
 */
@RunWith(RobolectricTestRunner.class)
public class AppServerTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	private AppServer m_objServer;
	private String m_strBase;
	private EnvironmentInfo m_objEnv;

	@Before
	public void setUp() throws Exception {
		Application objApp = RuntimeEnvironment.getApplication();
		ContextApplication.getInstance().setApplicationContext(objApp);
		ContextApplication.getInstance().setActivityContext(objApp);
		FileLib.checkExecutionDirectory(objApp);

		m_objServer = AppServer.start(m_objFolder.newFolder("db").getPath() + "/app", 0, m_objFolder.newFolder("files"));
		try (Connection objConn = m_objServer.getDatabase().open(); Statement objStatement = objConn.createStatement()) {
			objStatement.execute("CREATE TABLE TOP_USER(USER_ID VARCHAR(20), PASSWORD VARCHAR(20))");
			objStatement.execute("INSERT INTO TOP_USER VALUES('kim', 'pw1')");
			objStatement.execute("CREATE TABLE ITEM(ID INT PRIMARY KEY, NAME VARCHAR(40), PIC BLOB)");
		}
		m_strBase = "http://127.0.0.1:" + m_objServer.getPort() + "/app/";
		m_objEnv = new EnvironmentInfo();
		m_objEnv.setProjectName("AppServerTest");
		m_objEnv.setTimeOut(5000);
		DataService.initDataService(m_objEnv, m_strBase + "DataService.do?", m_objServer.getPort(), m_objServer.getPort(), false);
		DataService.s_bSSL = false;
	}

	@After
	public void tearDown() {
		m_objServer.stop();
	}

	private boolean login(String strUser, String strPassword) throws Exception {
		return new LoginService("TEST", m_strBase, m_objServer.getPort(), m_objServer.getPort(), false).executeLogin(strUser, strPassword, "", "", "");
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		assertFalse(login("kim", "nope"));
	}

	@Test
	public void serverRunsTheDataServiceRequests() throws Exception {
		assertTrue(login("kim", "pw1"));

		DataService.executeTranSQL(new String[] { "INSERT INTO ITEM(ID, NAME) VALUES(1, 'a')", "INSERT INTO ITEM(ID, NAME) VALUES(2, 'b')",
				"INSERT INTO ITEM(ID, NAME) VALUES(3, 'c')" }, "31", 0, "K", false);
		assertEquals("3", DataService.executeOpenScalarX("SELECT MAX(ID) FROM ITEM", "11", 0, "K", false));
		JBinDataTable objTable = DataService.executeOpenX("SELECT ID, NAME FROM ITEM ORDER BY ID", "11", 0, "K", false);
		assertEquals(3, objTable.rowCount);
		assertEquals("b", objTable.rowData[1][1]);
		assertEquals("c", DataService.executeOpenRowX("SELECT NAME FROM ITEM WHERE ID = 3", "12", 0, "K", false)[0]);

		DataService.executeBlob(new byte[] { 1, 2, 3 }, "ITEM", "PIC", "ID = 2", "22", 0, "K", false);
		assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) DataService.executeOpenBlob("SELECT PIC FROM ITEM WHERE ID = 2", "22", 0, "K", false));

		CursorHandler objCursors = new CursorHandler();
		JCursorDBTable objPage = DataService.executeCusor("SELECT ID FROM ITEM ORDER BY ID", objCursors, "LIST", 0, 2, 0, "K", "20", false);
		assertEquals(2, objPage.TABLE.rowCount);
		assertTrue(objPage.CURSOR_REMAIN);
		objPage = DataService.executeCusor("", objCursors, "LIST", 1, 2, 0, "K", "20", false);
		assertEquals("3", objPage.TABLE.rowData[0][0]);
		assertFalse(objPage.CURSOR_REMAIN);

		DataService.executeTransactionBegin("", "M1", 0, "K", false);
		DataService.executeSQL("DELETE FROM ITEM", "M1", 0, "K", false);
		DataService.executeTransactionRollback("", "M1", false, 0);
		assertEquals("3", DataService.executeOpenScalarX("SELECT COUNT(*) FROM ITEM", "11", 0, "K", false));
	}

	@Test
	public void localServiceRunsTheSameRequestsOnSQLite() throws Exception {
		DataService.setLocalService(new LocalDBService(RuntimeEnvironment.getApplication(), m_objEnv));
		DataService.executeTranSQL(new String[] { "CREATE TABLE NOTE(ID INTEGER, TEXT VARCHAR(20))", "INSERT INTO NOTE VALUES(1, 'x')",
				"INSERT INTO NOTE VALUES(2, 'y')" }, "20", 0, "LOCALTEST", true);
		JBinDataTable objTable = DataService.executeOpenX("SELECT TEXT FROM NOTE ORDER BY ID", "20", 0, "LOCALTEST", true);
		assertEquals(2, objTable.rowCount);
		assertEquals("y", objTable.rowData[1][0]);
		assertEquals("2", DataService.executeOpenScalarX("SELECT COUNT(*) FROM NOTE", "20", 0, "LOCALTEST", true));
		DataService.getLocalService().localDBClose();
	}
}
