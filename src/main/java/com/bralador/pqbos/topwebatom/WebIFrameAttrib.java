package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attribute of a web frame atom: the page it shows, an http(s) address or a path in the project.
 */
public class WebIFrameAttrib extends LandAttrib
{
	private String m_strHtmlPath = "";

	/** LandAttrib fields, then the page path (string) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
			m_strHtmlPath = ar.toStringX();
	}

	public String getHtmlPath()
	{
		return m_strHtmlPath;
	}
}
