package com.bralador.pqcore.topapp;

import com.bralador.pqcore.state.DataSourceInfo;

/**
 * A database of the project: its DB index and its data source.
 */
public class CDatabaseX {

	private int m_nDBIndex;
	private DataSourceInfo m_objDataSourceInfo;

	public CDatabaseX(int nDBIndex, DataSourceInfo objDataSourceInfo) {
		m_nDBIndex = nDBIndex;
		m_objDataSourceInfo = objDataSourceInfo;
	}
}
