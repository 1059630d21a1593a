package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.exe.CBlockExe;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * An item of a postfix expression: an operator (COpItem) or a symbol item (CSymItem). The symbol
 * id is the operator code or the symbol's index. In the archive: int symbol id.
 */
public abstract class CExprItem extends CObjectX {

	protected int m_nSymbolId;
	protected CBlockExe m_objOwnerBlock;	// the block the expression runs in

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			// The symbol id follows the base part in the archive.
			m_nSymbolId = ar.toInt();
		}
	}

	/** Binds the item to the block it runs in before it is evaluated. */
	public abstract boolean initialize(CObjectX objOwner);

	public int getSymbolId() {
		return m_nSymbolId;
	}

	public void setOwnerBlock(CBlockExe objBlock) {
		m_objOwnerBlock = objBlock;
	}

	/**
	 * Needs setOwnerBlock first; CExprExe.evaluate calls it before every use.
	 */
	public CSymbol getTempSymbol() {
		return m_objOwnerBlock.getTempSymbol();
	}

	public void releaseTempSymbol(CSymbol objTempSymbol) {
		m_objOwnerBlock.releaseTempSymbol(objTempSymbol);
	}
}
