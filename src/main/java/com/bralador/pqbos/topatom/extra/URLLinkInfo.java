package com.bralador.pqbos.topatom.extra;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * Settings of a URL-link button: the kind of link, a fixed URL and the URL or package used on
 * Android.
 */
public class URLLinkInfo extends CObjectX
{
	/**
	 * 0 until loaded; the meaning of each link type is not set in this class.
	 */
	private int		m_LinkType = 0;
	private String	m_strConstURL = "";
	private String	m_strAndroidURL = "";

	/** linkType (int), constURL, androidURL (strings) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// Only loading reads from the archive; storing writes nothing. The read order: int type,
		// then the fixed URL, then the Android URL.
		if (!ar.isStored())
		{
			m_LinkType = ar.toInt();
			m_strConstURL = ar.toStringX();
			m_strAndroidURL = ar.toStringX();
		}
	}

	public int getM_LinkType()			{	return m_LinkType;			}
	public String getM_strConstURL()	{	return m_strConstURL;		}
	public String getM_strAndroidURL()	{	return m_strAndroidURL;		}
}
