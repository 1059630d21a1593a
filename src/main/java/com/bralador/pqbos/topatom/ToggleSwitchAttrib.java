package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attribute of a toggle switch (ToggleSwitch): the values it stands for when on and when off.
 */
public class ToggleSwitchAttrib extends InputScndAttrib
{
	private String		m_strOnValue = "1";
	private String		m_strOffValue = "0";

	/** InputScndAttrib fields, then onValue, offValue (strings) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// Read order is onValue then offValue. Until a load, they are "1" and "0".
		if (!ar.isStored())
		{
			m_strOnValue = ar.toStringX();
			m_strOffValue = ar.toStringX();
		}
	}

	public String getOnValue()		{	return m_strOnValue;	}
	public String getOffValue()		{	return m_strOffValue;	}
}
