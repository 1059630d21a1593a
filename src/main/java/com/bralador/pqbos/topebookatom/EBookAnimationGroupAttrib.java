package com.bralador.pqbos.topebookatom;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

/**
 * Attribute of an animation group: the variable names of its atoms and whether its buttons act as
 * toggle buttons of which one at a time is selected.
 */
public class EBookAnimationGroupAttrib extends Attrib
{
	private CStringArray m_saGroupVar = new CStringArray();
	private boolean m_bToggleButton = false;

	/** Attrib fields, then the atoms' names (string array) and toggle (boolean) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// Only loading reads these fields. Storing writes the Attrib fields alone.
		if (!ar.isStored()) {
			m_saGroupVar.serialize(ar);
			// The names come before the toggle flag, as in the archive. Reading in another order
			// breaks loading.
			m_bToggleButton = ar.toBoolean();
		}
	}

	public CStringArray getGroupVarList()	{	return m_saGroupVar;	}
	public boolean isToggleButton()			{	return m_bToggleButton;	}
}
