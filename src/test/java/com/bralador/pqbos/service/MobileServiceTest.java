/*
 * Exercises MobileService against the AppServerRule server, after setUp logs in as kim and builds
 * a service on the rule's base URL and port. The tests check that model init issues a non-empty
 * UID and that getDepList reads a TOP_DEP table made through the rule's sql helper. A third test
 * shows that PortalService.executePost on a model's UID undoes a delete left uncommitted under
 * that UID.
 */
package com.bralador.pqbos.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralador.apserver.AppServerRule;
import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * MobileService against the application server stand-in: a form's ModelUID and the department
 * list; and PortalService closing the model.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileServiceTest {
	@Rule
	public AppServerRule m_objServer = new AppServerRule();

	private MobileService m_objService;

	@Before
	public void setUp() throws Exception {
		assertTrue(m_objServer.login("kim", "pw1"));
		// The server's one port is passed for both port arguments.
		m_objService = new MobileService("TEST", m_objServer.getBaseUrl(), m_objServer.m_objServer.getPort(), m_objServer.m_objServer.getPort());
	}

	@Test
	public void modelInitIssuesAModelUID() throws Exception {
		LightJDoc objDoc = new LightJDoc(m_objServer.m_objEnv);
		assertTrue(m_objService.executeModelInit(objDoc).length() > 0);
	}

	@Test
	public void depListReadsTheDepartments() throws Exception {
		// TOP_DEP is created fresh with one row, so the list must hold exactly that row, with the
		// name in column index 1.
		m_objServer.sql("CREATE TABLE TOP_DEP(S01 VARCHAR(10), S02 VARCHAR(20))", "INSERT INTO TOP_DEP VALUES('10000', 'Sales')");
		JBinDataTable objTable = m_objService.getDepList();
		assertEquals(1, objTable.rowCount);
		assertEquals("Sales", objTable.rowData[0][1]);
	}

	@Test
	public void closingTheModelEndsItsOpenTransaction() throws Exception {
		m_objServer.sql("CREATE TABLE ITEM(ID INT)", "INSERT INTO ITEM VALUES(1)");
		String strUID = m_objService.executeModelInit(new LightJDoc(m_objServer.m_objEnv));
		// Unlike the local-mode tests, these calls pass "K" and false and are keyed by the UID
		// that model init returned, so the transaction belongs to that model.
		DataService.executeTransactionBegin("", strUID, 0, "K", false);
		DataService.executeSQL("DELETE FROM ITEM", strUID, 0, "K", false);

		int nPort = m_objServer.m_objServer.getPort();
		// Posting the UID closes the model. The count back at 1 afterwards shows the open delete
		// was rolled back, not committed.
		new PortalService("TEST", m_objServer.getBaseUrl(), nPort, nPort, false).executePost(strUID);
		assertEquals("1", DataService.executeOpenScalarX("SELECT COUNT(*) FROM ITEM", strUID, 0, "K", false));
	}
}
