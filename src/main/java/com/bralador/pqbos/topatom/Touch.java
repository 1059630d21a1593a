package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqbos.topatom.control.AlterView;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * Base of the data-entry atoms (input, choice, date, image, check ...): their DB field properties,
 * the DB and formula actions, the click scripts, the tab order and the compact alternate view
 * shown on short or smart-input forms.
 */
public class Touch extends Land
{
	protected AlterView		m_wndAlter;						// compact view shown instead of the control
	private boolean			m_bIsPopup = false;				// bound to a BindPopup
	private boolean			m_bIsPopupBindScroll = false;	// ... that sits in a scroll
	private int				m_nSaveType = 0;				// how the last save treated the key: 0 insert, 1 update

	public Touch()
	{
	}

	@Override
	public void createWindowAtom(Context ctx, ViewGroup container)
	{
		super.createWindowAtom(ctx, container);
		// The alternate view is made after the control, from the atom's rectangle.
		m_wndAlter = (AlterView) createAlterView(getRect(), ctx, -1);
	}

	@Override
	public View getAlterView()
	{
		return m_wndAlter;
	}

	/** Brings the value back to its start: empty. Subclasses apply their defaults. */
	public boolean refresh()
	{
		setValue("");
		return true;
	}

	/**
	 * Empties the value when the form is cleared. A load (key) field keeps it while a record is
	 * loaded by it (bLoadScr false); a form that keeps its values (bGoFirstProc) keeps them all;
	 * a scroll clears the rows of its atoms itself.
	 */
	@Override
	public boolean clearContent(boolean bLoadScr, boolean bLoadDB, boolean bGoFirstProc)
	{
		// Cleared unless bGoFirstProc is set or the atom sits in a scroll. A load field is also
		// kept when bLoadScr is false.
		if (!bGoFirstProc && getScrollAtom() == null && (bLoadScr || !m_pAttrib.isLoadField()))
			setValue("");
		return true;
	}

	/** Adds the value (203), the DB field (307 to 309, 342, 446) and the formula and DB actions. */
	@Override
	public int getProperty(int nPropID, CVariantX[] vtArgs, CVariantX vtValue) throws PQScriptException
	{
		switch (nPropID)
		{
		case 203:
			// Goes through setReturnValue, so a number field gives the script a number, not text.
			setReturnValue(getValue(), vtValue);
			return 0;
		case 307:
		case 308:
		case 309:
		case 342:
		case 446:
			return get_FieldProperty(nPropID, vtArgs, vtValue);
		default:
			return super.getProperty(nPropID, vtArgs, vtValue);
		}
	}

	@Override
	public int setProperty(int nPropID, CVariantX[] vtArgs, CVariantX vtValue) throws PQScriptException
	{
		switch (nPropID)
		{
		// Of the field properties, only 342 and 446 can be set. 307 to 309 are read-only.
		case 203:
			setValue(vtValue.toStringX());
			return 0;
		case 342:
		case 446:
			return set_FieldProperty(nPropID, vtArgs, vtValue);
		default:
			return super.setProperty(nPropID, vtArgs, vtValue);
		}
	}

	/** The value of row nRow of the scroll the atom sits in. */
	@Override
	public int getProperty(int nPropID, CVariantX[] vtArgs, CVariantX vtValue, int nRow) throws PQScriptException
	{
		Scrollable pScroll = getScrollAtom();
		// A row value only for 203 in a scroll with a row of 0 or more. Otherwise the atom's own
		// property is used.
		if (nPropID == 203 && pScroll != null && -1 < nRow)
		{
			setReturnValue(pScroll.getValue(nRow, getVarName()), vtValue);
			return 0;
		}
		return getProperty(nPropID, vtArgs, vtValue);
	}

	/** Sets the value, the disabled and hidden state or the colours of row nRow of the scroll. */
	@Override
	public int setProperty(int nPropID, CVariantX[] vtArgs, CVariantX vtValue, int nRow) throws PQScriptException
	{
		Scrollable pScroll = getScrollAtom();
		// No scroll, or a negative row, means the whole atom.
		if (pScroll == null || nRow < 0)
			return setProperty(nPropID, vtArgs, vtValue);

		switch (nPropID)
		{
		case 203:
			pScroll.setValue(nRow, getVarName(), vtValue.toStringX());
			return 0;
		case 253:
		case 286:
			return set_GdiProperty(nPropID, vtArgs, vtValue, nRow);
		case 263:
		case 272:
		case 340:
			return set_WindowProperty(nPropID, vtArgs, vtValue, nRow);
		default:
			// Other properties ignore the row.
			return setProperty(nPropID, vtArgs, vtValue);
		}
	}

