package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attribute of a check box (Check): its caption, the values it stands for when checked and when
 * not, and the images shown for the two states.
 */
public class CheckAttrib extends InputScndAttrib
{
	private String		m_strTitle = "";
	/**
	 * Without a load, a check box stands for "1" and "0".
	 */
	private String		m_strCheckValue = "1";
	private String		m_strUnCheckValue = "0";
	/**
	 * Both image keys stay -1 until a load sets them.
	 */
	private int			m_nCheckImageKey = -1;
	private int			m_nUncheckImageKey = -1;

	/** InputScndAttrib fields, then title, checkValue, unCheckValue (strings), checkImageKey, uncheckImageKey (ints) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			// The read order must match the archive: three strings, then two ints.
			m_strTitle = ar.toStringX();
			m_strCheckValue = ar.toStringX();
			m_strUnCheckValue = ar.toStringX();
			m_nCheckImageKey = ar.toInt();
			m_nUncheckImageKey = ar.toInt();
		}
	}

	public String getTitle()			{	return m_strTitle;			}
	public String getCheckValue()		{	return m_strCheckValue;		}
	public String getUnCheckValue()		{	return m_strUnCheckValue;	}
	public int getCheckImageKey()		{	return m_nCheckImageKey;	}
	public int getUncheckImageKey()		{	return m_nUncheckImageKey;	}
}
