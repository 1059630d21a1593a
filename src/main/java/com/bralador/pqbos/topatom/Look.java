package com.bralador.pqbos.topatom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * Base of the drawn atoms with no input (shapes, images, lines): they are painted with the pen and
 * brush of their LookAttrib, on the form itself when they have no view of their own.
 */
public class Look extends PlacedAtom
{
	public Look()
	{
	}

	/** 203 and 279 the title; the rest as for every placed atom. */
	@Override
	public int getProperty(int nPropID, CVariantX[] vtArgs, CVariantX vtValue) throws PQScriptException
	{
		switch (nPropID)
		{
		case 203:
		case 279:
			// The title comes from the LookAttrib, not from the atom's value.
			vtValue.setValue(((LookAttrib) m_pAttrib).getTitle());
			return 0;
		default:
			return super.getProperty(nPropID, vtArgs, vtValue);
		}
	}

	@Override
	public int setProperty(int nPropID, CVariantX[] vtArgs, CVariantX vtValue) throws PQScriptException
	{
		switch (nPropID)
		{
		case 203:
		case 279:
			// setTitle also repaints the atom.
			setTitle(vtValue.toStringX());
			return 0;
		default:
			return super.setProperty(nPropID, vtArgs, vtValue);
		}
	}

	/** A tap on the view runs the click script (53), a long press the long-click script (50). */
	protected void setEventListener(View wndView)
	{
		wndView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTap();
			}
		});
		wndView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The after-script runs only when the action did not return -1. Returning true
				// consumes the long press, so no click follows it.
				if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 50, null, true))
					m_objDoc.executeScriptAfterAction(m_nScrIndex, 50, null);
				return true;
			}
		});
	}

	/** A tap: the click script (53) and the tap animation. */
	protected void onTap()
	{
		// The after-script runs only when the action did not return -1; the animation plays either
		// way.
		if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true))
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
		PlayAnimation(100);
	}

	/** Shows a new title and redraws the atom. */
	protected void setTitle(String strTitle)
	{
		((LookAttrib) m_pAttrib).setTitle(strTitle);
		// An atom with no view is painted by the form, so the form is asked to repaint its area.
		if (m_wndView != null)
			m_wndView.invalidate();
		else
			fireModelViewInvalidate();
	}

	/** Paints the atom on the form when it has no view of its own. */
	@Override
	public void drawItem(Paint pPaint, Canvas pCanvas)
	{
		// Atoms with a view draw themselves; an atom with no rect is skipped.
		if (m_wndView == null && getRect() != null)
			drawItem(pPaint, pCanvas, GraphicLib.getScaleRect(getRect()));
	}

	/** Fills rc with the brush and outlines it with the pen, as the attribute asks. */
	public void drawItem(Paint pPaint, Canvas pCanvas, Rect rc)
	{
		LookAttrib pAttrib = (LookAttrib) m_pAttrib;
		// The brush fills first and the pen outlines after, both on the same Paint, so the outline
		// is drawn over the fill.
		if (pAttrib.isBrushFill())
		{
			GraphicLib.setBrushStyle(pPaint, pAttrib.getBrush(pAttrib.getBrushKey()));
			pCanvas.drawRect(rc, pPaint);
		}
		if (pAttrib.isPenFill())
		{
			GraphicLib.setPenStyle(pPaint, pAttrib.getPen(pAttrib.getPenKey()));
			pCanvas.drawRect(rc, pPaint);
		}
	}

	/** Asks the form to repaint the atom's area. */
	public void fireModelViewInvalidate()
	{
		// Does nothing without a document or a rect.
		if (m_objDoc != null && getRect() != null)
			m_objDoc.fireModelEvent(new ModelEvent(GraphicLib.getScaleRect(getRect()), ModelEventType.INVALIDATE_RECT));
	}

	/** The text shown for a value; the drawn atoms show it as it is. */
	public String getDisplayValue(String strValue)
	{
		// null gives "".
		return strValue == null ? "" : strValue;
	}
}
