package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.view.View;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topwebatom.control.WebBoardofAtom;
import com.bralador.pqcore.define.EVS_TYPE;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;

/**
 * Web board: a list atom that shows the posts its query finds. A board that does not refresh on
 * every search keeps the last query and shows its rows in pages; tapping a post raises script
 * event 53 with the row number (from 1).
 */
public class WebBoard extends Browse
{
	/**
	 * Defaults of 10 rows and refresh on, until an archive is loaded.
	 */
	private int m_nRowsPerPage = 10;
	private boolean m_bRefresh = true;
	private String m_strPageQuery = "";
	private ArrayList<String[]> m_alRows = new ArrayList<String[]>();
	private WebBoardofAtom m_wndBoard;

	/** Browse fields, then rows per page (int) and whether every search refreshes the board (boolean) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored()) {
			m_nRowsPerPage = ar.toInt();
			m_bRefresh = ar.toBoolean();
		}
	}

	@Override
	protected View createControl(Context ctx)
	{
		super.createControl(ctx);
		m_wndBoard = new WebBoardofAtom(m_objDoc.getActivityCtx(), this);
		return m_wndBoard;
	}

	public boolean isRefresh()
	{
		return m_bRefresh;
	}

	@Override
	public void setSearchData(JCursorDBTable objCursor, boolean bAppend, String[] arParam)
	{
		super.setSearchData(objCursor, bAppend, arParam);
		// A new search replaces the rows kept so far; an append adds to them.
		if (!bAppend)
			m_alRows.clear();
		JBinDataTable objTable = objCursor.TABLE;
		ArrayList<String[]> alRows = new ArrayList<String[]>();
		// A cursor with no TABLE gives no rows.
		for (int nRow = 0; objTable != null && nRow < objTable.rowCount; nRow++) {
			String[] arRow = new String[objTable.colCount];
			for (int nCol = 0; nCol < objTable.colCount; nCol++) {
				Object objValue = objTable.rowData[nRow][nCol];
				// Null and binary cells become "", so every cell is text.
				arRow[nCol] = (objValue == null || objValue instanceof byte[]) ? "" : String.valueOf(objValue);
			}
			alRows.add(arRow);
		}
		m_alRows.addAll(alRows);
		if (m_wndBoard != null)
			m_wndBoard.setRows(alRows, bAppend);
	}

	/** The posts found so far, each as the text of its columns. */
	public ArrayList<String[]> getRows()
	{
		return m_alRows;
	}

	/** Keeps the query of a page search and shows the board's rows in pages. */
	public void SearchEnablePage(String strQuery)
	{
		// The page size comes from the loaded rows-per-page value.
		m_strPageQuery = strQuery;
		if (m_wndBoard != null)
			m_wndBoard.setPaging(m_nRowsPerPage);
	}

	public void onRowClick(int nRow)
	{
		// Scripts count rows from 1: row 0 is passed as "1".
		m_objDoc.executeScriptAction(getScriptIndex(), EVS_TYPE.EVS_A_CLICK, new String[]{String.valueOf(nRow + 1)}, false);
	}
}
