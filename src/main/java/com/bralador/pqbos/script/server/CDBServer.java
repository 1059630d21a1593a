package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.topapp.CDatabaseX;

/**
 * A database of the project a script holds (GetDatabase).
 */
public class CDBServer extends CExeServer {

	/**
	 * Held as given; a null database is stored without a check.
	 */
	private CDatabaseX m_objDatabase;

	public CDBServer(CScriptDoc objDoc, CDatabaseX objDatabase) {
		super(objDoc);
		m_objDatabase = objDatabase;
	}
}
