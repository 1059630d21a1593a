package com.bralador.pqbos.script.server;

import android.content.Context;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.script.CServiceDoc;
import com.bralador.pqcore.exception.PQScriptException;

/**
 * The script server of a background-service document, registered under its key; it becomes the
 * document's script server.
 */
public class CServiceServer extends CScriptServer {

	/** The application context the service scripts start services and alarms with. */
	public static Context s_Context;

	public CServiceServer(CServiceDoc objDoc, String strKey) {
		super(objDoc, strKey);
		objDoc.setScriptServer(this);
	}

	@Override
	public void initScript(Context objCtx, CScriptDoc objDoc) throws PQScriptException {
		s_Context = objCtx;
		super.initScript(objCtx, objDoc);
	}
}
