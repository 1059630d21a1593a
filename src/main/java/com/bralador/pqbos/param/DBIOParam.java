package com.bralador.pqbos.param;

/**
 * A script's direct SQL call: the query, its database index, whether rows come back, and the rows
 * with their column names and types.
 */
public class DBIOParam {

	private String m_strQuery;
	private int m_nDbIndex;
	private boolean m_bLoadData;
	private Object[][] m_arResult;
	private String[] m_arColumnName;
	private String[] m_arColumnType;

	/**
	 * The query, index and load flag are fixed here; the result, names and types stay null until
	 * their setters run.
	 */
	public DBIOParam(String strQuery, int nDbIndex, boolean bLoadData) {
		m_strQuery = strQuery;
		m_nDbIndex = nDbIndex;
		m_bLoadData = bLoadData;
	}

	public String getQuery()						{	return m_strQuery;			}
	public int getDbIndex()							{	return m_nDbIndex;			}
	public boolean isLoadData()						{	return m_bLoadData;			}
	public void setResult(Object[][] arResult)		{	m_arResult = arResult;		}
	public void setColumnName(String[] arNames)		{	m_arColumnName = arNames;	}
	public void setColumnType(String[] arTypes)		{	m_arColumnType = arTypes;	}
}
