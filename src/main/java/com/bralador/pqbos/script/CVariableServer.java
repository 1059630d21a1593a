package com.bralador.pqbos.script;

import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * A script's handle on a form variable (an atom) by its tag name: its members are the atom's
 * members, reached through the document. Failures come back as code 7.
 */
public class CVariableServer extends CObjectX {

	private CScriptDoc m_objDoc;
	private String m_strTagName;

	/**
	 * Without a document, setDocument must come before any member is used; otherwise the calls
	 * below throw.
	 */
	public CVariableServer(String strTagName) {
		m_strTagName = strTagName;
	}

	public CVariableServer(CScriptDoc objDoc, String strTagName) {
		m_objDoc = objDoc;
		m_strTagName = strTagName;
	}

	public void setDocument(CScriptDoc objDoc) {
		m_objDoc = objDoc;
	}

	public int get_Property(int nId, CVariantX[] arArgs, CVariantX objRetVal) {
		try {
			return m_objDoc.getProperty(m_strTagName, nId, arArgs, objRetVal);
		} catch (PQScriptException e) {
			e.printStackTrace();
			// Only a thrown PQScriptException becomes 7. Other codes from the document pass
			// through unchanged.
			return 7;
		}
	}

	public int set_Property(int nId, CVariantX[] arArgs, CVariantX objValue) {
		try {
			return m_objDoc.setProperty(m_strTagName, nId, arArgs, objValue);
		} catch (PQScriptException e) {
			e.printStackTrace();
			return 7;
		}
	}

	/** Runs member nId of the atom strTagName. */
	public int action(String strTagName, int nId, CVariantX[] arArgs, CVariantX objRetVal) {
		try {
			return m_objDoc.action(strTagName, nId, arArgs, objRetVal);
		} catch (PQScriptException e) {
			e.printStackTrace();
			return 7;
		}
	}

	@Override
	public int getProperty(int nId, CVariantX[] arArgs, CVariantX objRetVal) {
		// The CObjectX entry points lead to the by-name calls, so a script's member access on the
		// variable reaches the atom.
		return get_Property(nId, arArgs, objRetVal);
	}

	@Override
	public int setProperty(int nId, CVariantX[] arArgs, CVariantX objValue) {
		return set_Property(nId, arArgs, objValue);
	}

	@Override
	public int action(int nId, CVariantX[] arArgs, CVariantX objRetVal) {
		return action(m_strTagName, nId, arArgs, objRetVal);
	}
}
