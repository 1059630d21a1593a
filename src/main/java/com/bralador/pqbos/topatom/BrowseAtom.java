package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * One column of a browse: the variable (or field) it shows, its display format and whether a
 * chosen row loads it into the form.
 */
public class BrowseAtom extends CObjectX
{
	private String		m_strBrowseVar = "";
	private String		m_strDisplay = "";
	private boolean		m_bLoadField = false;

	/** browseVar, display (strings), loadField (boolean) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			// Read only when loading, in this fixed order; adding or moving a field shifts every
			// later read.
			m_strBrowseVar = ar.toStringX();
			m_strDisplay = ar.toStringX();
			m_bLoadField = ar.toBoolean();
		}
	}

	public String getBrowseVar()	{	return m_strBrowseVar;	}
	public String getDisplay()		{	return m_strDisplay;	}
	public boolean isLoadField()	{	return m_bLoadField;	}
}
