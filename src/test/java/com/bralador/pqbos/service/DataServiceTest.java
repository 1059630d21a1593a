/*
 * Exercises the static DataService calls against the AppServerRule database. Each test starts from
 * ITEM with rows 1 to 3 and a logged-in session. It checks reads, writes, binary columns, model
 * transactions, a procedure, paged cursors and the failures a caller sees. Most calls pass the
 * same trailing values 0, "K" and false.
 */
package com.bralador.pqbos.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.bralador.apserver.AppServerRule;
import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqandroid.login.LoginManager;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQRemoteException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * DataService against the application server stand-in: queries, binary values, transactions,
 * procedures, paged cursors, and the server's error, a lost session and a missing server.
 */
@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {
	@Rule
	public AppServerRule m_objServer = new AppServerRule();

	@Before
	public void setUp() throws Exception {
		// PIC is left null so the binary test can fill it for row 2.
		m_objServer.sql("CREATE TABLE ITEM(ID INT PRIMARY KEY, NAME VARCHAR(40), PIC BLOB)",
				"INSERT INTO ITEM(ID, NAME) VALUES(1, 'a'), (2, 'b'), (3, 'c')");
		assertTrue(m_objServer.login("kim", "pw1"));
	}

	/** H2 procedure of procedureReturnsItsRows: the items from an id on. */
	public static ResultSet itemsFrom(Connection objConn, int nFrom) throws SQLException {
		// Called through the ITEMS_FROM alias; nFrom arrives as the procedure parameter's value.
		return objConn.createStatement().executeQuery("SELECT NAME FROM ITEM WHERE ID >= " + nFrom + " ORDER BY ID");
	}

	@Test
	public void queriesRunOnTheServer() throws Exception {
		// Both statements go in one call. Afterwards MAX(ID) is 4, and row index 1 of the
		// ID-ordered table is item 2 with its new name B.
		DataService.executeTranSQL(new String[] { "INSERT INTO ITEM(ID, NAME) VALUES(4, 'd')", "UPDATE ITEM SET NAME = 'B' WHERE ID = 2" }, "31", 0, "K", false);
		assertEquals("4", DataService.executeOpenScalarX("SELECT MAX(ID) FROM ITEM", "11", 0, "K", false));
		JBinDataTable objTable = DataService.executeOpenX("SELECT ID, NAME FROM ITEM ORDER BY ID", "11", 0, "K", false);
		assertEquals(4, objTable.rowCount);
		assertEquals("B", objTable.rowData[1][1]);
		assertEquals("d", DataService.executeOpenRowX("SELECT NAME FROM ITEM WHERE ID = 4", "12", 0, "K", false)[0]);

		// The bytes go into PIC of the row matching ID = 2 and must read back unchanged.
		DataService.executeBlob(new byte[] { 1, 2, 3 }, "ITEM", "PIC", "ID = 2", "22", 0, "K", false);
		assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) DataService.executeOpenBlob("SELECT PIC FROM ITEM WHERE ID = 2", "22", 0, "K", false));
	}

	@Test
	public void transactionOfAModelCommitsOrRollsBack() throws Exception {
		// The transaction belongs to model id M1, so the DELETE sent under M1 is undone by the
		// rollback and kept by the commit: 3 rows, then 2.
		DataService.executeTransactionBegin("", "M1", 0, "K", false);
		DataService.executeSQL("DELETE FROM ITEM WHERE ID = 1", "M1", 0, "K", false);
		DataService.executeTransactionRollback("", "M1", false, 0);
		assertEquals("3", DataService.executeOpenScalarX("SELECT COUNT(*) FROM ITEM", "11", 0, "K", false));

		DataService.executeTransactionBegin("", "M1", 0, "K", false);
		DataService.executeSQL("DELETE FROM ITEM WHERE ID = 1", "M1", 0, "K", false);
		DataService.executeTransactionCommit("", "M1", false, 0);
		assertEquals("2", DataService.executeOpenScalarX("SELECT COUNT(*) FROM ITEM", "11", 0, "K", false));

		DataService.executeSetCanTransaction("M1", false);
		assertFalse(DataService.executeGetCanTransaction("M1", false));
	}

	@Test
	public void procedureReturnsItsRows() throws Exception {
		m_objServer.sql("CREATE ALIAS ITEMS_FROM FOR '" + DataServiceTest.class.getName() + ".itemsFrom'");
		// The fourth field, "2", is the value passed as nFrom, so the rows from ID 2 are b and c.
		// The same field reads back as "2" in the returned param table.
		String[][] arParams = { { "@FROM", "1080", "4", "2", "1327" } };
		JBinDataTable objTable = DataService.executeProcedure("ITEMS_FROM", arParams, 0, "K", "33");
		assertEquals(2, objTable.rowCount);
		assertEquals("c", objTable.rowData[1][0]);
		assertEquals("2", objTable.param[0][3]);
	}

	@Test
	public void cursorReadsPageByPage() throws Exception {
		CursorHandler objCursors = new CursorHandler();
		JCursorDBTable objPage = DataService.executeCusor("SELECT ID FROM ITEM ORDER BY ID", objCursors, "LIST", 0, 2, 0, "K", "20", false);
		assertEquals(2, objPage.TABLE.rowCount);
		assertTrue(objPage.CURSOR_REMAIN);
		// An empty statement with 1 reads on from the cursor LIST held by objCursors. The first
		// call returned ids 1 and 2 with more remaining; this page holds only 3 and nothing
		// remains.
		objPage = DataService.executeCusor("", objCursors, "LIST", 1, 2, 0, "K", "20", false);
		assertEquals("3", objPage.TABLE.rowData[0][0]);
		assertFalse(objPage.CURSOR_REMAIN);
	}

	@Test
	public void serverErrorIsReportedAndUndoesTheStatements() throws Exception {
		try {
			// The DELETE runs before the INSERT fails. A count of 3 afterwards shows the failure
			// undid it, and the error text names the missing table.
			DataService.executeTranSQL(new String[] { "DELETE FROM ITEM", "INSERT INTO NO_TABLE VALUES(1)" }, "31", 0, "K", false);
			fail();
		} catch (PQRemoteException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("NO_TABLE"));
		}
		assertEquals("3", DataService.executeOpenScalarX("SELECT COUNT(*) FROM ITEM", "11", 0, "K", false));
	}

	@Test
	public void missingServerIsReported() throws Exception {
		// A stopped server surfaces as PQDataServiceException, unlike the PQRemoteException of a
		// failing statement.
		m_objServer.m_objServer.stop();
		try {
			DataService.executeOpenScalarX("SELECT COUNT(*) FROM ITEM", "11", 0, "K", false);
			fail();
		} catch (PQDataServiceException e) {
			assertTrue(e.getMessage().length() > 0);
		}
	}

	@Test
	public void lostSessionLogsInAgainAndRetries() throws Exception {
		Activity objActivity = Robolectric.buildActivity(Activity.class).setup().get();
		m_objServer.m_objEnv.setUserId("kim");
		m_objServer.m_objEnv.setUserPwd("pw1");
		final ArrayList<ModelEventType> alEvent = new ArrayList<ModelEventType>();
		LightJDoc objDoc = new LightJDoc(m_objServer.m_objEnv);
		// The listener records each event type and logs in again with the user and password set on
		// the environment, which lets the retried query succeed.
		objDoc.setEventListeners(evt -> {
			alEvent.add(evt.getEventType());
			new LoginManager(objActivity, m_objServer.m_objEnv).executeSessionLogin();
		}, null);
		DataService.setLightJDoc(objDoc);

		// Restarting loses the session, so the query must log in again once. That raises exactly
		// one LOGIN_AGAIN event, and the query still counts 3 rows.
		m_objServer.restart();
		assertEquals("3", DataService.executeOpenScalarX("SELECT COUNT(*) FROM ITEM", "11", 0, "K", false));
		assertEquals(1, alEvent.size());
		assertEquals(ModelEventType.LOGIN_AGAIN, alEvent.get(0));
	}
}
