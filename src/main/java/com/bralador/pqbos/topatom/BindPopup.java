package com.bralador.pqbos.topatom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.model.event.PopupSelectEvent;
import com.bralador.pqbos.model.event.PopupSelectEventListener;
import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;

/**
 * A lookup popup bound to entry atoms: it offers rows, from the list kept in the document
 * (kind 1, "#" separated columns) or from its query (kind 0), and the chosen row fills the bound
 * atoms, column i into bound atom i.
 */
public class BindPopup extends Virtual
{
	public BindPopup()
	{
		m_polBindedatom = new MultiList();
	}

	public int getPopKind()
	{
		return ((PopAttrib) m_pAttrib).getKind();
	}

	/** The bound atoms, linked by the document after loading. */
	public MultiList getBindedAtomList()
	{
		return (MultiList) m_polBindedatom;
	}

	/** The rows of the list kept in the document, split into their columns. */
	public ArrayList<String[]> getMemoryData()
	{
		ArrayList<String[]> alRows = new ArrayList<String[]>();
		for (String strEntry : ((PopAttrib) m_pAttrib).getMemoryList())
			alRows.add(strEntry.split("#", -1));
		return alRows;
	}

	private int getBindIndex(String strVarName)
	{
		MultiList alBind = getBindedAtomList();
		for (int i = 0; i < alBind.size(); i++)
		{
			// The first bound atom with that name wins; -1 when strVarName is not bound.
			if (((Atom) alBind.get(i)).getVarName().equals(strVarName))
				return i;
		}
		return -1;
	}

	/** For each bound atom, its column in the scroll's list of atoms (-1 when not there). */
	public int[] getScrollBindIndex(ArrayList<Atom> alScrollAtoms)
	{
		MultiList alBind = getBindedAtomList();
		int[] arIndex = new int[alBind.size()];
		for (int i = 0; i < arIndex.length; i++)
			arIndex[i] = alScrollAtoms.indexOf(alBind.get(i));
		return arIndex;
	}

	/** The column of the atom named strVarName in the scroll the popup sits in. */
	public int getScrollKeyIndex(String strVarName)
	{
		ArrayList<Atom> alScrollAtoms = getScrollAtom().getBindedAtoms();
		for (int i = 0; i < alScrollAtoms.size(); i++)
		{
			if (alScrollAtoms.get(i).getVarName().equals(strVarName))
				return i;
		}
		return -1;
	}

	/**
	 * The kept rows whose column of the bound atom strKeyVar holds strKeyValue; with bShow every
	 * row, to choose from.
	 */
	public Object[][] executeMemoryPopup(String strKeyValue, String strKeyVar, boolean bShow)
	{
		int nKey = getBindIndex(strKeyVar);
		ArrayList<Object[]> alRows = new ArrayList<Object[]>();
		for (String[] arRow : getMemoryData())
		{
			// A key that is not bound (-1), or that lies beyond a short row, never matches, so
			// only bShow returns rows then.
			if (bShow || (-1 < nKey && nKey < arRow.length && arRow[nKey].equals(strKeyValue)))
				alRows.add(arRow);
		}
		return alRows.toArray(new Object[0][]);
	}

	/** After the key atom got a value from the DB, fills the other bound atoms from the kept rows. */
	public void executeTouchMemoryPopup(Atom pKeyAtom)
	{
		// Only kept lists are looked up here; query popups return at once.
		if (1 != getPopKind())
			return;
		Object[][] arRows = executeMemoryPopup(pKeyAtom.getValue(), pKeyAtom.getVarName(), false);
		// The first matching row is used, and the key atom is skipped so its value from the DB
		// stays.
		if (0 < arRows.length)
			fillBindedAtoms(arRows[0], -1, pKeyAtom);
	}

	/**
	 * Whether the key values of the bound atoms are rows the popup offers, when the popup checks
	 * its foreign key; an empty key passes.
	 */
	public boolean checkForeignKey()
	{
		PopAttrib pAttrib = (PopAttrib) m_pAttrib;
		MultiList alBind = getBindedAtomList();
		if (!pAttrib.getIsCheckForeignKey() || alBind.isEmpty())
			return true;

		// Only the first bound atom is checked, against column 0 of each row.
		Atom pKeyAtom = (Atom) alBind.get(0);
		String strKey = pKeyAtom.getValue();
		if (StringLib.isEmpty(strKey))
			return true;

		for (Object[] arRow : getRows(false))
		{
			if (0 < arRow.length && strKey.equals(TypeX.toString(arRow[0])))
				return true;
		}
		return false;
	}

