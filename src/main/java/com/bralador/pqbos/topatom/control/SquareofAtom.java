/*
 * Draws a Square atom's look from its attrib: first the base view's drawing, then an optional
 * brush fill over the whole view, then an optional pen outline, then the title. setLandStyle
 * replaces the attrib and resets the font key from it, so a key set by setFONTKey lasts only until
 * the next setLandStyle call.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqbos.topatom.Square;
import com.bralador.pqbos.topview.AtomView;

/**
 * The view of a Square atom: brush fill, pen outline and title text in its rect. The font key
 * can be changed by script (setFONTKey) without touching the attrib.
 */
public class SquareofAtom extends AtomView {

	private final Square	m_objAtom;
	private LookAttrib		m_objAttrib;
	private int				m_nFontKey;

	public SquareofAtom(Context context, Square objAtom) {
		super(context);
		m_objAtom = objAtom;
		setLandStyle(objAtom.getAttrib());
	}

	public void setLandStyle(Attrib objAttrib) {
		m_objAttrib = (LookAttrib) objAttrib;
		if (m_objAttrib != null)
			m_nFontKey = m_objAttrib.getFontKey();
	}

	public void setFONTKey(int nType, int nFontKey) {
		m_nFontKey = nFontKey;
	}

	public void viewInvalidate() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas, m_objAtom);
		if (m_objAttrib == null)
			return;
		Paint objPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rc = new Rect(0, 0, getWidth(), getHeight());
		if (m_objAttrib.isBrushFill()) {
			GraphicLib.setBrushStyle(objPaint, m_objAttrib.getBrush(m_objAttrib.getBrushKey()));
			canvas.drawRect(rc, objPaint);
		}
		if (m_objAttrib.isPenFill()) {
			GraphicLib.setPenStyle(objPaint, m_objAttrib.getPen(m_objAttrib.getPenKey()));
			// The pen width grows with the screen scale. For example, a width of 2 at scale 1.5
			// draws 3 pixels, and (int)(3 / 2) insets the rect by 1 on each side.
			objPaint.setStrokeWidth(objPaint.getStrokeWidth() * GraphicLib.s_fScale);
			// the outline is kept inside the rect
			int nInset = (int) (objPaint.getStrokeWidth() / 2);
			rc.inset(nInset, nInset);
			canvas.drawRect(rc, objPaint);
		}
		String strTitle = m_objAttrib.getTitle();
		if (strTitle != null && !strTitle.isEmpty()) {
			GraphicLib.setFontStyle(objPaint, m_objAttrib.getFont(m_nFontKey));
			// The title uses the rect after any outline inset, so the text stays inside the pen
			// line.
			GraphicLib.drawMultiLineInputText(objPaint, canvas, strTitle, rc, m_objAttrib.getAlign(), m_objAttrib.getLineAlign());
		}
	}
}
