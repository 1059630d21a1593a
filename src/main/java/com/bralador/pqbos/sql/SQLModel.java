package com.bralador.pqbos.sql;

import com.bralador.pqbos.enterprise.EnterpriseEnvironment;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.sql.generator.QueryGeneratorFactory;
import com.bralador.pqbos.sql.generator.QueryGeneratorState;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.state.StateManager;

/**
 * The database side of a form: the login's state manager, the module (database) key of each
 * database index, and the rewriting of the document's queries for the target database
 * ("_OWNER_(n)" becomes the owner prefix of database n).
 */
public class SQLModel {

	/**
	 * Static: each model built with an environment sets this for every model, and one built
	 * without an environment uses the last value set.
	 */
	public static boolean s_bUseMultiDB = false;

	private StateManager m_objStateManager;
	private QueryGeneratorState m_objQueryGeneratorState;
	private String[] m_arModuleKeys = new String[0];

	public SQLModel(StateManager objStateManager, EnvironmentInfo objEnvironmentInfo) {
		m_objStateManager = objStateManager;
		if (objEnvironmentInfo != null) {
			s_bUseMultiDB = objEnvironmentInfo.isUseMultiDB();
			EnterpriseEnvironment.initEnterpriseEnvironment(objEnvironmentInfo);
		}
		m_objQueryGeneratorState = QueryGeneratorFactory.createQueryGeneratorState(objStateManager, s_bUseMultiDB);
	}

	/**
	 * One state manager serves every database index.
	 */
	public StateManager getStateManager(int nDBIndex) {
		return m_objStateManager;
	}

	public QueryGeneratorState getQueryGeneratorState() {
		return m_objQueryGeneratorState;
	}

	public void setQueryGeneratorState(QueryGeneratorState objState) {
		m_objQueryGeneratorState = objState;
	}

	public void setModulekeys(String[] arModuleKeys) {
		m_arModuleKeys = arModuleKeys != null ? arModuleKeys : new String[0];
	}

	public String[] getModulekeys() {
		return m_arModuleKeys;
	}

	/** The module key of database nDBIndex; the first key stands in for indexes without one. */
	public String getModuleKey(int nDBIndex) {
		// An index that is out of range or has an empty key falls back to the first key, and to ""
		// when there are no keys.
		if (nDBIndex >= 0 && nDBIndex < m_arModuleKeys.length && !StringLib.isEmpty(m_arModuleKeys[nDBIndex])) {
			return m_arModuleKeys[nDBIndex];
		}
		return m_arModuleKeys.length > 0 ? m_arModuleKeys[0] : "";
	}

	/** True when database nDBIndex is the device's own SQLite database. */
	public boolean isLocalDB(int nDBIndex) {
		return m_objQueryGeneratorState.getDBKind(nDBIndex) == QueryGeneratorState.s_nSQLITE;
	}

	/** Replaces every "_OWNER_(n)" with the owner prefix of database n. */
	public String convertQuery(String strQuery, int nDBIndex) {
		if (strQuery == null) {
			return null;
		}
		StringBuilder sbResult = new StringBuilder();
		int nStart = 0;
		int nIndex;
		// For example, "SELECT * FROM _OWNER_(1)T" becomes "SELECT * FROM dbo.T" when the owner
		// for the key of database 1 is "dbo".
		while ((nIndex = strQuery.indexOf("_OWNER_(", nStart)) >= 0) {
			int nEnd = strQuery.indexOf(')', nIndex);
			// An unclosed "_OWNER_(" ends the replacing; the rest of the query is copied
			// unchanged.
			if (nEnd < 0) {
				break;
			}
			sbResult.append(strQuery, nStart, nIndex);
			int nOwnerIndex = nDBIndex;
			// 8 is the length of "_OWNER_(". A number that is missing or not numeric falls back to
			// nDBIndex.
			String strIndex = strQuery.substring(nIndex + 8, nEnd).trim();
			if (StringLib.isNumber(strIndex)) {
				nOwnerIndex = Integer.parseInt(strIndex);
			}
			sbResult.append(getOwnerPrefix(nOwnerIndex, getModuleKey(nOwnerIndex)));
			nStart = nEnd + 1;
		}
		sbResult.append(strQuery.substring(nStart));
		return sbResult.toString();
	}

	/** The procedure name with the owner prefix of database nDBIndex, whose key is in arModuleKeys. */
	public String convertProcedureName(String strProcedureName, int nDBIndex, String[] arModuleKeys) {
		// The given key is used even when it is empty, in which case no prefix is added.
		String strKey = (arModuleKeys != null && nDBIndex >= 0 && nDBIndex < arModuleKeys.length) ? arModuleKeys[nDBIndex] : getModuleKey(nDBIndex);
		return getOwnerPrefix(nDBIndex, strKey) + strProcedureName;
	}

	private String getOwnerPrefix(int nDBIndex, String strModuleKey) {
		// SQLite databases, and a model without a state manager or key, get no owner prefix.
		if (m_objStateManager == null || isLocalDB(nDBIndex) || StringLib.isEmpty(strModuleKey)) {
			return "";
		}
		String strOwner = m_objStateManager.getOwnerWithDBName(strModuleKey);
		return StringLib.isEmpty(strOwner) ? "" : strOwner + ".";
	}
}
