package com.bralador.pqbos.script;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

/**
 * The names of the servers a form uses (form version 106 on). In the archive: int count, then
 * each name.
 */
public class ServerUseDataContainer implements ISerializeX {

	private CStringArray m_saServerNames = new CStringArray();

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// Only reading fills the names; storing writes nothing for this part.
		if (!ar.isStored()) {
			m_saServerNames.serialize(ar);
		}
	}
}
