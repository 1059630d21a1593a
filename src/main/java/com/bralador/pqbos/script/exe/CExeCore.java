package com.bralador.pqbos.script.exe;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * An executable node of a compiled script. execute() runs the node and returns the node to run
 * next, null at the end of the chain. In the archive: int next id, the index of the following node
 * in the form's execute table (-1: none).
 */
public abstract class CExeCore extends CObjectX {

	protected int m_nNextID = -1;
	protected CScriptDoc m_objDoc;
	protected CBlockExe m_objOwnerBlock;	// the block (form or function) running this node

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// The base part comes first in the archive, then the next id; the order must match what
		// was written.
		super.serialize(ar);
		if (!ar.isStored()) {
			m_nNextID = ar.toInt();
		}
	}

	public abstract CExeCore execute() throws PQScriptException;

	public void setDocument(CScriptDoc objDoc) {
		m_objDoc = objDoc;
	}

	public void setOwnerBlock(CBlockExe objBlock) {
		m_objOwnerBlock = objBlock;
	}

	/** The form whose execute table holds this node. */
	public CFormExe getFormExe() {
		CExeCore objExe = this;
		// This walks owner links up to the form. It needs setOwnerBlock on every node that is not
		// a form, or it throws at a null owner.
		while (!(objExe instanceof CFormExe)) {
			objExe = objExe.m_objOwnerBlock;
		}
		return (CFormExe)objExe;
	}

	public CExeCore getNextExecute() {
		// Ids index the form's table, so the nodes of functions sit in that table too.
		return getFormExe().getExecute(m_nNextID);
	}
}
