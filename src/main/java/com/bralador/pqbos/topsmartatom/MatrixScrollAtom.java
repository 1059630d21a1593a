package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.ScrollAttrib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topsmartatom.control.MatrixScrollofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * A scroll whose rows are laid out as a matrix, several cells to a line.
 */
public class MatrixScrollAtom extends Scrollable {

	public MatrixScrollAtom() {
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// At least one column, even when the loaded count is 0 or negative.
		m_nMatrixColumn = Math.max(1, ((MatrixScrollAttrib) getAttrib()).getColumnCount());
	}

	@Override
	protected View createControl(Context context) {
		m_wndScroll = new MatrixScrollofAtom(context, m_alBindedAtoms, m_objDoc, m_nScrIndex);
		m_wndScroll.setLandStyle(getAttrib());
		// the scroll does not give a matrix its row's rect, and the rows are made right after this
		m_wndScroll.setRect(getRect());
		// The row limit comes from the scroll settings.
		m_nMaxRowSize = ((ScrollAttrib) m_pAttrib).getAllRow();
		return m_wndScroll;
	}
}
