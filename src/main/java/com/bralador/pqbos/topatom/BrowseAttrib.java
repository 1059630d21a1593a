package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * Attribute of a data browser (Browse): its columns (BrowseAtom) and whether it searches as soon
 * as the form opens.
 */
public class BrowseAttrib extends LandAttrib
{
	protected CObArray	m_oaFieldInfo = new CObArray();		// BrowseAtom columns
	protected boolean	m_bDirectExec = false;

	/** LandAttrib fields, then columns (object array of BrowseAtom), directExec (boolean) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			// Read only when loading. The columns come first, then directExec; changing that order
			// misreads the archive.
			m_oaFieldInfo.serialize(ar);
			m_bDirectExec = ar.toBoolean();
		}
	}

	public CObArray getFieldInfo()		{	return m_oaFieldInfo;	}
	public boolean getIsDirectExec()	{	return m_bDirectExec;	}
}
