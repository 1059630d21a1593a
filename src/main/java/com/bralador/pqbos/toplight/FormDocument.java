package com.bralador.pqbos.toplight;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * The designer's description of a form, kept with the document.
 * Archive: version "__FormDoc", string description.
 */
public class FormDocument extends CObjectX {

	private String m_strDescription = "";

	public FormDocument() {
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// Only loading is handled. When storing, nothing after the base class's data is written.
		if (!ar.isStored()) {
			ar.getVersion("__FormDoc");
			m_strDescription = ar.toStringX();
		}
	}
}
