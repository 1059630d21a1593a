/*
 * Runs DataService's request methods in local mode, through a LocalDBService built on
 * Robolectric's application. setUp registers the service and creates a three-row NOTE table in one
 * transactional batch. tearDown closes the database and clears the service, so each test starts
 * from the same rows. One test covers table, scalar, row, blob and paged cursor reads. The other
 * covers a failing batch statement and an explicit begin, delete and rollback.
 */
package com.bralador.pqbos.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqcore.exception.PQLocalDBException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local mode: DataService's requests run by LocalDBService on the device's SQLite database.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDBServiceTest {

	@Before
	public void setUp() throws Exception {
		Application objApp = RuntimeEnvironment.getApplication();
		// The application context is registered first, then the execution directory is checked,
		// then the local service is built on the same application and environment.
		ContextApplication.getInstance().setApplicationContext(objApp);
		FileLib.checkExecutionDirectory(objApp);
		EnvironmentInfo objEnv = new EnvironmentInfo();
		objEnv.setProjectName("LocalTest");
		DataService.setLocalService(new LocalDBService(objApp, objEnv));
		// With all four statements in one executeTranSQL call, NOTE starts each test with IDs 1 to
		// 3, texts x, y and z, and PIC left null.
		DataService.executeTranSQL(new String[] { "CREATE TABLE NOTE(ID INTEGER, TEXT VARCHAR(20), PIC BLOB)", "INSERT INTO NOTE(ID, TEXT) VALUES(1, 'x')",
				"INSERT INTO NOTE(ID, TEXT) VALUES(2, 'y')", "INSERT INTO NOTE(ID, TEXT) VALUES(3, 'z')" }, "20", 0, "LOCAL", true);
	}

	@After
	public void tearDown() {
		// setLocalService is static, so the service outlives the test instance; closing and
		// clearing it here keeps the next test from reusing an open database.
		DataService.getLocalService().localDBClose();
		DataService.setLocalService(null);
	}

	@Test
	public void requestsRunOnTheLocalDatabase() throws Exception {
		JBinDataTable objTable = DataService.executeOpenX("SELECT TEXT FROM NOTE ORDER BY ID", "20", 0, "LOCAL", true);
		// The rows come back in ID order, so row index 1 is ID 2 and its TEXT is "y".
		assertEquals(3, objTable.rowCount);
		assertEquals("y", objTable.rowData[1][0]);
		// Scalar results come back as strings: three rows count as "3".
		assertEquals("3", DataService.executeOpenScalarX("SELECT COUNT(*) FROM NOTE", "20", 0, "LOCAL", true));
		assertEquals("z", DataService.executeOpenRowX("SELECT TEXT FROM NOTE WHERE ID = 3", "20", 0, "LOCAL", true)[0]);

		// The bytes 7 and 8 go into column PIC of the row matched by the condition "ID = 1", and
		// the next line reads them back as a byte array.
		DataService.executeBlob(new byte[] { 7, 8 }, "NOTE", "PIC", "ID = 1", "22", 0, "LOCAL", true);
		assertArrayEquals(new byte[] { 7, 8 }, (byte[]) DataService.executeOpenBlob("SELECT PIC FROM NOTE WHERE ID = 1", "22", 0, "LOCAL", true));

		CursorHandler objCursors = new CursorHandler();
		// With three rows and 2 as the page argument, the first page leaves rows over. The second
		// call passes an empty query and 1 in place of 0, reusing the cursor kept in objCursors
		// under "LIST". That call gets a page that starts at ID 3 and has nothing left.
		JCursorDBTable objPage = DataService.executeCusor("SELECT ID FROM NOTE ORDER BY ID", objCursors, "LIST", 0, 2, 0, "LOCAL", "20", true);
		assertTrue(objPage.CURSOR_REMAIN);
		objPage = DataService.executeCusor("", objCursors, "LIST", 1, 2, 0, "LOCAL", "20", true);
		assertEquals("3", objPage.TABLE.rowData[0][0]);
		assertFalse(objPage.CURSOR_REMAIN);
	}

	@Test
	public void failedStatementNamesItsQueryAndUndoesTheOthers() throws Exception {
		try {
			// The DELETE succeeds before the INSERT fails on a missing table. The exception
			// carries the failing statement, not the first one, and the count of 3 checked below
			// shows the delete was not kept.
			DataService.executeTranSQL(new String[] { "DELETE FROM NOTE", "INSERT INTO NO_TABLE VALUES(1)" }, "20", 0, "LOCAL", true);
			fail();
		} catch (PQLocalDBException e) {
			assertEquals("INSERT INTO NO_TABLE VALUES(1)", e.getQuery());
		}
		// This explicit transaction must also leave all three rows: the delete inside it is undone
		// by the rollback. Unlike the other calls, the rollback call takes no connection name.
		DataService.executeTransactionBegin("", "20", 0, "LOCAL", true);
		DataService.executeSQL("DELETE FROM NOTE", "20", 0, "LOCAL", true);
		DataService.executeTransactionRollback("", "20", true, 0);
		assertEquals("3", DataService.executeOpenScalarX("SELECT COUNT(*) FROM NOTE", "20", 0, "LOCAL", true));
	}
}
