package com.bralador.pqbos.topebookatom;

import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attribute of the media atoms (e-book media and voice, web media): the video or sound file (a project path or an
 * address) and whether it starts by itself when the page opens.
 */
public class EBookMediaAttrib extends LandAttrib
{
	private String m_strFilePath = "";
	private boolean m_bAutoPlay = false;

	/** LandAttrib fields, then the file path (string) and auto play (boolean) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored()) {
			m_strFilePath = ar.toStringX();
			// The path is read before the auto play flag, as in the archive.
			m_bAutoPlay = ar.toBoolean();
		}
	}

	/**
	 * Either a project path or an address with a scheme. EBookMedia.toMediaPath tells the two
	 * apart.
	 */
	public String getM_strFilePath()	{	return m_strFilePath;	}
	public boolean isAutoPlay()			{	return m_bAutoPlay;		}
}
