/*
 * Picture atom whose string value lives in its PictureofAtom control. setValue forwards to the
 * control and getValue reads back from it. Outside a scroll there is one control, m_wndPicture.
 * Inside a scroll each row gets its own control holding its row and column, reached later through
 * the scroll. Image bytes go in through setValue(byte[]) and come out per row through
 * getImageValue. Scripts read and write properties by numeric id.
 */
package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.ScrollType;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topwebatom.control.PictureofAtom;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * Picture atom: a picture taken from a file, a URL or the server's picture store, shown and kept
 * as the atom's value (the path or address) and as image bytes. In a scroll each row has its own
 * picture.
 */
public class PictureAtom extends Touch implements ScrollType
{
	/**
	 * Created only by createControl(Context); per-row scroll controls are not kept here.
	 */
	private PictureofAtom m_wndPicture;

	@Override
	protected View createControl(Context ctx)
	{
		super.createControl(ctx);
		m_wndPicture = new PictureofAtom(m_objDoc.getActivityCtx(), getVarName(), this);
		m_wndPicture.setLandStyle(getAttrib());
		return m_wndPicture;
	}

	@Override
	protected View createControl(Context ctx, int nRow, int nCol)
	{
		PictureofAtom wndPicture = new PictureofAtom(m_objDoc.getActivityCtx(), getVarName(), this);
		wndPicture.setLandStyle(getAttrib());
		// Row controls are not stored on the atom; getImageValue finds them again through the
		// scroll's getAtomView.
		wndPicture.setScrollPosition(nRow, nCol);
		return wndPicture;
	}

	public PictureofAtom getControl()
	{
		return m_wndPicture;
	}

	@Override
	public void setFocusAtom()
	{
		// Requires createControl(Context) to have run, as m_wndPicture is used unchecked here and
		// in setValue(byte[]).
		m_wndPicture.setFocusControl();
	}

	public void moveNextAtom(int nShiftState)
	{
		moveNextTabAtom(nShiftState);
	}

	/** Shows the image bytes; null clears the picture. */
	public void setValue(byte[] arImage)
	{
		if (arImage != null)
			m_wndPicture.setImage(arImage, ((PictureAttrib) getAttrib()).getReadOnly());
		else
			m_wndPicture.clearEmptyImage();
	}

	@Override
	public void setValue(String strValue)
	{
		super.setValue(strValue);
		if (m_wndPicture != null)
			m_wndPicture.setValue(strValue);
	}

	@Override
	public String getValue()
	{
		// Before the control exists this gives "" even if setValue was called, since the value
		// kept by super is not read.
		return (m_wndPicture != null) ? m_wndPicture.getValue() : "";
	}

	/** The image bytes of a scroll row, or of the atom itself outside a scroll. */
	public byte[] getImageValue(int nRow)
	{
		Scrollable objScroll = getScrollAtom();
		if (objScroll == null)
			return (m_wndPicture != null) ? m_wndPicture.getImage() : null;
		// An ExtensionScrollAtom keeps row images itself under the variable name; any other scroll
		// is asked for the row's control.
		if (objScroll instanceof ExtensionScrollAtom)
			return ((ExtensionScrollAtom) objScroll).getImgValue(nRow, getVarName());
		return ((PictureofAtom) objScroll.getAtomView(this, nRow)).getImage();
	}

	@Override
	public boolean clearContent(boolean bEveryClear, boolean bAllClear, boolean bWindow)
	{
		// Only an all-clear that is not a window clear empties the picture; the call always
		// reports true.
		if (!bWindow && bAllClear && m_wndPicture != null)
			m_wndPicture.clearEmptyImage();
		return true;
	}

	@Override
	public void onDestroyProc()
	{
		if (m_wndPicture != null)
			m_wndPicture.onDestroyProc();
		super.onDestroyProc();
	}

	@Override
	public boolean getScrollTypeRect(Rect rc, int x, int y)
	{
		// Plain hit test: the rect's right and bottom edges fall outside, as with Rect.contains.
		return rc.contains(x, y);
	}

	@Override
	public int getProperty(int nId, CVariantX[] args, CVariantX ret)
	{
		switch (nId) {
		// Each case maps two ids to one property. Read-only is given as 1 or 0. Gdi ids are
		// forwarded as 286 or 253 whichever alias was asked. The code returns 0 when it handled
		// the id and 3 when it does not know it.
		case 0: case 203: ret.setValue(getValue()); return 0;
		case 325: case 24: ret.setValue(((PictureAttrib) getAttrib()).getReadOnly() ? 1 : 0); return 0;
		case 1: case 286: return get_GdiProperty(286, args, ret);
		case 3: case 253: return get_GdiProperty(253, args, ret);
		case 251: case 300: case 301: return get_AtomProperty(nId, args, ret);
		default: return 3;
		}
	}

	@Override
	public int setProperty(int nId, CVariantX[] args, CVariantX value)
	{
		switch (nId) {
		case 0: case 203: setValue(value.toStringX()); return 0;
		case 325: case 24: ((PictureAttrib) getAttrib()).setReadOnly(value.toBoolean()); return 0;
		case 1: case 286: return set_GdiProperty(286, args, value);
		case 3: case 253: return set_GdiProperty(253, args, value);
		case 251: case 300: case 301: return set_AtomProperty(nId, args, value);
		default: return 3;
		}
	}
}
