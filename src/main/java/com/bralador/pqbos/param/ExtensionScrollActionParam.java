package com.bralador.pqbos.param;

/**
 * The query an extension scroll search runs, and whether it reads the next page of the open
 * cursor instead of starting a new one.
 */
public class ExtensionScrollActionParam {

	private String m_strQuery;
	/**
	 * False by default, so a search starts a new cursor unless this is set.
	 */
	private boolean m_bCursor;

	public String getQuery()				{	return m_strQuery;		}
	public void setQuery(String strQuery)	{	m_strQuery = strQuery;	}
	public boolean isCursor()				{	return m_bCursor;		}
	public void setCursor(boolean bCursor)	{	m_bCursor = bCursor;	}
}
