package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attribute of an HTML editor atom: the largest file, in bytes, that may be attached to the text
 * (0: no limit).
 */
public class WebDHtmlEditAttrib extends LandAttrib
{
	/**
	 * 0 or less means no limit, as the editor view checks.
	 */
	private int m_nAttachLimit = 0;

	/** LandAttrib fields, then the attachment limit (int) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// The limit is read after the LandAttrib fields.
		if (!ar.isStored())
			m_nAttachLimit = ar.toInt();
	}

	public int getAttachLimit()
	{
		return m_nAttachLimit;
	}
}
