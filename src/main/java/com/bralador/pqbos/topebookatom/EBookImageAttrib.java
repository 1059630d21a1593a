package com.bralador.pqbos.topebookatom;

import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;

/**
 * Attribute of the e-book image atoms: the picture (and its sound), further pictures of multi and
 * slide images, how pictures are fitted (0 centre, 1 stretch, 2 fit, 3 crop, 4 stretch and let taps
 * through), mirroring, GIF play settings and how a picture list is laid out (-1: first picture
 * with a count of the others, else side by side).
 */
public class EBookImageAttrib extends LandAttrib
{
	public static final int GIF_PLAY_COUNT = 1;		// play the GIF a number of times; else loop

	private EBookImageInfo m_objImageInfo;
	private CObArray m_oaImageInfo = new CObArray();	// further pictures (EBookImageInfo)
	/**
	 * The default of 1 stretches the picture.
	 */
	private int m_nImageStretch = 1;
	private int m_nImageFlip = 0;					// 1: mirrored
	private int m_nGifPlayType = 0;
	private int m_nGifPlayCount = 0;
	/**
	 * The default of -1 shows the first picture with a count of the others.
	 */
	private int m_nImageViewType = -1;

	/**
	 * LandAttrib fields, then the picture (EBookImageInfo object), further pictures (array),
	 * stretch, flip, GIF play type, GIF play count and list layout (ints)
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// Fields are read in archive order. A change here must match the writer exactly.
		if (!ar.isStored()) {
			m_objImageInfo = (EBookImageInfo) ar.readObject();
			m_oaImageInfo.serialize(ar);
			m_nImageStretch = ar.toInt();
			m_nImageFlip = ar.toInt();
			m_nGifPlayType = ar.toInt();
			m_nGifPlayCount = ar.toInt();
			m_nImageViewType = ar.toInt();
		}
	}

	public EBookImageInfo getEBookImageInfo()	{	return m_objImageInfo;		}
	public int getImageStretch()				{	return m_nImageStretch;		}
	public int getImageFlip()					{	return m_nImageFlip;		}
	public int getGifPlayType()					{	return m_nGifPlayType;		}
	public int getGifPlayCount()				{	return m_nGifPlayCount;		}
	public int getImageViewType()				{	return m_nImageViewType;	}

	/** The picture first, then the further pictures. */
	public ArrayList<EBookImageInfo> getImageInfoList()
	{
		// A new list on each call, so changing it leaves the attribute as it is. Without a main
		// picture, index 0 is the first further picture.
		ArrayList<EBookImageInfo> alInfo = new ArrayList<EBookImageInfo>();
		if (m_objImageInfo != null)
			alInfo.add(m_objImageInfo);
		for (Object objInfo : m_oaImageInfo)
			alInfo.add((EBookImageInfo) objInfo);
		return alInfo;
	}
}
