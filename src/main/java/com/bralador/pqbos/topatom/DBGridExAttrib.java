package com.bralador.pqbos.topatom;

import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * Attribute of an editable data grid (DBGridEx); its browse columns are the grid's columns.
 */
public class DBGridExAttrib extends BrowseAttrib
{
	/**
	 * Returns the base field list itself, so changes to it change the attribute.
	 */
	public CObArray getBrowseAtoms()	{	return m_oaFieldInfo;	}
}
