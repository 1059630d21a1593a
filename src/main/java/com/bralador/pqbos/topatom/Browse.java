package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqbos.topatom.control.BrowseofAtom;
import com.bralador.pqbos.topatom.extra.SumInfoManager;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A list of the rows a query found, one line of columns per row. It can add up columns for the
 * atoms that refer to them, keep its data for a chart, and give its rows for an export.
 */
public class Browse extends Land
{
	protected BrowseofAtom				m_wndBrowse;
	protected SumInfoManager			m_objSumInfo;
	/**
	 * Each atom here gets the sum of its column after every search.
	 */
	private HashMap<String, Integer>	m_hmSumAtom = new HashMap<String, Integer>();	// atom -> summed column
	private ArrayList<String>			m_alRefSquareVar = new ArrayList<String>();
	private boolean						m_bKeepDataTable = false;
	private JBinDataTable				m_objDataTable;
	private int							m_nRecordCount = 0;

	@Override
	protected View createControl(Context ctx)
	{
		mContext = ctx;
		m_wndBrowse = new BrowseofAtom(ctx, this);
		return m_wndBrowse;
	}

	public BrowseofAtom getBrowseofAtom()
	{
		return m_wndBrowse;
	}

	/** The column of the browse that shows the variable or field strVar; -1 when none does. */
	protected int getColumnIndex(String strVar)
	{
		CObArray oaColumn = ((BrowseAttrib) m_pAttrib).getFieldInfo();
		for (int i = 0; i < oaColumn.size(); i++)
		{
			if (((BrowseAtom) oaColumn.get(i)).getBrowseVar().equalsIgnoreCase(strVar))
				return i;
		}
		return -1;
	}

	/**
	 * When strRefVar names a column of this browse ("browse.column"), the atom strVar shows
	 * that column's sum after each search.
	 */
	public void checkColumnSum(String strVar, String strRefVar)
	{
		int nDot = strRefVar.indexOf('.');
		// Splits at the first dot. The browse name must match exactly; the column name is matched
		// ignoring case.
		if (nDot < 0 || !strRefVar.substring(0, nDot).equals(getVarName()))
			return;
		int nCol = getColumnIndex(strRefVar.substring(nDot + 1));
		if (nCol < 0)
			return;
		if (m_objSumInfo == null)
			m_objSumInfo = new SumInfoManager();
		m_objSumInfo.addSumColumn(nCol);
		m_hmSumAtom.put(strVar, nCol);
	}

	public SumInfoManager getSumInfoManager()
	{
		return m_objSumInfo;
	}

	public void clearSumInfo()
	{
		// m_objSumInfo is null until checkColumnSum has registered a column.
		m_objSumInfo.clearSumInfo();
	}

	/** A square that refers to the browse shows its record count after each search. */
	public void setRefSquareVar(String strVar)
	{
		m_alRefSquareVar.add(strVar);
	}

	/** Keeps the data of the next searches, so that a chart can be made of it. */
	public void setKeepDataTable(boolean bKeep)
	{
		m_bKeepDataTable = bKeep;
	}

	/** A chart can be made when kept data has rows. */
	public boolean checkChartCanMake()
	{
		return m_objDataTable != null && 0 < m_objDataTable.rowCount;
	}

	/**
	 * Shows the rows found, after the rows shown before when bAppend is set, and refreshes the
	 * column sums and the squares that refer to the browse.
	 */
	public void setSearchData(JCursorDBTable objCursor, boolean bAppend, String[] arSelectAtom)
	{
		JBinDataTable objTable = objCursor.TABLE;
		if (m_bKeepDataTable)
			m_objDataTable = objTable;
		// With bAppend the count adds up over pages, so squares show the total rows shown.
		m_nRecordCount = bAppend ? m_nRecordCount + objTable.rowCount : objTable.rowCount;

		if (!bAppend)
			m_wndBrowse.clearListView();
		BrowseAttrib pAttrib = (BrowseAttrib) m_pAttrib;
		// Without a font the text is opaque black.
		int nForeColor = pAttrib.getFont(pAttrib.getFontKey()) == null ? 0xFF000000 : pAttrib.getFont(pAttrib.getFontKey()).getColor().getRGB();
		int nBackColor = pAttrib.getBackColor().getRGB();
		for (int i = 0; i < objTable.rowCount; i++)
		{
			ArrayList<String> alRow = new ArrayList<String>();
			for (int j = 0; j < objTable.colCount; j++)
				alRow.add(TypeX.toString(objTable.rowData[i][j]));
			m_wndBrowse.addListViewItem(alRow, nForeColor, nBackColor);
			if (m_objSumInfo != null)
				m_objSumInfo.getSumData(alRow);
		}

		if (m_objSumInfo != null)
		{
			for (String strVar : m_hmSumAtom.keySet())
			{
				Atom pAtom = m_objDoc.getAtomByVarName(strVar);
				if (pAtom != null)
					pAtom.setValue(BigDecimal.valueOf(m_objSumInfo.getSum(m_hmSumAtom.get(strVar))).stripTrailingZeros().toPlainString());
			}
		}
		for (String strVar : m_alRefSquareVar)
		{
			Atom pAtom = m_objDoc.getAtomByVarName(strVar);
			// Atoms that are not squares are passed over.
			if (pAtom instanceof Square)
				((Square) pAtom).setTitle(String.valueOf(m_nRecordCount));
		}

		// Event 80 runs after rows, sums and counts are set, so its script sees them.
		if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 80, null, true))
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 80, null);
	}

	/**
	 * The rows shown, from row nRow on, as string arrays of at most nCol columns; the first row
	 * holds the column names.
	 */
	@Override
	public boolean getExcelData(CObArray outData, int nRow, int nCol, boolean isNullIgnore)
	{
		CStringArray saHead = new CStringArray();
		CObArray oaColumn = ((BrowseAttrib) m_pAttrib).getFieldInfo();
		for (int i = 0; i < oaColumn.size() && i < nCol; i++)
			saHead.add(((BrowseAtom) oaColumn.get(i)).getBrowseVar());
		// The head row is added even when nRow is past the last row; the result is then false.
		outData.add(saHead);

		for (int i = nRow; i < m_wndBrowse.getRowSize(); i++)
		{
			CStringArray saRow = new CStringArray();
			String[] arRow = m_wndBrowse.getRowValue(i);
			for (int j = 0; j < arRow.length && j < nCol; j++)
				saRow.add(isNullIgnore && arRow[j] == null ? "" : arRow[j]);
			outData.add(saRow);
		}
		return nRow < m_wndBrowse.getRowSize();
	}

	@Override
	public boolean clearContent(boolean bLoadScr, boolean bLoadDB, boolean bGoFirstProc)
	{
		if (m_wndBrowse != null)
			m_wndBrowse.clearListView();
		// Only the list and the count are reset; the kept table and the summed columns stay.
		m_nRecordCount = 0;
		return true;
	}
}
