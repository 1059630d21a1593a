package com.bralador.pqbos.topatom;

import android.graphics.Rect;
import android.view.View;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * Base of the atoms that own a window on the form: focus and redraw actions (344, 345) and the
 * window properties every such atom shares: 263 background colour, 272 opacity, 340 border colour,
 * 426 border corner radius.
 */
public class Land extends PlacedAtom
{
	public Land()
	{
	}

	/**
	 * Gives the atom's control the focus. Subclasses that have a keyboard or a row to pick do
	 * more; returns whether the focus could be given.
	 */
	public boolean enable(boolean bEnable, boolean bRedraw)
	{
		View wndView = getAtomView();
		if (wndView == null)
			return false;
		// With bRedraw false, no focus is requested; the result only tells whether a view exists.
		if (bRedraw)
		{
			// Without focusable-in-touch-mode, requestFocus fails while the device is in touch
			// mode.
			wndView.setFocusableInTouchMode(true);
			wndView.requestFocus();
		}
		return true;
	}

	/** The window properties: 263 background colour, 272 opacity, 340 border colour, 426 corner radius. */
	@Override
	public int getProperty(int nPropID, CVariantX[] vtArgs, CVariantX vtValue) throws PQScriptException
	{
		switch (nPropID)
		{
		case 263:
		case 272:
		case 340:
		case 426:
			return get_WindowProperty(nPropID, vtArgs, vtValue);
		default:
			return super.getProperty(nPropID, vtArgs, vtValue);
		}
	}

	@Override
	public int setProperty(int nPropID, CVariantX[] vtArgs, CVariantX vtValue) throws PQScriptException
	{
		switch (nPropID)
		{
		case 263:
		case 272:
		case 340:
		case 426:
			return set_WindowProperty(nPropID, vtArgs, vtValue);
		default:
			return super.setProperty(nPropID, vtArgs, vtValue);
		}
	}

	/** 344 focuses the atom, 345 redraws it; the rest as for every placed atom. */
	@Override
	public int action(int nMethodID, CVariantX[] vtArgs, CVariantX vtRet) throws PQScriptException
	{
		switch (nMethodID)
		{
		case 344:
		case 345:
			return raw_LandAction(nMethodID, vtArgs, vtRet);
		default:
			return super.action(nMethodID, vtArgs, vtRet);
		}
	}

	/** 344 sets the focus on the atom, 345 redraws it. */
	public int raw_LandAction(int nMethodID, CVariantX[] vtArgs, CVariantX vtRet)
	{
		switch (nMethodID)
		{
		case 344:
			vtRet.setValue(enable(true, true));
			break;
		case 345:
		{
			// The view is redrawn, and the form is also asked to repaint the atom's rect, taken
			// through getScaleRect.
			if (m_wndView != null)
				m_wndView.invalidate();
			Rect rc = GraphicLib.getScaleRect(getRect());
			m_objDoc.fireModelEvent(new ModelEvent(rc, ModelEventType.INVALIDATE_RECT));
			vtRet.setValue(true);
			break;
		}
		default:
			return 3;
		}
		return 0;
	}

	public int get_WindowProperty(int nPropID, CVariantX[] vtArgs, CVariantX vtValue)
	{
		// 7 when there is no attribute, 3 for an unknown id, 0 on success.
		LandAttrib pAttrib = (LandAttrib) m_pAttrib;
		if (pAttrib == null)
			return 7;

		switch (nPropID)
		{
		case 263:
			// Colours go back to the script as the int from getRGB.
			vtValue.setValue(pAttrib.getBackColor().getRGB());
			break;
		case 272:
			vtValue.setValue(pAttrib.getOpacity());
			break;
		case 340:
			vtValue.setValue(pAttrib.getColorBorder().getRGB());
			break;
		case 426:
			vtValue.setValue(pAttrib.getBorderRadius());
			break;
		default:
			return 3;
		}
		return 0;
	}

