package com.bralador.pqbos.script.symbol;

import com.bralador.pqbos.script.exe.CExeCore;
import com.bralador.pqbos.script.exe.CFormExe;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * The symbol of a user function (kind 2): its name, the id of its CFuncExe in the execute table,
 * and as value the function's return value. In the archive: the CSymbol part, then string name and
 * int exe id.
 */
public class CFuncSymbol extends CSymbol {

	private String m_strFunctionName = "";
	private int m_nFuncExeID = -1;
	private CExeCore m_objFuncExe;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			m_strFunctionName = ar.toStringX();
			// Only the name and id are read. m_objFuncExe stays null until initialize binds it
			// against a loaded execute table.
			m_nFuncExeID = ar.toInt();
		}
	}

	@Override
	public int getSymbolKind() {
		return 2;
	}

	public String getFunctionName() {
		return m_strFunctionName;
	}

	public int getFuncExeID() {
		return m_nFuncExeID;
	}

	public CExeCore getFuncExe() {
		return m_objFuncExe;
	}

	/** Empties the return value before a call. */
	public void initValue() {
		clear();
	}

	/** Binds the symbol to its function block in the form's execute table. */
	public boolean initialize(CFormExe objFormExe) {
		// False when the form has no block under that id. The symbol then stays unbound, and
		// getFuncExe returns null.
		m_objFuncExe = objFormExe.getExecute(m_nFuncExeID);
		return m_objFuncExe != null;
	}
}
