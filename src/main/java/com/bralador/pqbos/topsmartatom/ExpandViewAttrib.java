package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.TabViewAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * Expand view settings on top of the tab settings: which panel keeps the fixed height (expand type
 * 0 the bottom one, 1 the top one), that height, and the atoms moved or stretched along
 * ({@link com.bralador.pqbos.topwebatom.data.BoundsStatus} items).
 */
public class ExpandViewAttrib extends TabViewAttrib {

	private int			m_nExpandType		= 0;
	private int			m_nFixedViewHeight	= 0;
	private CObArray	m_oaBoundsStatus	= new CObArray();

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		// Read after the tab settings that the base loads. The bounds list comes last and reads
		// its own items. Storing writes nothing beyond the base.
		if (!ar.isStored()) {
			ar.getVersion("__ExpandViewAttrib");
			m_nExpandType = ar.toInt();
			m_nFixedViewHeight = ar.toInt();
			m_oaBoundsStatus.serialize(ar);
		}
	}

	public int getExpandType() {
		return m_nExpandType;
	}

	public int getFixedViewHeight() {
		return m_nFixedViewHeight;
	}

	public CObArray getBoundsStatus() {
		return m_oaBoundsStatus;
	}
}
