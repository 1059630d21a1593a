package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * A JSON object a script holds (a service answer or a text the script parsed).
 */
public class JsonServer extends CExeServer {

	private JSONObject m_objJson;

	public JsonServer(CScriptDoc objDoc, String strJson) throws JSONException {
		super(objDoc);
		m_objJson = new JSONObject(strJson);
	}

	public JsonServer(CScriptDoc objDoc, JSONObject objJson) {
		super(objDoc);
		m_objJson = objJson;
	}

	/** Sets each top-level value as the value of the form atom named like its key. */
	public void applyServerToAtom() {
		// Only a LightJDoc can find atoms by variable name; for other documents the call does
		// nothing.
		if (!(m_objDoc instanceof LightJDoc)) {
			return;
		}
		Iterator<String> itKeys = m_objJson.keys();
		while (itKeys.hasNext()) {
			String strKey = itKeys.next();
			Atom objAtom = ((LightJDoc)m_objDoc).getAtomByVarName(strKey);
			if (objAtom == null) {
				continue;
			}
			try {
				// Each value is set as text through property 203, so a nested object or array
				// arrives as its JSON text. A failure on one atom is printed, and the remaining
				// atoms are still set.
				objAtom.setProperty(203, null, new CVariantX(m_objJson.optString(strKey)));
			} catch (PQScriptException e) {
				e.printStackTrace();
			}
		}
	}
}
