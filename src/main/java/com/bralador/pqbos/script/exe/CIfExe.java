package com.bralador.pqbos.script.exe;

import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * A conditional branch: when the expression is true the next node runs, otherwise the else node.
 * If/else uses it directly; a loop is a branch whose body ends by going back to it.
 * In the archive: the CExprExe part (int next id, the condition), then int else id (-1: end).
 */
public class CIfExe extends CExprExe {

	private int m_nElseID = -1;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			m_nElseID = ar.toInt();
		}
	}

	@Override
	public CExeCore execute() throws PQScriptException {
		CSymbol objCondition = evaluate();
		// The truth value is read before the temp is released, since a released temp may be handed
		// out again.
		boolean bTrue = objCondition.toBoolean();
		m_objOwnerBlock.releaseTempSymbol(objCondition);
		// An else id of -1 ends the block, as a next id of -1 does.
		return bTrue ? getNextExecute() : getFormExe().getExecute(m_nElseID);
	}
}
