package com.bralador.pqbos.topatom.extra;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * Settings of a contact-picker button: the variables that receive the picked phone number and
 * display name.
 */
public class ContactButtonInfo extends CObjectX
{
	/**
	 * Variable names, not the picked values; empty until loaded.
	 */
	private String	m_strPhoneNumber = "";
	private String	m_strDisplayName = "";

	/** phoneNumber, displayName (variable names, strings) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// Only loading reads from the archive; storing writes nothing. The reads follow the
		// archive order: phone number, then display name.
		if (!ar.isStored())
		{
			m_strPhoneNumber = ar.toStringX();
			m_strDisplayName = ar.toStringX();
		}
	}

	public String getPhoneNumber()	{	return m_strPhoneNumber;	}
	public String getDisplayName()	{	return m_strDisplayName;	}
}
