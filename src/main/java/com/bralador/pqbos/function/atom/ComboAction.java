/*
 * For each listed variable name, finds the atom and, when it is a combo with a database master,
 * runs its stored query through the inherited search helpers and sets the resulting table as the
 * combo's option list.
 */
package com.bralador.pqbos.function.atom;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.function.SearchAction;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;

import java.util.ArrayList;

/**
 * Fills database combos with the rows of their queries.
 */
public class ComboAction extends SearchAction {

	private ArrayList<String> m_alComboVar;

	public ComboAction(LightJDoc objDoc, ArrayList<String> alComboVar) {
		super(objDoc);
		m_alComboVar = alComboVar;
	}

	public void executeSearch() {
		if (m_objSQLModel == null) {
			return;
		}
		for (String strVarName : m_alComboVar) {
			Atom objAtom = m_objDoc.getAtomByVarName(strVarName);
			// An unknown name yields null, which fails the instanceof test, so it is skipped like
			// any non-combo atom.
			if (!(objAtom instanceof Combo) || objAtom.getDBMaster() == null) {
				continue;
			}
			DocQueryMgr objQueryMgr = objAtom.getDBMaster().getAtSQLManager(4, objAtom.getSQLIndex());
			if (objQueryMgr == null) {
				continue;
			}
			int nDBIndex = objQueryMgr.getDBIndex();
			JBinDataTable objTable = openTable(getPreProcessedQuery(getQuery(objQueryMgr, objAtom.getDBMaster(), ""), nDBIndex), "22", nDBIndex);
			// A null table leaves the combo's earlier options in place.
			if (objTable != null) {
				((Combo) objAtom).setOptionList(objTable);
			}
		}
	}
}
