package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topatom.LabelAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.cmapx.CMapStringToStringX;

/**
 * Attribute of an Iamport payment button: the button's look (label attribute) and the order sent
 * to the register service, kept as named entries; its "Body" entry is the JSON body, or the name
 * of the atom holding it.
 */
public class IamportAtomAttrib extends LabelAttrib
{
	private CMapStringToStringX m_mapSerialize = new CMapStringToStringX();
	private String m_strBody = "";

	/** LabelAttrib fields, then the number of entries (int) and each name and value (strings) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// Entries are read only when loading.
		if (!ar.isStored()) {
			// Cleared first so a reload keeps no entries from before.
			m_mapSerialize.clear();
			// A count of 0 or less reads no entries.
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++) {
				String strKey = ar.toStringX();
				m_mapSerialize.setAt(strKey, ar.toStringX());
			}
			// Without a "Body" entry, the body is empty.
			m_strBody = m_mapSerialize.containsKey("Body") ? m_mapSerialize.lookup("Body") : "";
		}
	}

	public CMapStringToStringX getSerializeMap()	{	return m_mapSerialize;	}
	public String getStrBody()						{	return m_strBody;		}
	public void setstrBody(String strBody)			{	m_strBody = strBody;	}
}
