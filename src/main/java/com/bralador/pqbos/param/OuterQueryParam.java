package com.bralador.pqbos.param;

import com.bralador.apserver.common.db.data.JBinDataTable;

/**
 * The outcome of a script's outer query: 1 rows (or success), 0 no rows, -1 failure, and the
 * returned table.
 */
public class OuterQueryParam {

	/**
	 * Starts at -1, so a query that never reports a result counts as failed.
	 */
	private int m_nResult = -1;
	private JBinDataTable m_objResultData;

	public int getResult()								{	return m_nResult;		}
	public void setResult(int nResult)					{	m_nResult = nResult;	}
	public JBinDataTable getResultDataTable()			{	return m_objResultData;	}
	public void setResultData(JBinDataTable objTable)	{	m_objResultData = objTable;	}
}
