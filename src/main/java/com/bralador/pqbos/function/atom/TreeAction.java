package com.bralador.pqbos.function.atom;

import com.bralador.pqbos.function.SearchAction;
import com.bralador.pqbos.param.TreeActionParam;
import com.bralador.pqbos.topatom.Tree;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;

/**
 * Reads the nodes of a tree atom with its query and the parameter's condition; the node table is
 * returned in the parameter.
 */
public class TreeAction extends SearchAction {

	public TreeAction(LightJDoc objDoc) {
		super(objDoc);
	}

	public void executeSearch(Tree objTree, TreeActionParam objParam) {
		// The result is cleared first, so a missing tree or manager, or a failed query, leaves
		// null rather than the last result.
		objParam.setResultTable(null);
		if (objTree == null || objTree.getDBMaster() == null) {
			return;
		}
		DocQueryMgr objQueryMgr = objTree.getDBMaster().getAtSQLManager(3, objTree.getSQLIndex());
		if (objQueryMgr != null) {
			int nDBIndex = objQueryMgr.getDBIndex();
			String strQuery = getPreProcessedQuery(getQuery(objQueryMgr, objTree.getDBMaster(), objParam.getFilterWhere()), nDBIndex);
			// A failed query gives null here, and the error is reported on the main thread.
			objParam.setResultTable(openTable(strQuery, "34", nDBIndex));
		}
	}
}
