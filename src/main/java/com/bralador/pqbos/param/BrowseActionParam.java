package com.bralador.pqbos.param;

/**
 * Options of a list search: an extra filter condition, and whether the rows are appended as the
 * next page of the list. The defaults run the plain query and replace the rows.
 */
public class BrowseActionParam {

	/**
	 * There are no setters, so these stay at their defaults: no extra filter, and the rows are
	 * replaced.
	 */
	private String m_strFilterWhere = "";
	private boolean m_bAppend;

	public String getFilterWhere()				{	return m_strFilterWhere;	}
	public boolean isAppend()					{	return m_bAppend;			}
}