	/** 343 recalculates formulas, 346 runs the DB inquiry, the rest as for window atoms. */
	@Override
	public int action(int nMethodID, CVariantX[] vtArgs, CVariantX vtRet) throws PQScriptException
	{
		switch (nMethodID)
		{
		case 343:
			return raw_ExecOperate(vtArgs, vtRet);
		case 346:
			return raw_ExecDB(vtArgs, vtRet);
		default:
			return super.action(nMethodID, vtArgs, vtRet);
		}
	}

	public boolean getIsPopup()							{	return m_bIsPopup;				}
	public void setIsPopup(boolean bPopup)				{	m_bIsPopup = bPopup;			}
	public void setIsPopupBindScroll(boolean bScroll)	{	m_bIsPopupBindScroll = bScroll;	}
	public void setSaveType(int nSaveType)				{	m_nSaveType = nSaveType;		}

	/** True for the number field types: int, float and double. */
	public boolean isNumericType()
	{
		// Types are compared exactly, so only these three lowercase names count as numbers.
		String strType = m_pAttrib.getFieldTypeString();
		return "int".equals(strType) || "float".equals(strType) || "double".equals(strType);
	}

	/** Gives the script a value typed by the field: a number for number fields, else the text. */
	public void setReturnValue(String strValue, CVariantX vaResult)
	{
		// Commas are dropped before the number test: "1,234" on an int field gives 1234. Text that
		// is not a number keeps its commas.
		String strNumber = strValue == null ? "" : strValue.replace(",", "");
		if (isNumericType() && StringLib.isNumeric(strNumber))
		{
			if ("int".equals(m_pAttrib.getFieldTypeString()))
				vaResult.setValue(TypeX.toLong(strNumber));
			else
				vaResult.setValue(TypeX.toDouble(strNumber));
		}
		else
		{
			vaResult.setValue(strValue);
		}
	}

	/** 307 DB index, 308 table name, 309 field name, 342 load field, 446 auto increase. */
	public int get_FieldProperty(int nPropID, CVariantX[] vtArgs, CVariantX vtValue)
	{
		// Returns 7 without an attribute, 3 for an unknown id and 0 on success.
		if (m_pAttrib == null)
			return 7;

		switch (nPropID)
		{
		case 307:
			vtValue.setValue(getDBIndex());
			break;
		case 308:
			vtValue.setValue(getDBInfo(1, false));
			break;
		case 309:
			vtValue.setValue(getFieldName());
			break;
		case 342:
			vtValue.setValue(m_pAttrib.isLoadField());
			break;
		case 446:
			// 446 needs the attribute to be an InputScndAttrib.
			vtValue.setValue(((InputScndAttrib) m_pAttrib).getAutoIncrease());
			break;
		default:
			return 3;
		}
		return 0;
	}

	public int set_FieldProperty(int nPropID, CVariantX[] vtArgs, CVariantX vtValue)
	{
		if (m_pAttrib == null)
			return 7;

		switch (nPropID)
		{
		case 342:
			m_pAttrib.setLoadField(vtValue.toBoolean());
			break;
		case 446:
			((InputScndAttrib) m_pAttrib).setAutoIncurease(vtValue.toBoolean());
			break;
		default:
			return 3;
		}
		return 0;
	}

	/** Runs the form's inquiry, which loads the record the key atoms point to. */
	public int raw_ExecDB(CVariantX[] vtArgs, CVariantX vtRet)
	{
		// The script gets true unless the inquiry returned -1.
		vtRet.setValue(-1 != m_objDoc.getActionManager().executeInquiryAction(0, ""));
		return 0;
	}

