package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * The web-service calls of a document (a CObArray of StructDataObject), found by name.
 */
public class StructDataManager {

	private CObArray m_oaStructData = new CObArray();

	public void serialize(CArchiveX ar) throws PQSerializeException {
		// Only StructDataObject items may be read in, since findStructDataObject casts each one.
		m_oaStructData.serialize(ar);
	}

	/** The call whose name matches, ignoring case, or null. */
	public StructDataObject findStructDataObject(String strName) {
		// With several calls of the same name, the first one read wins.
		for (Object objItem : m_oaStructData) {
			StructDataObject objStruct = (StructDataObject) objItem;
			if (objStruct.getName().equalsIgnoreCase(strName)) {
				return objStruct;
			}
		}
		return null;
	}
}
