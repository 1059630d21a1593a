package com.bralador.pqbos.script.exe;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

/**
 * The block of a user function or event handler. Its local symbols start with the parameters,
 * which take the arguments args[1..] (args[0] holds their count). The return value is the value of
 * the function's CFuncSymbol, set by an assignment in the body.
 * In the archive: int next id (the first node of the body), the local symbol table (int count,
 * then class-tagged CSymbol objects), then int parameter count.
 */
public class CFuncExe extends CBlockExe {

	private CObArrayX m_objLocalTable = new CObArrayX();
	private int m_nParamCount;
	private int m_nExeID = -1;
	private CVariantX[] m_arArgList;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			m_objLocalTable.serialize(ar);
			m_nParamCount = ar.toInt();
		}
	}

	public void setExeId(int nExeID) {
		m_nExeID = nExeID;
	}

	/** Attaches the function to the form that calls it. */
	public boolean initialize(CFormExe objFormExe) {
		setOwnerBlock(objFormExe);
		setDocument(objFormExe.getDocument());
		return true;
	}

	public void attachArgList(CVariantX[] arArgList) {
		m_arArgList = arArgList;
	}

	/**
	 * Runs the body with fresh locals bound to the attached arguments. The caller's locals are
	 * given back afterwards, so that recursive calls keep their own values.
	 */
	@Override
	public CExeCore execute() throws PQScriptException {
		int nCount = m_objLocalTable.getSize();
		// Every local is saved before it is cleared, and the finally block puts the saved values
		// back even when the body throws.
		CVariantX[] arSaved = new CVariantX[nCount];
		for (int i = 0; i < nCount; i++) {
			CSymbol objSymbol = (CSymbol)m_objLocalTable.getAt(i);
			arSaved[i] = new CVariantX(objSymbol);
			// Symbols of kind 1 keep their value into the call; all others start cleared.
			if (objSymbol.getSymbolKind() != 1) {
				objSymbol.clear();
			}
			// Parameter i takes args[i + 1] because args[0] is the count. A call f(a, b) on three
			// parameters passes {2, a, b}; the third parameter stays cleared, and extra arguments
			// are ignored.
			if (i < m_nParamCount && m_arArgList != null && i + 1 < m_arArgList.length) {
				objSymbol.setValue(m_arArgList[i + 1]);
			}
		}
		try {
			CExeCore objNode = getNextExecute();
			while (objNode != null) {
				// Each node is bound to this function before it runs, so its temps and locals
				// resolve here.
				objNode.setOwnerBlock(this);
				objNode = objNode.execute();
			}
		} finally {
			for (int i = 0; i < nCount; i++) {
				((CSymbol)m_objLocalTable.getAt(i)).setValue(arSaved[i]);
			}
		}
		// Always null: a call ends no chain of the caller, and the value is left in the
		// CFuncSymbol.
		return null;
	}

	@Override
	public int getExeKind() {
		return 1;
	}

	@Override
	public CObArrayX getSymbolTable() {
		return m_objLocalTable;
	}
}
