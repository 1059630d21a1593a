package com.bralador.pqbos.script.exe;

import com.bralador.pqbos.script.CObStack;
import com.bralador.pqbos.script.item.COpItem;
import com.bralador.pqbos.script.item.CExprItem;
import com.bralador.pqbos.script.item.CSymItem;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

/**
 * A statement that evaluates an expression (an assignment or a call) and goes on to its next node.
 * A next id of -1 ends the block, which is how a return is compiled.
 * In the archive: int next id, then the expression in postfix order (int count, then class-tagged
 * COpItem and CSymItem objects).
 */
public class CExprExe extends CExeCore {

	private CObArrayX m_objExpression = new CObArrayX();

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			m_objExpression.serialize(ar);
		}
	}

	@Override
	public CExeCore execute() throws PQScriptException {
		// Only the side effects count; the result goes back to the temp pool.
		m_objOwnerBlock.releaseTempSymbol(evaluate());
		return getNextExecute();
	}

	/** Runs the postfix items on an operand stack and returns what is left on top. */
	protected CSymbol evaluate() throws PQScriptException {
		CObStack objStack = new CObStack();
		int nCount = m_objExpression.getSize();
		for (int i = 0; i < nCount; i++) {
			CExprItem objItem = (CExprItem)m_objExpression.getAt(i);
			// Items are bound again on every run, so a scope-1 symbol is looked up in whichever
			// block runs the expression now.
			objItem.setOwnerBlock(m_objOwnerBlock);
			objItem.initialize(m_objOwnerBlock);
			if (objItem instanceof COpItem) {
				COpItem objOp = (COpItem)objItem;
				// The right operand is on top and is popped first. For a b -, objTop is b and the
				// next pop is a.
				CSymbol objTop = (CSymbol)objStack.pop();
				// A unary operator gets null as its second operand.
				objStack.push(objOp.isUnary() ? objOp.evaluate(objTop, null) : objOp.evaluate((CSymbol)objStack.pop(), objTop));
			}
			else {
				((CSymItem)objItem).evaluate(objStack);
			}
		}
		// An empty expression gives null.
		return (CSymbol)objStack.pop();
	}
}
