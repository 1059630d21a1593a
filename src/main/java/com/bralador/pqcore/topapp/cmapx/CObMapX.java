package com.bralador.pqcore.topapp.cmapx;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

/**
 * A map from integer keys to objects as it stands in the archive: an int count, then for each
 * entry an int key and a class-tagged object.
 */
public class CObMapX extends CMapX implements ISerializeX {

	private static final long serialVersionUID = 1L;

	public Object lookup(int nKey) {
		return get(nKey);
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			// Reading replaces the contents rather than merging into them.
			clear();
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++) {
				// The key comes before its object; a repeated key keeps the later object.
				int nKey = ar.toInt();
				put(nKey, ar.readObject());
			}
		}
	}
}
