package com.bralador.pqbos.topebookatom;

import android.content.Context;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqbos.topebookatom.control.EBookImageofAtom;
import com.bralador.pqbos.topebookatom.control.EBookMediaofAtom;
import com.bralador.pqbos.topebookatom.control.EBookTextofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attribute of a multimedia cell: its text, image and media parts (each an e-book atom of its
 * own, from which every cell view makes its parts), read-only, the sub-text line, thumbnails
 * (size, trimming, DB field) and how media files are stored (a folder per type, upload to the
 * server).
 */
public class EBookMultiMediaAttrib extends LandAttrib
{
	private EBookText m_objTextAtom;
	private EBookImage m_objImageAtom;
	private EBookMedia m_objMediaAtom;
	private boolean m_bReadOnly = false;
	private boolean m_bSubText = false;
	private int m_nSubTextPos = 0;				// 0: above the content, else below
	private double m_dSubTextHeight = 0;
	private boolean m_bCreateThumbnail = false;
	private double m_dThumbnailWidth = 0;
	private double m_dThumbnailHeight = 0;
	private int m_nTrimmingType = 0;			// 1: crop to the thumbnail's proportions
	private String m_strThumbnailDBFieldName = "";
	private boolean m_bAutoFolder = false;
	private boolean m_bAutoUpLoad = false;
	/**
	 * -1 until the attribute is read.
	 */
	private int m_nScrollIndexNum = -1;

	/**
	 * LandAttrib fields, then the text, image and media atoms (objects), read-only, sub-text
	 * (booleans), sub-text position (int) and height (double), create thumbnail (boolean),
	 * thumbnail width and height (doubles), trimming (int), thumbnail field (string), auto folder,
	 * auto upload (booleans) and the scroll index (int)
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// Fields are read in archive order, with the three atoms read as whole objects ahead of
		// the plain fields.
		if (!ar.isStored()) {
			m_objTextAtom = (EBookText) ar.readObject();
			m_objImageAtom = (EBookImage) ar.readObject();
			m_objMediaAtom = (EBookMedia) ar.readObject();
			m_bReadOnly = ar.toBoolean();
			m_bSubText = ar.toBoolean();
			m_nSubTextPos = ar.toInt();
			m_dSubTextHeight = ar.toDouble();
			m_bCreateThumbnail = ar.toBoolean();
			m_dThumbnailWidth = ar.toDouble();
			m_dThumbnailHeight = ar.toDouble();
			m_nTrimmingType = ar.toInt();
			m_strThumbnailDBFieldName = ar.toStringX();
			m_bAutoFolder = ar.toBoolean();
			m_bAutoUpLoad = ar.toBoolean();
			m_nScrollIndexNum = ar.toInt();
		}
	}

	private Context getContext()
	{
		// Cell parts are made on the target atom's activity context, so a target atom with a
		// document is needed.
		return getTargetAtom().getDocument().getActivityCtx();
	}

	/** A new text part for a cell view. */
	public EBookTextofAtom getTextAtom()
	{
		// A new view on each call, since a view can have only one parent and every cell view needs
		// its own parts.
		EBookTextofAtom wndText = new EBookTextofAtom(getContext());
		wndText.setLandStyle((EBookTextAttrib) m_objTextAtom.getAttrib());
		return wndText;
	}

	/** A new image part for a cell view. */
	public EBookImageofAtom getImageAtom()
	{
		EBookImageofAtom wndImage = new EBookImageofAtom(getContext());
		// Every image part shares the settings of the one image atom.
		wndImage.setImageAttrib((EBookImageAttrib) m_objImageAtom.getAttrib());
		return wndImage;
	}

	/** A new media part for a cell view; the cell makes its player. */
	public EBookMediaofAtom getMediaAtom()
	{
		// Every media part is bound to the same media atom.
		return new EBookMediaofAtom(getContext(), m_objMediaAtom);
	}

	public Attrib getEbookImageAttrib()			{	return m_objImageAtom.getAttrib();	}
	public Attrib getEbookMediaAttrib()			{	return m_objMediaAtom.getAttrib();	}
	public boolean isReadOnly()					{	return m_bReadOnly;					}
	public boolean isSubText()					{	return m_bSubText;					}
	public int getSubTextPos()					{	return m_nSubTextPos;				}
	public double getSubTextHeight()			{	return m_dSubTextHeight;			}
	public boolean isCreateThumbnail()			{	return m_bCreateThumbnail;			}
	public double getThumbnailWidth()			{	return m_dThumbnailWidth;			}
	public double getThumbnailHeight()			{	return m_dThumbnailHeight;			}
	public int getTrimmingType()				{	return m_nTrimmingType;				}
	public String getThumbnailDBFieldName()		{	return m_strThumbnailDBFieldName;	}
	public boolean isAutoFolder()				{	return m_bAutoFolder;				}
	public boolean isAutoUpLoad()				{	return m_bAutoUpLoad;				}
	public int getScrollIndexNum()				{	return m_nScrollIndexNum;			}
}
