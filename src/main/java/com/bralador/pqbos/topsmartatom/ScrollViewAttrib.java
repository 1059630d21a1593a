package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.TabViewAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Scroll view settings on top of the tab settings: whether the page scrolls vertically and
 * horizontally.
 */
public class ScrollViewAttrib extends TabViewAttrib {

	/**
	 * Until loaded, the page scrolls vertically only.
	 */
	private boolean		m_bVertScroll = true;
	private boolean		m_bHorzScroll = false;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		// Fields are read only when loading; storing writes nothing for this class.
		if (!ar.isStored()) {
			// Read right after the tab settings, in this order, so the loaded fields line up.
			ar.getVersion("__ScrollViewAttrib");
			m_bVertScroll = ar.toBoolean();
			m_bHorzScroll = ar.toBoolean();
		}
	}

	public boolean isVertScroll() {
		return m_bVertScroll;
	}

	public boolean isHorzScroll() {
		return m_bHorzScroll;
	}
}
