package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attribute of a radio button (Radio): the value it stands for (also its label), whether it starts
 * a new group, and whether its group starts with nothing chosen.
 */
public class RadioAttrib extends InputScndAttrib
{
	private String		m_strValue = "";
	private boolean		m_bGroup = false;
	private boolean		m_bNullValue = false;

	/** InputScndAttrib fields, then value (string), group, nullValue (booleans) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// Read order is value, group, nullValue. The value is also the radio's label.
		if (!ar.isStored())
		{
			m_strValue = ar.toStringX();
			m_bGroup = ar.toBoolean();
			m_bNullValue = ar.toBoolean();
		}
	}

	public String getValue()		{	return m_strValue;		}
	public boolean getIsGroup()		{	return m_bGroup;		}
	public boolean isNullValue()	{	return m_bNullValue;	}
}
