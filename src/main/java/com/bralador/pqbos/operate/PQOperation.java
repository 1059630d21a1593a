package com.bralador.pqbos.operate;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.extra.Token;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Recomputes the atoms of a form that have a formula (compiled by PQOPCompiler into postfix
 * tokens) when an atom they name changes. Inside a scroll atom a formula works on one row.
 */
public class PQOperation {

	private LightJDoc m_objDoc;
	private LinkedHashMap<Atom, CObArray> m_hmOperateMap = new LinkedHashMap<Atom, CObArray>();	// formula atoms and their tokens

	public PQOperation(LightJDoc objDoc) {
		m_objDoc = objDoc;
	}

	/**
	 * A later call for the same atom replaces its entry. The map's keys set the order of
	 * calculateAllAtom; calculate reads the tokens from the atom's own attributes.
	 */
	public void makeOperateMap(CObArray oaTokens, Atom objAtom) {
		m_hmOperateMap.put(objAtom, oaTokens);
	}

	/** Recomputes the atoms whose formulas use objChanged (row nRow of a scroll, -1: none); bNext goes on to the atoms that use those. */
	public void executeOperation(Atom objChanged, int nRow, boolean bNext) {
		// Targets are named by variable name; a name that matches no atom is skipped.
		CStringArray saTargets = objChanged.getAttrib().getOperateTarget();
		for (int i = 0; i < saTargets.size(); i++) {
			Atom objTarget = m_objDoc.getAtomByVarName(saTargets.get(i));
			if (objTarget == null) {
				continue;
			}
			calculate(objTarget, nRow);
			// Each target is followed recursively, so formulas must not depend on each other in a
			// cycle.
			if (bNext) {
				executeNextOperation(objTarget, nRow);
			}
		}
	}

	public void executeNextOperation(Atom objChanged, int nRow) {
		executeOperation(objChanged, nRow, true);
	}

	/**
	 * Runs once over the atoms in insertion order without following dependents, so a formula that
	 * reads another formula gets its current value only if that atom was registered first.
	 */
	public void calculateAllAtom() {
		for (Atom objAtom : m_hmOperateMap.keySet()) {
			Scrollable objScroll = objAtom.getScrollAtom();
			if (objScroll == null) {
				calculate(objAtom, -1);
			}
			else {
				calculateRows(objAtom, objScroll);
			}
		}
	}

	/** Recomputes the formula atoms bound in a scroll atom, row by row, after it was filled. */
	public void executeScrollInquiryOperation(Scrollable objScroll) {
		for (Atom objAtom : m_hmOperateMap.keySet()) {
			if (objAtom.getScrollAtom() == objScroll) {
				calculateRows(objAtom, objScroll);
			}
		}
	}

	private void calculateRows(Atom objAtom, Scrollable objScroll) {
		int nRows = objScroll.getDataRowCount();
		for (int nRow = 0; nRow < nRows; nRow++) {
			calculate(objAtom, nRow);
		}
	}

	// Evaluates the atom's postfix tokens and stores the result as the atom's value.
	private void calculate(Atom objAtom, int nRow) {
		CObArray oaTokens = objAtom.getAttrib().getOperateArray();
		// An atom with no tokens keeps its value.
		if (oaTokens.isEmpty()) {
			return;
		}
		ArrayList<Double> alStack = new ArrayList<Double>();
		for (int i = 0; i < oaTokens.size(); i++) {
			Token objToken = (Token)oaTokens.get(i);
			String strToken = objToken.getTokenString();
			if (objToken.getKind() == Token.NUMBER) {
				alStack.add(TypeX.toDouble(strToken));
			}
			else if (objToken.getKind() == Token.VARIABLE) {
				// Thousands separators are stripped, so "1,200" reads as 1200. An unknown name or
				// a null value reads as "".
				alStack.add(TypeX.toDouble(StringLib.removeComma(getValue(strToken, nRow))));
			}
			else if (strToken.equals("~")) {
				// Unary minus pops one operand; every other operator pops two.
				alStack.add(-alStack.remove(alStack.size() - 1));
			}
			else {
				// The right operand is popped first: for "10 4 -", dLeft is 10, dRight is 4, and
				// the result is 6.
				double dRight = alStack.remove(alStack.size() - 1);
				double dLeft = alStack.remove(alStack.size() - 1);
				alStack.add(apply(strToken, dLeft, dRight));
			}
		}
		CVariantX varResult = new CVariantX();
		// The top of the stack is the result; for a well-formed formula it is the only entry left.
		varResult.setValue(alStack.get(alStack.size() - 1).doubleValue());
		Scrollable objScroll = objAtom.getScrollAtom();
		try {
			// With a row and a scroll, only that row's cell is written. A row of -1, or an atom
			// outside any scroll, sets the atom itself.
			if (nRow >= 0 && objScroll != null) {
				objScroll.setValue(nRow, objAtom.getVarName(), varResult.toStringX());
			}
			else {
				objAtom.setProperty(203, null, varResult);
			}
		} catch (PQScriptException e) {
			e.printStackTrace();
		}
	}

	// The value of a named atom, taken from the row when the atom lies in a scroll atom.
	private String getValue(String strVarName, int nRow) {
		Atom objAtom = m_objDoc.getAtomByVarName(strVarName);
		if (objAtom == null) {
			return "";
		}
		Scrollable objScroll = objAtom.getScrollAtom();
		// The same rule as for writing: a row is read only when one is given and the atom lies in
		// a scroll.
		String strValue = nRow >= 0 && objScroll != null ? objScroll.getValue(nRow, strVarName) : objAtom.getValue();
		return strValue == null ? "" : strValue;
	}

	private static double apply(String strOp, double dLeft, double dRight) {
		switch (strOp) {
			case "+":	return dLeft + dRight;
			case "-":	return dLeft - dRight;
			case "*":	return dLeft * dRight;
			// Division or remainder by zero gives 0 instead of Infinity or NaN.
			case "/":	return dRight == 0 ? 0 : dLeft / dRight;
			case "%":	return dRight == 0 ? 0 : dLeft % dRight;
			// Comparisons and logic give 1 for true and 0 for false, so they can feed further
			// arithmetic; any non-zero operand counts as true.
			case "==":	return dLeft == dRight ? 1 : 0;
			case "!=":	return dLeft != dRight ? 1 : 0;
			case "<":	return dLeft < dRight ? 1 : 0;
			case ">":	return dLeft > dRight ? 1 : 0;
			case "<=":	return dLeft <= dRight ? 1 : 0;
			case ">=":	return dLeft >= dRight ? 1 : 0;
			case "&&":	return dLeft != 0 && dRight != 0 ? 1 : 0;
			// Of the operators PQOPCompiler emits, only "||" reaches this case.
			default:	return dLeft != 0 || dRight != 0 ? 1 : 0;
		}
	}
}
