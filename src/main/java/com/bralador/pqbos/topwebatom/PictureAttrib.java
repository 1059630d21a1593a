package com.bralador.pqbos.topwebatom;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * Attribute of a picture atom: how the picture is laid out (picture type: 4 scrolls vertically,
 * 5 horizontally), where a new picture comes from by default (1: a URL), read-only, and the atoms
 * that move or stretch when the picture grows.
 */
public class PictureAttrib extends InputScndAttrib
{
	private int m_nPictureType = 0;
	private int m_nDefaultInputType = 0;
	private boolean m_bReadOnly = false;
	private CObArray m_oaBoundsStatus = new CObArray();

	/** InputScndAttrib fields, then a "__CPictureAttrib" version, picture type, default input
	 *  type (ints), read-only (boolean) and the bound atoms (array of BoundsStatus) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored()) {
			// The version mark comes before the picture fields. The read order must match the
			// writer's order.
			ar.getVersion("__CPictureAttrib");
			m_nPictureType = ar.toInt();
			m_nDefaultInputType = ar.toInt();
			m_bReadOnly = ar.toBoolean();
			m_oaBoundsStatus.serialize(ar);
		}
	}

	public int getPictureType()					{	return m_nPictureType;		}
	public int getDefaultInputType()			{	return m_nDefaultInputType;	}
	public boolean getReadOnly()				{	return m_bReadOnly;			}
	public void setReadOnly(boolean bReadOnly)	{	m_bReadOnly = bReadOnly;	}
	public CObArray getBoundsStatus()			{	return m_oaBoundsStatus;	}

	@Override
	public boolean assignCopy(Attrib pSrcAttrib)
	{
		// The source must be a PictureAttrib, or the cast throws.
		PictureAttrib objSrc = (PictureAttrib) pSrcAttrib;
		m_nPictureType = objSrc.m_nPictureType;
		m_nDefaultInputType = objSrc.m_nDefaultInputType;
		m_bReadOnly = objSrc.m_bReadOnly;
		// Copies the three settings, then lets the base copy its own fields.
		return super.assignCopy(pSrcAttrib);
	}
}
