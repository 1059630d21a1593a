package com.bralador.pqcore.state;

/**
 * One database the logged-in user may reach: its name and server, kind (the SQL dialect), owner
 * (schema), the module key the server knows it by and the department it belongs to.
 */
public class DataSourceInfo {

	private String	m_strDBName;
	private int		m_nDBKind;
	private String	m_strOwner;
	private String	m_strModuleKey;
	private String	m_strDBServerName;
	private String	m_strDepCode;
	private String	m_strDepName;

	public DataSourceInfo(String strDBName, int nDBKind, String strOwner, String strModuleKey,
			String strDBServerName, String strDepCode, String strDepName) {
		m_strDBName = strDBName;
		m_nDBKind = nDBKind;
		m_strOwner = strOwner;
		m_strModuleKey = strModuleKey;
		m_strDBServerName = strDBServerName;
		m_strDepCode = strDepCode;
		m_strDepName = strDepName;
	}

	public String getDBName()			{	return m_strDBName;			}
	public int getDBKind()				{	return m_nDBKind;			}
	public String getModuleKey()		{	return m_strModuleKey;		}
	public String getDBServerName()		{	return m_strDBServerName;	}
	public String getDepCode()			{	return m_strDepCode;		}
	public String getDepName()			{	return m_strDepName;		}

	/** The owner qualified by the database ("DB.owner"); the owner alone when no name is known. */
	public String getOwnerWithDBName() {
		if (m_strDBName == null || m_strDBName.isEmpty()) {
			return m_strOwner;
		}
		return m_strDBName + "." + m_strOwner;
	}
}
