package com.bralador.pqbos.topebookatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * The picture of an e-book image atom: the key of its image in the document's GDI table (-1: none)
 * and the sound, a file of the project, that a tap on it plays ("": none).
 */
public class EBookImageInfo extends CObjectX
{
	/**
	 * -1 until the info is read, so a new info names no picture.
	 */
	private int m_nImageGDIKey = -1;
	private String m_strAudioPath = "";

	/** image key (int), sound path (string) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored()) {
			m_nImageGDIKey = ar.toInt();
			// The key is read before the path, as in the archive.
			m_strAudioPath = ar.toStringX();
		}
	}

	public int getImageGDIKey()		{	return m_nImageGDIKey;	}
	public String getAudioPath()	{	return m_strAudioPath;	}
}
