package com.bralador.pqbos.script.exe;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

/**
 * A node that runs a chain of nodes with its own symbols: a form (CFormExe) or a user function
 * (CFuncExe). Its next id is the entry of the chain. Temp symbols come from the form's pool.
 */
public abstract class CBlockExe extends CExeCore {

	public abstract int getExeKind();

	public abstract CObArrayX getSymbolTable();

	public CSymbol getSymbol(int nIndex) {
		CObArrayX objTable = getSymbolTable();
		// A missing table or an index out of range gives null, which CSymItem.initialize reports
		// as false.
		if (objTable == null || nIndex < 0 || nIndex >= objTable.getSize()) {
			return null;
		}
		return (CSymbol)objTable.getAt(nIndex);
	}

	public CSymbol getTempSymbol() {
		// The request goes up the owner chain to the form's pool.
		return m_objOwnerBlock.getTempSymbol();
	}

	public void releaseTempSymbol(CSymbol objTempSymbol) {
		m_objOwnerBlock.releaseTempSymbol(objTempSymbol);
	}

	public CScriptDoc getDocument() {
		return m_objDoc;
	}
}
