package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.LabelNum;
import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqbos.topatom.Scrollable;

/**
 * The view of a LabelNum atom: the number of its scroll row, in the atom's font. Its context
 * menu adds or deletes that row.
 */
public class LabelNumofAtom extends TextView {

	private final LabelNum	m_objAtom;
	private int				m_nRowIndex		= -1;

	/**
	 * The font and alignment are read once here; later changes to the attrib do not reach this
	 * view.
	 */
	public LabelNumofAtom(Context context, LabelNum objAtom) {
		super(context);
		m_objAtom = objAtom;
		LookAttrib objAttrib = (LookAttrib) objAtom.getAttrib();
		if (objAttrib != null) {
			GraphicLib.setFontStyle(this, objAttrib.getFont(objAttrib.getFontKey()));
			// look atoms keep drawing codes across (1 center, 2 right); views take 1 right, 2 center
			int nAlign = objAttrib.getAlign();
			GraphicLib.setTextContenAlign(this, nAlign == 1 ? 2 : nAlign == 2 ? 1 : nAlign, objAttrib.getLineAlign());
		}
	}

	/**
	 * nCol is not used; the parameter matches TouchControl so the scroll can renumber both kinds
	 * alike.
	 */
	public void setScrollPosition(int nRow, int nCol) {
		m_nRowIndex = nRow;
		// Rows count from 0 but show from 1, so row 0 reads "1".
		setText(String.valueOf(nRow + 1));
	}

	/** The row shown; rows of an extension scroll are found by the view's place in the list. */
	public int getRow() {
		// For an extension scroll the stored m_nRowIndex is not consulted; for other scrolls it
		// stays -1 until setScrollPosition is called.
		Scrollable objScroll = m_objAtom.getScrollAtom();
		if (objScroll instanceof ExtensionScrollAtom)
			return ((ExtensionScrollAtom) objScroll).getViewPosition(this);
		return m_nRowIndex;
	}

	public String getScrollVar() {
		Scrollable objScroll = m_objAtom.getScrollAtom();
		// A label outside any scroll gives "" here.
		return objScroll == null ? "" : objScroll.getVarName();
	}
}
