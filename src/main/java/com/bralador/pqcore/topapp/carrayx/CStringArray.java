/*
 * Keeps strings in a list and fills it from a CArchiveX by serialize, replacing earlier contents;
 * variants added to it are kept as their text form.
 */
package com.bralador.pqcore.topapp.carrayx;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.util.ArrayList;

/**
 * An array of strings. In the archive: an int count, then each string.
 */
public class CStringArray extends ArrayList<String> implements ISerializeX {

	private static final long serialVersionUID = 1L;

	public CStringArray() {
	}

	/**
	 * Stores the variant's text, so an integer 5 becomes "5", an empty variant "" and an array its
	 * elements joined by commas.
	 */
	public boolean add(CVariantX varValue)			{	return add(varValue.toStringX());	}
	public String getAt(int nIndex)					{	return get(nIndex);					}
	public void setAt(int nIndex, String strValue)	{	set(nIndex, strValue);				}
	public int getSize()							{	return size();						}
	public int getCount()							{	return size();						}
	public String removeAt(int nIndex)				{	return remove(nIndex);				}
	public String[] toStringArray()					{	return toArray(new String[size()]);	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			// Clearing first makes a reused array take only the archive's strings; a zero or
			// negative count leaves it empty.
			clear();
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++) {
				add(ar.toStringX());
			}
		}
	}
}
