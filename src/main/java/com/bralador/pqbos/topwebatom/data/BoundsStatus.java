package com.bralador.pqbos.topwebatom.data;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

import android.view.View;

/**
 * One atom bound to a growing atom: when the growing atom changes height, the bound atom (named
 * by its variable) is stretched by the same amount (status 0) or moved down by it (status 1).
 */
public class BoundsStatus extends CObjectX
{
	public static final int STATUS_STRETCH = 0;
	public static final int STATUS_MOVE = 1;

	private String m_strProperVar = "";
	private int m_nBoundStatus = STATUS_STRETCH;

	/** variable name (string), then the status (int) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// Only loading reads these fields. Storing writes nothing beyond what the base class
		// writes.
		if (!ar.isStored()) {
			m_strProperVar = ar.toStringX();
			m_nBoundStatus = ar.toInt();
		}
	}

	public String getProperVar()	{	return m_strProperVar;	}
	public int getBoundStatus()		{	return m_nBoundStatus;	}

	/**
	 * Applies a height change of the source atom to the bound atom, from the bound atom's original
	 * rectangle, so repeated changes replace each other. Inside a scroll the row's view is moved.
	 */
	public void setBoundStatus(LightJDoc objDoc, Atom objSource, int nDiff, int nRow)
	{
		Atom objTarget = objDoc.getAtomByVarName(m_strProperVar == null ? "" : m_strProperVar);
		// A missing target, or an atom bound to itself, is left as it is.
		if (objTarget == null || objTarget == objSource)
			return;

		// Starting from the original rectangle keeps changes from adding up. A diff of 20 and then
		// 30 gives the original height + 30, not + 50.
		Rectangle rcOrigin = objTarget.getOriginRect();
		Rectangle rcNew = rcOrigin.clone();
		if (m_nBoundStatus == STATUS_STRETCH)
			rcNew.setHeight(rcOrigin.getHeight() + nDiff);
		else if (m_nBoundStatus == STATUS_MOVE)
			rcNew.setY(rcOrigin.getY() + nDiff);
		else
			return;

		Scrollable objScroll = objTarget.getScrollAtom();
		// A negative row means no row, and the atom's own view is used.
		View wndView = (objScroll != null && nRow >= 0) ? objScroll.getAtomView(objTarget, nRow) : objTarget.getAtomView();
		// Inside a scroll only the row's view moves. The atom keeps its rectangle.
		if (objScroll == null)
			objTarget.setRect(rcNew);
		if (wndView != null)
			objTarget.moveControl(wndView, rcNew);
	}
}
