package com.bralador.pqbos.toplight;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * The protection record of a form: the lock pass a locked form must match to open.
 * Archive: version "__KBank", string lock pass (empty: not locked).
 */
public class KnowledgeBank extends CObjectX {

	private String m_strLockPass = "";

	public KnowledgeBank() {
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// Loading only. The lock pass stays "" when the form is not locked or was never loaded.
		if (!ar.isStored()) {
			ar.getVersion("__KBank");
			m_strLockPass = ar.toStringX();
		}
	}

	public String getLockPass() {
		return m_strLockPass;
	}
}
