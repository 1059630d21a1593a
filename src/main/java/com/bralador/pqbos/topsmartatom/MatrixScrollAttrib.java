package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.ScrollAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Matrix scroll settings on top of the scroll settings: the matrix's column count and the number
 * of cells each line holds (which the scroll calls its row count).
 */
public class MatrixScrollAttrib extends ScrollAttrib {

	private int		m_nColumnCount	= 1;
	private int		m_nRowCount		= 1;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		// Column count, then row count, read after the scroll settings. Both stay 1 when nothing
		// is loaded.
		if (!ar.isStored()) {
			ar.getVersion("__MatrixScrollAttrib");
			m_nColumnCount = ar.toInt();
			m_nRowCount = ar.toInt();
		}
	}

	public int getColumnCount() {
		return m_nColumnCount;
	}

	public int getRowCount() {
		return m_nRowCount;
	}
}
