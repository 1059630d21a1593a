package com.bralador.pqbos.script.server;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.script.CScriptDoc;

/**
 * A result table a script holds (a query result, the contacts found, a scroll atom's rows).
 */
public class CDataTableServer extends CExeServer {

	public JBinDataTable m_objDataTable;

	/** An empty table; bEBLSource tells that the script counts rows from 1. */
	public CDataTableServer(CScriptDoc objDoc, boolean bEBLSource) {
		super(objDoc);
		m_objDataTable = new JBinDataTable();
	}

	/**
	 * The table is held as given. Unlike the other constructor, a null table is stored, and
	 * getDataTable then returns null.
	 */
	public CDataTableServer(CScriptDoc objDoc, JBinDataTable objDataTable, boolean bEBLSource) {
		super(objDoc);
		m_objDataTable = objDataTable;
	}

	/** Takes objDataTable as the server's table; it is not copied. */
	public void attach(JBinDataTable objDataTable, boolean bAutoDelete) {
		m_objDataTable = objDataTable;
	}

	public JBinDataTable getDataTable() {
		return m_objDataTable;
	}
}
