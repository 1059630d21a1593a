package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * A form as a script sees it (the FORM and PARENT_FORM symbols, CreateObject forms): numeric
 * members are the form's own, named members are its atoms (or, with id -1, its functions).
 */
public class CFormServer extends CExeServer {

	public CFormServer(CScriptDoc objDoc) {
		super(objDoc);
	}

	@Override
	public int getProperty(int nId, CVariantX[] arArgs, CVariantX objRetVal) throws PQScriptException {
		// -1 addresses the form itself, so numeric ids reach the form's own members.
		// CServiceServer passes 0 for a service document.
		return m_objDoc.getProperty(-1, nId, arArgs, objRetVal);
	}

	@Override
	public int setProperty(int nId, CVariantX[] arArgs, CVariantX objValue) throws PQScriptException {
		return m_objDoc.setProperty(-1, nId, arArgs, objValue);
	}

	@Override
	public int action(int nId, CVariantX[] arArgs, CVariantX objRetVal) throws PQScriptException {
		return m_objDoc.action(-1, nId, arArgs, objRetVal);
	}

	@Override
	public int getProperty(String strName, int nId, CVariantX[] arArgs, CVariantX objRetVal) throws PQScriptException {
		// The name goes to the document unchanged, so the document looks up the atom or function.
		// These overrides never use the script's own CallFunction.
		return m_objDoc.getProperty(strName, nId, arArgs, objRetVal);
	}

	@Override
	public int setProperty(String strName, int nId, CVariantX[] arArgs, CVariantX objValue) throws PQScriptException {
		return m_objDoc.setProperty(strName, nId, arArgs, objValue);
	}

	@Override
	public int action(String strName, int nId, CVariantX[] arArgs, CVariantX objRetVal) throws PQScriptException {
		return m_objDoc.action(strName, nId, arArgs, objRetVal);
	}
}
