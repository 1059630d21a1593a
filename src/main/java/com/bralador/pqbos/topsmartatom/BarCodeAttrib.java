package com.bralador.pqbos.topsmartatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Settings of a bar code atom: the shared code settings and the bar code format (see
 * {@link com.bralador.pqbos.topsmartatom.QRCode.BarCodeHelper}).
 */
public class BarCodeAttrib extends SmartCodeAttrib {

	private int		m_nBarCodeType = 0;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		if (!ar.isStored()) {
			// Read after the shared code settings, so the base class consumes its fields first.
			ar.getVersion("__BarCodeAttrib");
			// Stays 0 when the archive is being written.
			m_nBarCodeType = ar.toInt();
		}
	}

	public int getBarCodeType() {
		return m_nBarCodeType;
	}
}
