package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.CObStack;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.script.exe.CBlockExe;
import com.bralador.pqbos.script.exe.CFormExe;
import com.bralador.pqbos.script.exe.CFuncExe;
import com.bralador.pqbos.script.server.CExeServer;
import com.bralador.pqbos.script.server.CScriptServer;
import com.bralador.pqbos.script.symbol.CFuncSymbol;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * An expression item on a symbol: it pushes the symbol, assigns to it, calls it as a user
 * function, or reaches a member of the object (server or atom) it holds.
 * Calls take their arguments from the stack, pushed in order; a call passes them as args[1..]
 * with args[0] = their count. A set takes its value from the top, above the arguments.
 * In the archive: the CExprItem part (int symbol index), then int scope (0: the form's symbols,
 * 1: the running function's locals), int kind (0 push, 1 assign, 2 call the function, 3 get,
 * 4 set, 5 action), int member id, int argument count, int name index (-1: none; else a temp
 * string naming the atom or function, reached through the CScriptServer the symbol holds), int
 * context id (-1: none; else the script index of an atom of the document of the server the symbol
 * holds, reached through CScriptDoc.getProperty/setProperty/action(context, id, ...)).
 */
public class CSymItem extends CExprItem {

	/**
	 * Kind 5 (action) has no constant; it goes to the default branch of evaluate.
	 */
	private static final int s_PUSH		= 0;
	private static final int s_ASSIGN	= 1;
	private static final int s_CALL		= 2;
	private static final int s_GET		= 3;
	private static final int s_SET		= 4;

