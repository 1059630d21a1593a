package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attribute of the label atoms: the title shown and the path of an image shown with it.
 */
public class LabelAttrib extends LandAttrib
{
	protected String	m_strTitle = "";
	protected String	m_strImagePath = "";

	/** LandAttrib fields, then title, imagePath (strings) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// Read only when loading: the title first, then the image path, after the LandAttrib
		// fields.
		if (!ar.isStored())
		{
			m_strTitle = ar.toStringX();
			m_strImagePath = ar.toStringX();
		}
	}

	public String getTitle()					{	return m_strTitle;			}
	public void setTitle(String strTitle)		{	m_strTitle = strTitle;		}
	public String getImagePath()				{	return m_strImagePath;		}
	public void setImagePath(String strPath)	{	m_strImagePath = strPath;	}
}
