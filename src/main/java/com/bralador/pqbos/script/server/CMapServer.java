package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;

/**
 * A hash table of script values by key (CreateHashTable).
 */
public class CMapServer extends CExeServer {

	public CMapServer(CScriptDoc objDoc) {
		super(objDoc);
	}
}
