package com.bralador.pqbos.topatom.extra;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * Settings of a share button: the title, message and image path it shares.
 */
public class ShareButtonInfo extends CObjectX
{
	/**
	 * Empty strings until loaded.
	 */
	private String	m_strTitle = "";
	private String	m_strMessage = "";
	private String	m_strImagePath = "";

	/** title, message, imagePath (strings) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// Only loading reads from the archive; storing writes nothing. The read order must match
		// the archive: title, message, image path.
		if (!ar.isStored())
		{
			m_strTitle = ar.toStringX();
			m_strMessage = ar.toStringX();
			m_strImagePath = ar.toStringX();
		}
	}

	public String getM_strTitle()		{	return m_strTitle;		}
	public String getM_strMessage()		{	return m_strMessage;	}
	public String getM_strImagePath()	{	return m_strImagePath;	}
}
