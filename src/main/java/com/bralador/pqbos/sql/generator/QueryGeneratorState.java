package com.bralador.pqbos.sql.generator;

import com.bralador.pqcore.state.StateManager;

/**
 * Knows the kind of database behind each database index, so that queries can be written in that
 * database's dialect. With a single database every index has the state manager's kind.
 */
public class QueryGeneratorState {

	public static final int s_nMSSQL = 0;
	public static final int s_nSQLITE = 3;

	private StateManager m_objStateManager;
	private boolean m_bMultiDB;

	public QueryGeneratorState(StateManager objStateManager, boolean bMultiDB) {
		m_objStateManager = objStateManager;
		m_bMultiDB = bMultiDB;
	}

	/**
	 * With no state manager, every index is treated as MSSQL. With multiple databases, an index
	 * that has no data source info uses the login's kind.
	 */
	public int getDBKind(int nDBIndex) {
		if (m_objStateManager == null) {
			return s_nMSSQL;
		}
		if (m_bMultiDB && m_objStateManager.getDataSourceInfo(nDBIndex) != null) {
			return m_objStateManager.getDataSourceInfo(nDBIndex).getDBKind();
		}
		return m_objStateManager.getDBKind();
	}
}
