package com.bralador.pqcore.state;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The state of a login: the user and its levels, the global information of the session, the
 * module keys and the databases (data sources) the user may reach. It also answers for its data
 * sources (getDataSourceManager).
 */
public class StateManager {

	private String							m_strUserId;
	private String							m_strUserPassword;
	private int								m_nDBKind;
	private String							m_strDocLevel;
	private String							m_strSanctionLevel;
	private String							m_strGroupCode;
	/**
	 * Start as "" rather than null; no method of this class sets them.
	 */
	private String							m_strUserName = "";
	private String							m_strGroupName = "";
	private HashMap<String, Integer>		m_hmExtendLevel = new HashMap<String, Integer>();
	private HashMap<String, String>			m_hmGlobalInfo = new HashMap<String, String>();
	private String[]						m_arModuleKeys = new String[0];
	/**
	 * An index is a position in add order; getDataSourceInfo and getDbIndex both rely on it.
	 */
	private ArrayList<DataSourceInfo>		m_alDataSource = new ArrayList<DataSourceInfo>();

	public StateManager(String strUserId, String strUserPassword, int nDBKind, String strDocLevel,
			String strSanctionLevel, String strGroupCode) {
		m_strUserId = strUserId;
		m_strUserPassword = strUserPassword;
		m_nDBKind = nDBKind;
		m_strDocLevel = strDocLevel;
		m_strSanctionLevel = strSanctionLevel;
		m_strGroupCode = strGroupCode;
	}

	public String getUserId()				{	return m_strUserId;			}
	public String getUserPassword()			{	return m_strUserPassword;	}
	public int getDBKind()					{	return m_nDBKind;			}
	public String getDocLevel()				{	return m_strDocLevel;		}
	public String getSanctionLevel()		{	return m_strSanctionLevel;	}
	public String getGroupCode()			{	return m_strGroupCode;		}
	public String getUserName()				{	return m_strUserName;		}
	public String getGroupName()			{	return m_strGroupName;		}

	/** The user's extended level of a kind ("A": actions); 0 when none was given. */
	public int getExtendLevel(String strKind) {
		// A kind not in the map gives 0, so 0 means both "no level" and "level 0".
		Integer nLevel = m_hmExtendLevel.get(strKind);
		return nLevel == null ? 0 : nLevel;
	}

	public HashMap<String, String> getGlobalInfo() {
		return m_hmGlobalInfo;
	}

	public String[] getModuleKeys()					{	return m_arModuleKeys;			}

	public void addDataSourceInfo(DataSourceInfo objInfo) {
		m_alDataSource.add(objInfo);
	}

	/** The data sources of the login, reached by index or name. */
	public StateManager getDataSourceManager() {
		// Returns this; the data-source methods live on the login state itself.
		return this;
	}

	/** The data source at an index, or null. */
	public DataSourceInfo getDataSourceInfo(int nDBIndex) {
		// An out-of-range index gives null instead of throwing, so callers must check.
		if (nDBIndex < 0 || nDBIndex >= m_alDataSource.size()) {
			return null;
		}
		return m_alDataSource.get(nDBIndex);
	}

	/** The index of the data source of a name; -1 when there is none. */
	public int getDbIndex(String strName) {
		for (int i = 0; i < m_alDataSource.size(); i++) {
			// Ignores case and the first match wins; every data source needs a non-null name here.
			if (m_alDataSource.get(i).getDBName().equalsIgnoreCase(strName)) {
				return i;
			}
		}
		return -1;
	}

	/** The qualified owner ("DB.owner") of the data source of a module key or name; "" when there is none. */
	public String getOwnerWithDBName(String strModuleKey) {
		for (DataSourceInfo objInfo : m_alDataSource) {
			// Matches the module key or the DB name, ignoring case; the first in add order wins,
			// and strModuleKey must not be null.
			if (strModuleKey.equalsIgnoreCase(objInfo.getModuleKey()) || strModuleKey.equalsIgnoreCase(objInfo.getDBName())) {
				return objInfo.getOwnerWithDBName();
			}
		}
		return "";
	}
}