	private int m_nScope;
	private int m_nKind;
	private int m_nMemberId;
	private int m_nArgCount;
	private int m_nNameIndex = -1;
	private int m_nContextID = -1;
	private CSymbol m_objSymbol;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			m_nScope = ar.toInt();
			m_nKind = ar.toInt();
			m_nMemberId = ar.toInt();
			m_nArgCount = ar.toInt();
			m_nNameIndex = ar.toInt();
			m_nContextID = ar.toInt();
		}
	}

	@Override
	public boolean initialize(CObjectX objOwner) {
		CBlockExe objBlock = (CBlockExe)objOwner;
		// Scope 0 looks in the form's table, other scopes in the running block's table. Run
		// directly in a form, both are the form's table.
		m_objSymbol = (m_nScope == 0 ? objBlock.getFormExe() : objBlock).getSymbol(m_nSymbolId);
		return m_objSymbol != null;
	}

	public void evaluate(CObStack objStack) throws PQScriptException {
		switch (m_nKind) {
			case s_PUSH:
				objStack.push(m_objSymbol);
				break;
			case s_ASSIGN:
				// The value is on top. The symbol itself is pushed afterwards, so a = b = c
				// chains.
				CSymbol objValue = (CSymbol)objStack.pop();
				m_objSymbol.copy(objValue);
				releaseTempSymbol(objValue);
				objStack.push(m_objSymbol);
				break;
			case s_CALL:
				// The sources array is thrown away, so a user function's output arguments never
				// reach the caller's variables.
				objStack.push(callFunction(popArgs(objStack, new CSymbol[m_nArgCount + 1])));
				break;
			default:
				objStack.push(callMember(objStack));
				break;
		}
	}

	// Arguments become copies; arSources keeps the variables they came from, temps are released.
	private CVariantX[] popArgs(CObStack objStack, CSymbol[] arSources) {
		CVariantX[] arArgs = new CVariantX[m_nArgCount + 1];
		arArgs[0] = new CVariantX(m_nArgCount);
		// The last argument is on top, so the pops fill the array from the end. For f(x, y) the
		// stack ends x y: arArgs[2] is y and arArgs[1] is x.
		for (int i = m_nArgCount; i > 0; i--) {
			CSymbol objArg = (CSymbol)objStack.pop();
			arArgs[i] = new CVariantX(objArg);
			// Kind 3 marks a temp, which is released once copied; variables are kept so output
			// values can go back to them.
			if (objArg.getSymbolKind() == 3) {
				releaseTempSymbol(objArg);
			}
			else {
				arSources[i] = objArg;
			}
		}
		return arArgs;
	}

	private CSymbol callFunction(CVariantX[] arArgs) throws PQScriptException {
		CFormExe objFormExe = m_objOwnerBlock.getFormExe();
		CFuncSymbol objFuncSymbol = (CFuncSymbol)m_objSymbol;
		// The return value is reset first, so a body that never assigns to it returns the reset
		// value.
		objFuncSymbol.initValue();
		objFuncSymbol.initialize(objFormExe);
		CFuncExe objFuncExe = (CFuncExe)objFuncSymbol.getFuncExe();
		objFuncExe.setExeId(objFuncSymbol.getFuncExeID());
		objFuncExe.setOwnerBlock(objFormExe);
		// When the call stack is full, regCallStack gives false and the call ends in an exception.
		// The finally block unregisters the call even when the body throws.
		if (!objFormExe.regCallStack(objFuncExe)) {
			throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, "Call stack overflow in " + objFuncSymbol.getFunctionName());
		}
		try {
			objFuncExe.initialize(objFormExe);
			objFuncExe.attachArgList(arArgs);
			objFuncExe.execute();
		} finally {
			objFormExe.unRegCallStack(objFuncExe);
		}
		// The result is copied into a temp so that a later or recursive call cannot change a value
		// still on the stack.
		CSymbol objResult = getTempSymbol();
		objResult.copy(objFuncSymbol);
		return objResult;
	}

	// A non-zero return code stops the handler. Output arguments go back to their variables.
	private CSymbol callMember(CObStack objStack) throws PQScriptException {
		// The value of a set is popped first, because it lies above the arguments.
		CSymbol objValue = m_nKind == s_SET ? (CSymbol)objStack.pop() : null;
		CSymbol[] arSources = new CSymbol[m_nArgCount + 1];
		CVariantX[] arArgs = popArgs(objStack, arSources);
		Object objTarget = m_objSymbol.getValue();
		if (!(objTarget instanceof CObjectX)) {
			throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, "Symbol " + m_nSymbolId + " holds no object");
		}
		CObjectX objObject = (CObjectX)objTarget;
		// For a set, the value symbol is the one passed to setProperty.
		CSymbol objResult = objValue != null ? objValue : getTempSymbol();
		int nResult;
		if (m_nNameIndex >= 0) {
			// With a name index, the object must be a CScriptServer; any other object throws
			// ClassCastException.
			CScriptServer objServer = (CScriptServer)objObject;
			String strName = m_objOwnerBlock.getFormExe().getTempString(m_nNameIndex);
			if (m_nKind == s_GET) {
				nResult = objServer.getProperty(strName, m_nMemberId, arArgs, objResult);
			}
			else if (m_nKind == s_SET) {
				nResult = objServer.setProperty(strName, m_nMemberId, arArgs, objResult);
			}
			else {
				nResult = objServer.action(strName, m_nMemberId, arArgs, objResult);
			}
		}
		else if (m_nContextID >= 0) {
			// With a context id, the object must be a CExeServer.
			CScriptDoc objDoc = ((CExeServer)objObject).getDocument();
			if (m_nKind == s_GET) {
				nResult = objDoc.getProperty(m_nContextID, m_nMemberId, arArgs, objResult);
			}
			else if (m_nKind == s_SET) {
				nResult = objDoc.setProperty(m_nContextID, m_nMemberId, arArgs, objResult);
			}
			else {
				nResult = objDoc.action(m_nContextID, m_nMemberId, arArgs, objResult);
			}
		}
		else if (m_nKind == s_GET) {
			nResult = objObject.getProperty(m_nMemberId, arArgs, objResult);
		}
		else if (m_nKind == s_SET) {
			nResult = objObject.setProperty(m_nMemberId, arArgs, objResult);
		}
		else {
			nResult = objObject.action(m_nMemberId, arArgs, objResult);
		}
		if (nResult != 0) {
			// The result is given back before the throw; for a set, this is the value symbol.
			releaseTempSymbol(objResult);
			throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, "Member " + m_nMemberId + " of symbol " + m_nSymbolId + " returned " + nResult);
		}
		for (int i = 1; i <= m_nArgCount; i++) {
			// Only variables whose argument came back flagged as output take the new value; temps
			// were already released.
			if (arSources[i] != null && arArgs[i].isOutputParam()) {
				arSources[i].setValue(arArgs[i]);
			}
		}
		return objResult;
	}
}