	/** The rows to offer: the kept list, or the result of the popup's query. */
	private Object[][] getRows(boolean bShow)
	{
		// A kept list ignores bShow.
		if (1 == getPopKind())
			return executeMemoryPopup("", "", true);

		DocQueryMgr objQueryMgr = m_objDoc.getDBMaster().getAtSQLManager(3, getSQLIndex());
		// No query manager or no table gives no rows, so a non-empty key then fails the foreign
		// key check.
		if (objQueryMgr == null)
			return new Object[0][];
		String strQuery = objQueryMgr.toQuery(m_objDoc.getDBMaster(), -1, false, false);
		JBinDataTable objTable = m_objDoc.executePopupAction(this, "", strQuery, bShow,
				((PopAttrib) m_pAttrib).getIsCheckForeignKey(), false);
		if (objTable == null || objTable.rowData == null)
			return new Object[0][];
		return objTable.rowData;
	}

	/**
	 * Offers the rows for the input pInput (row nRow of its scroll, or -1). Without bShow, a value
	 * that matches one row fills the atoms at once. Returns true when the choice is left to the
	 * user, who then gets listener's call and the popup-end script.
	 */
	public boolean onPopup(Context ctx, final Input pInput, final int nRow, boolean bShow, final PopupSelectEventListener listener)
	{
		// Both parts of event 81 run before the rows are fetched. The after-action runs only when
		// the action does not return -1.
		if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 81, null, true))
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 81, null);

		final Object[][] arRows = getRows(bShow);
		if (!bShow)
		{
			int nKey = getBindIndex(pInput.getVarName());
			Object[] arFound = null;
			int nFound = 0;
			for (Object[] arRow : arRows)
			{
				if (-1 < nKey && nKey < arRow.length && TypeX.toString(arRow[nKey]).equals(pInput.getValue()))
				{
					arFound = arRow;
					nFound++;
				}
			}
			// No match or several matches fall through to the list, so the user picks.
			if (nFound == 1)
			{
				fillBindedAtoms(arFound, nRow, null);
				return false;
			}
		}
		if (arRows.length == 0)
			return false;

		String[] arItems = new String[arRows.length];
		for (int i = 0; i < arRows.length; i++)
		{
			StringBuilder sbItem = new StringBuilder();
			for (Object objCol : arRows[i])
			{
				// Columns are parted by two spaces; an empty first column adds no separator before
				// the next.
				if (0 < sbItem.length())
					sbItem.append("  ");
				sbItem.append(TypeX.toString(objCol));
			}
			arItems[i] = sbItem.toString();
		}

		new AlertDialog.Builder(ctx)
			.setTitle(getVarName())
			.setItems(arItems, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int nWhich) {
					// nWhich indexes arRows because arItems was built from it in the same order.
					// The atoms are filled before the input, the listener and event 85 hear of the
					// choice.
					fillBindedAtoms(arRows[nWhich], nRow, null);
					pInput.afterPopupSelect();
					if (listener != null)
						listener.popupSelectEventOccured(new PopupSelectEvent(BindPopup.this));
					if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 85, null, true))
						m_objDoc.executeScriptAfterAction(m_nScrIndex, 85, null);
				}
			})
			.show();
		return true;
	}

	/** Puts column i of a row into bound atom i, in scroll row nRow when there is one; pSkip keeps its value. */
	private void fillBindedAtoms(Object[] arRow, int nRow, Atom pSkip)
	{
		MultiList alBind = getBindedAtomList();
		Scrollable pScroll = getScrollAtom();
		if (pScroll != null && -1 < nRow)
		{
			// An extension scroll takes the names of the bound atoms that have a column in the
			// row. Other scrolls take each bound atom's column index in the scroll.
			if (pScroll instanceof ExtensionScrollAtom)
			{
				CStringArray saVar = new CStringArray();
				for (int i = 0; i < arRow.length && i < alBind.size(); i++)
					saVar.add(((Atom) alBind.get(i)).getVarName());
				((ExtensionScrollAtom) pScroll).setPopupSelectResult(arRow, nRow, saVar);
			}
			else
			{
				pScroll.setPopupSelectResult(arRow, nRow, getScrollBindIndex(pScroll.getBindedAtoms()));
			}
			// In a scroll row the atoms are not set directly and no atom operation runs here.
			return;
		}

		for (int i = 0; i < arRow.length && i < alBind.size(); i++)
		{
			Atom pAtom = (Atom) alBind.get(i);
			if (pAtom == pSkip)
				continue;
			pAtom.setValue(TypeX.toString(arRow[i]));
			// Each atom's operation runs right after its value is set, so a later atom's operation
			// sees the earlier values.
			m_objDoc.executeAtomOperation(pAtom);
		}
	}
}
