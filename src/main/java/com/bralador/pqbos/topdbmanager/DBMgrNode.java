package com.bralador.pqbos.topdbmanager;

import com.bralador.pqcore.topapp.CObjectX;

import java.util.ArrayList;

/**
 * Base of the query managers of a document: the tables a query reads from.
 */
public class DBMgrNode extends CObjectX
{
	protected ArrayList<ISQLNode>	m_alTables = new ArrayList<ISQLNode>();

	public ISQLNode[] getTables()
	{
		// Returns a new array, so changing it leaves the table list as it is.
		return m_alTables.toArray(new ISQLNode[0]);
	}
}
