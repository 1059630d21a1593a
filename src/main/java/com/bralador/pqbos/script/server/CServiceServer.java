package com.bralador.pqbos.script.server;

import android.content.Context;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.script.CServiceDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * The script server of a background-service document, registered under its key; it becomes the
 * document's script server.
 */
public class CServiceServer extends CScriptServer {

	/** The application context the service scripts start services and alarms with. */
	public static Context s_Context;

	public CServiceServer(CServiceDoc objDoc, String strKey) {
		super(objDoc, strKey);
		// Building one registers it with the document, replacing the document's script server.
		objDoc.setScriptServer(this);
	}

	@Override
	public void initScript(Context objCtx, CScriptDoc objDoc) throws PQScriptException {
		// Set before the top-level code runs, so that code finds the context already set.
		s_Context = objCtx;
		super.initScript(objCtx, objDoc);
	}

	/** The service document's members (ServiceStart 845, ServiceStop 846, Timer 267, InitSensor 2011). */
	@Override
	public int action(int nId, CVariantX[] arArgs, CVariantX objRetVal) throws PQScriptException {
		// 0 addresses the service document itself. Only numeric actions are routed here; named
		// calls still go to the script's functions.
		return m_objDoc.action(0, nId, arArgs, objRetVal);
	}
}