	public int set_WindowProperty(int nPropID, CVariantX[] vtArgs, CVariantX vtValue)
	{
		LandAttrib pAttrib = (LandAttrib) m_pAttrib;
		if (pAttrib == null)
			return 7;

		// The view may be null; then only the attribute changes.
		View wndView = getAtomView();
		switch (nPropID)
		{
		case 263:
			pAttrib.setBackColor(toColor(vtValue));
			break;
		case 272:
			pAttrib.setOpacity(vtValue.toInt());
			break;
		case 340:
			pAttrib.setColorBorder(toColor(vtValue));
			break;
		case 426:
			pAttrib.setBorderRadius(vtValue.toInt());
			break;
		default:
			return 3;
		}
		// The attribute is updated first, then the view; an unknown id returns 3 before either is
		// touched.
		applyWindowProperty(wndView, nPropID, vtValue);
		return 0;
	}

	/**
	 * The colours and the opacity on the view of one row of a scroll; the shared attribute keeps
	 * its values. Returns 3 when the atom is not in a scroll.
	 */
	public int set_WindowProperty(int nPropID, CVariantX[] vtArgs, CVariantX vtValue, int nRow)
	{
		Scrollable pScroll = getScrollAtom();
		// Needs a scroll and a row of 0 or more; otherwise 3.
		if (pScroll == null || nRow < 0)
			return 3;

		View wndView;
		if (pScroll instanceof ExtensionScrollAtom)
		{
			wndView = ((ExtensionScrollAtom) pScroll).getAtomView(this, nRow, false);
			if (wndView != null)
				((ExtensionScrollAtom) pScroll).addChangedPropertyView(nRow, getVarName(), wndView);
		}
		else
		{
			wndView = pScroll.getAtomView(this, nRow);
		}

		// Only 263, 272 and 340 apply per row; 426 returns 3.
		switch (nPropID)
		{
		case 263:
		case 272:
		case 340:
			applyWindowProperty(wndView, nPropID, vtValue);
			return 0;
		default:
			return 3;
		}
	}

	/** Shows a window property on a view: colours on edit controls keep their border drawing. */
	private void applyWindowProperty(View wndView, int nPropID, CVariantX vtValue)
	{
		// With no view, nothing is shown; the caller has already stored the value.
		if (wndView == null)
			return;

		switch (nPropID)
		{
		case 263:
			// Edit controls take colours through their own setter, then redraw their border.
			if (wndView instanceof EditofAtom)
			{
				((EditofAtom) wndView).setBackColor(toColor(vtValue).getARGB());
				((EditofAtom) wndView).drawBorder(false);
			}
			else
				wndView.setBackgroundColor(toColor(vtValue).getARGB());
			break;
		case 272:
			// Opacity is a percentage: 50 gives alpha 0.5, 100 gives 1.0.
			wndView.setAlpha(vtValue.toInt() / (float) 100);
			break;
		case 340:
			// Only edit controls show a border colour; other views are just redrawn.
			if (wndView instanceof EditofAtom)
			{
				((EditofAtom) wndView).setBorderColor(toColor(vtValue).getARGB());
				((EditofAtom) wndView).drawBorder(false);
			}
			break;
		case 426:
			if (wndView instanceof EditofAtom)
				((EditofAtom) wndView).drawBorder(true);
			break;
		}
		wndView.invalidate();
	}

	/**
	 * A script colour: a colour number, or when the number is 0 the text "r,g,b[,a]" or "#hex";
	 * the text "0" is transparent.
	 */
	protected static Color toColor(CVariantX vtValue)
	{
		// A nonzero number is used as the colour itself; only 0 falls through to the text forms.
		int nColor = vtValue.toInt();
		if (nColor != 0)
			return new Color(nColor);
		String strColor = vtValue.toStringX();
		// "0" is all four components 0: alpha 0.
		if (strColor.equals("0"))
			return new Color(0, 0, 0, 0);
		return new Color(strColor, true);
	}
}