	/** Recalculates the formulas that use this atom, in its row when it sits in a scroll. */
	public int raw_ExecOperate(CVariantX[] vtArgs, CVariantX vtRet)
	{
		Scrollable pScroll = getScrollAtom();
		// In a scroll, formulas are recalculated for the selected row.
		if (pScroll != null)
			m_objDoc.executeScrollAtomOperation(this, pScroll.getSelectedRow());
		else
			m_objDoc.executeAtomOperation(this);
		vtRet.setValue(true);
		return 0;
	}

	/**
	 * After the value of a key atom changed on the form (nRow -1), loads the record it points
	 * to when the atom loads by itself. Returns whether a search ran.
	 */
	public boolean serialSearch(int nRow)
	{
		// Never searches from a scroll row.
		if (-1 < nRow)
			return false;
		InputScndAttrib pAttrib = (InputScndAttrib) m_pAttrib;
		// Either auto load or the load field flag is enough to search.
		if (!pAttrib.getIsAutoLoad() && !pAttrib.isLoadField())
			return false;
		return -1 != m_objDoc.getActionManager().executeInquiryAction(0, "");
	}

	/** The click script: the scroll's row click for a row, else the atom's click event (53). */
	public void onClickScript(int nRow)
	{
		Scrollable pScroll = getScrollAtom();
		// The row click needs both a scroll and a row of 0 or more. Otherwise event 53 runs, and
		// its after-action runs only when the action did not return -1.
		if (pScroll != null && -1 < nRow)
		{
			pScroll.scrollClickScript(nRow, getVarName());
		}
		else if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true))
		{
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
		}
	}

	/** The scroll's row double-click script for the atom in row nRow. */
	public void onDoubleClickScript(int nRow)
	{
		Scrollable pScroll = getScrollAtom();
		if (pScroll != null)
			pScroll.scrollDoubleClickScript(nRow, getVarName());
	}

	/** Lets the control of row nRow (or the atom's own control) take the focus by touch. */
	public void setEnableFocusable(int nRow)
	{
		Scrollable pScroll = getScrollAtom();
		// The row's control is used only for a scroll and a row of 0 or more.
		View wndView = (pScroll == null || nRow < 0) ? getAtomView() : pScroll.getAtomView(this, nRow);
		if (wndView != null)
			wndView.setFocusableInTouchMode(true);
	}

	/** Focuses the control, in the selected scroll row when bScroll is set. */
	public void setFocusControl(boolean bScroll)
	{
		View wndView = bScroll ? getAtomDualView() : getAtomView();
		if (wndView != null)
		{
			wndView.setFocusableInTouchMode(true);
			wndView.requestFocus();
		}
	}

	/** Moves the focus to the next atom in tab order that takes input, in the same scroll row. */
	public void moveNextTabAtom(int nRow)
	{
		// The search starts at the atom after this one and gives up on reaching this one again.
		Atom pNext = PreviousAtomDisable(m_objDoc.getNextOrderAtom(this), this);
		if (pNext == null)
			return;

		Scrollable pScroll = pNext.getScrollAtom();
		// The row is selected first, so the focus lands in the same row of the next atom.
		if (pScroll != null && -1 < nRow)
			pScroll.setSelectedRow(nRow);

		if (pNext instanceof Land)
			((Land) pNext).enable(true, true);
		else
			pNext.setFocusAtom();
	}

	/**
	 * From pAtom on in tab order, the first atom that takes input (shown, enabled, not
	 * read-only); null when the search comes round to pStart.
	 */
	public Atom PreviousAtomDisable(Atom pAtom, Atom pStart)
	{
		Atom pCur = pAtom;
		// Stops with null at the end of the order, or on coming back to pStart, so a form with no
		// tab stop cannot loop forever. pAtom itself is never compared with pStart.
		while (pCur != null && !isTabStop(pCur))
		{
			pCur = m_objDoc.getNextOrderAtom(pCur);
			if (pCur == pStart)
				return null;
		}
		return pCur;
	}

	private static boolean isTabStop(Atom pAtom)
	{
		Attrib pAttrib = pAtom.getAttrib();
		// Read-only is checked only for an InputAttrib. Other atoms need only be focusable.
		return pAtom.isFocusable() && !(pAttrib instanceof InputAttrib && ((InputAttrib) pAttrib).getIsReadOnly());
	}
}
