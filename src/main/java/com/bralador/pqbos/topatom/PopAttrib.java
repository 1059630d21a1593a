package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

/**
 * Attribute of a lookup popup (BindPopup): where its list comes from (kind), the list kept in the
 * document ("key#column&mode#model#context" entries), and the foreign-key check and modal options.
 */
public class PopAttrib extends Attrib
{
	private int				m_nKind = 0;				// 0 data query, 1 memory list
	private boolean			m_bCheckForeignKey = false;
	private boolean			m_bProperBtnExec = false;	// open the child form modal
	private CStringArray	m_saMemoryList = new CStringArray();

	/** Attrib fields, then kind (int), checkForeignKey, properBtnExec (booleans), memoryList (string array) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// Fields are only read when loading. The order is kind, checkForeignKey, properBtnExec,
		// then the list, and it must match the document.
		if (!ar.isStored())
		{
			m_nKind = ar.toInt();
			m_bCheckForeignKey = ar.toBoolean();
			m_bProperBtnExec = ar.toBoolean();
			m_saMemoryList.serialize(ar);
		}
	}

	public int getKind()						{	return m_nKind;				}
	public boolean getIsCheckForeignKey()		{	return m_bCheckForeignKey;	}
	public boolean getIsProperBtnExex()			{	return m_bProperBtnExec;	}
	public CStringArray getMemoryList()			{	return m_saMemoryList;		}
}
