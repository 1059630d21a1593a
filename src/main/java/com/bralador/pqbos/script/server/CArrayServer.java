package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * A two-dimensional array a script holds: rows of strings (CStringArray).
 */
public class CArrayServer extends CExeServer {

	/**
	 * Starts as an empty array, so a server that is never attached still holds rows, none of them.
	 */
	private CObArray m_oaRows = new CObArray();

	/** bEBLSource tells that the script counts from 1. */
	public CArrayServer(CScriptDoc objDoc, boolean bEBLSource) {
		super(objDoc);
	}

	/** Takes the rows as the server's array; they are not copied. */
	public void attach(CObArray oaRows) {
		m_oaRows = oaRows;
	}
}
