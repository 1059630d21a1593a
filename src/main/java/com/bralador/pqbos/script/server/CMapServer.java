package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.HashMap;

/**
 * A hash table of script values by key (CreateHashTable).
 */
public class CMapServer extends CExeServer {

	private HashMap<String, CVariantX> m_hmValues = new HashMap<String, CVariantX>();

	public CMapServer(CScriptDoc objDoc) {
		super(objDoc);
	}
}
