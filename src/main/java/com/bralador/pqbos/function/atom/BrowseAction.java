/*
 * Looks up a list atom by variable name, falling back to the document's first Browse, and takes
 * its SQL manager of kind 3 at the list's SQL index. From that manager it builds the query, adding
 * the caller's filter when one is given, and prepares it for the manager's database. The query
 * runs with "34" as its UID argument, either on the caller's thread or on a worker thread whose
 * result is posted back to the main thread. The rows reach the list wrapped in a cursor, and the
 * same query without a filter feeds every chart that refers to the list.
 */
package com.bralador.pqbos.function.atom;

import android.os.Handler;
import android.os.Looper;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqbos.function.SearchAction;
import com.bralador.pqbos.param.BrowseActionParam;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ChartAttrib;
import com.bralador.pqbos.topatom.ChartJSAtom;
import com.bralador.pqbos.topatom.ChartJSAttrib;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.WebBoard;

/**
 * Fills a list atom (Browse, ReportBrowse, DBGridEx, WebBoard) with the rows of its query, on a
 * worker thread when asked, and draws the charts that show a list's rows.
 */
public class BrowseAction extends SearchAction {

	private boolean m_bPageSearch;
	private boolean m_bThreadSearch;

	public BrowseAction(LightJDoc objDoc) {
		super(objDoc);
	}

	/** A board in page search keeps the query to read its pages. */
	public void setPageSearch(boolean bPageSearch) {
		m_bPageSearch = bPageSearch;
	}

	public void setThreadSearch(boolean bThreadSearch) {
		m_bThreadSearch = bThreadSearch;
	}

	public void executeSearch(String strVarName, final BrowseActionParam objParam) {
		final Browse objBrowse = findBrowse(strVarName);
		final DocQueryMgr objQueryMgr = objBrowse == null ? null : objBrowse.getDBMaster().getAtSQLManager(3, objBrowse.getSQLIndex());
		if (objQueryMgr == null) {
			return;
		}
		final int nDBIndex = objQueryMgr.getDBIndex();
		final String strQuery = getPreProcessedQuery(getQuery(objQueryMgr, objBrowse.getDBMaster(), objParam.getFilterWhere()), nDBIndex);
		// The flag is copied at call time, so a later setPageSearch call does not change a
		// threaded search that is already running.
		final boolean bPageSearch = m_bPageSearch;
		// Without thread search, the query and the list update both run on the caller's thread.
		if (!m_bThreadSearch) {
			showResult(objBrowse, openTable(strQuery, "34", nDBIndex), objParam.isAppend(), bPageSearch, strQuery, objQueryMgr.getSelectAtomList());
			return;
		}
		new Thread() {
			@Override
			public void run() {
				// openTable has already reported any failure and returns null, which makes
				// showResult do nothing.
				final JBinDataTable objTable = openTable(strQuery, "34", nDBIndex);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						showResult(objBrowse, objTable, objParam.isAppend(), bPageSearch, strQuery, objQueryMgr.getSelectAtomList());
					}
				});
			}
		}.start();
	}

	/** Draws the charts that refer to the list with the list's rows. */
	public void executeShowChart(String strVarName) {
		Browse objBrowse = findBrowse(strVarName);
		DocQueryMgr objQueryMgr = objBrowse == null ? null : objBrowse.getDBMaster().getAtSQLManager(3, objBrowse.getSQLIndex());
		if (objQueryMgr == null) {
			return;
		}
		// An empty filter adds no condition, and the query runs on the caller's thread even when
		// thread search is set.
		JBinDataTable objTable = openTable(getPreProcessedQuery(getQuery(objQueryMgr, objBrowse.getDBMaster(), ""), objQueryMgr.getDBIndex()), "34", objQueryMgr.getDBIndex());
		if (objTable == null) {
			return;
		}
		String strRef = objBrowse.getVarName();
		for (ChartAtom objChart : m_objDoc.getChartAtomList()) {
			// Only charts whose reference variable equals the list's variable name are drawn, and
			// both chart kinds receive the same table.
			if (strRef.equals(((ChartAttrib) objChart.getAttrib()).getRefChartVar())) {
				objChart.makeChart(objTable, null, false);
			}
		}
		for (ChartJSAtom objChart : m_objDoc.getChartJSAtomList()) {
			if (strRef.equals(((ChartJSAttrib) objChart.getAttrib()).getstrRefVarName())) {
				objChart.makeChart(objTable, null, false);
			}
		}
	}

	private Browse findBrowse(String strVarName) {
		Atom objAtom = m_objDoc.getAtomByVarName(strVarName);
		if (objAtom == null) {
			objAtom = m_objDoc.getFirstBrowseAtom(Browse.class);
		}
		// Gives null unless the atom is a Browse with a DB master, because both callers need that
		// master for the SQL manager.
		return objAtom instanceof Browse && objAtom.getDBMaster() != null ? (Browse) objAtom : null;
	}

	private void showResult(Browse objBrowse, JBinDataTable objTable, boolean bAppend, boolean bPageSearch, String strQuery, String[] arSelectAtom) {
		if (objTable == null) {
			return;
		}
		JCursorDBTable objCursor = new JCursorDBTable();
		objCursor.TABLE = objTable;
		// Record count and position are both set to the row count; a table of 25 rows, for
		// example, gives 25 and 25.
		objCursor.CURSOR_RECORD = objTable.rowCount;
		objCursor.CURSOR_POSITION = objTable.rowCount;
		objBrowse.setSearchData(objCursor, bAppend, arSelectAtom);
		// Only a WebBoard receives the query for paging.
		if (bPageSearch && objBrowse instanceof WebBoard) {
			((WebBoard) objBrowse).SearchEnablePage(strQuery);
		}
	}
}
