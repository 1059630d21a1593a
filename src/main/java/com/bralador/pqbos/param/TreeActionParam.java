package com.bralador.pqbos.param;

import com.bralador.apserver.common.db.data.JBinDataTable;

/**
 * A tree search: the extra condition that selects the nodes (for example the children of one
 * parent), and the table of nodes the search returns.
 */
public class TreeActionParam {

	/**
	 * Empty means no extra condition; the table stays null until the search sets it.
	 */
	private String m_strFilterWhere = "";
	private JBinDataTable m_objResultTable;

	public String getFilterWhere()					{	return m_strFilterWhere;	}
	public void setFilterWhere(String strWhere)		{	m_strFilterWhere = strWhere;	}
	public JBinDataTable getResultTable()			{	return m_objResultTable;	}
	public void setResultTable(JBinDataTable t)		{	m_objResultTable = t;		}
}
