/*
 * Loads one struct item from a document archive, reading its fields in the archive's fixed order.
 * That order is key, variable, value type, data type, attributes, conditions and then children.
 * Only loading reads anything; when storing, nothing past the base class is written. The child
 * items come through a CObArray, so nested items load in turn as the archive gives them.
 */
package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;

/**
 * A struct item as the document stores it: key, variable, value type, data type, the attributes
 * and the conditions (each an int count of key/value string pairs), then the child items.
 */
public class StructDataNode extends CObjectX implements IStructDataNode {

	private String m_strKey = "";
	private String m_strVariable = "";
	private int m_nValueType;
	private int m_nDataType;
	private ArrayList<MapEntry> m_alAttribute = new ArrayList<MapEntry>();
	private ArrayList<MapEntry> m_alCondition = new ArrayList<MapEntry>();
	private CObArray m_oaValueList = new CObArray();

	public StructDataNode() {
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// Fields must be read in exactly this order, since one read out of place shifts every
		// later field.
		if (!ar.isStored()) {
			m_strKey = ar.toStringX();
			m_strVariable = ar.toStringX();
			m_nValueType = ar.toInt();
			m_nDataType = ar.toInt();
			readEntries(ar, m_alAttribute);
			readEntries(ar, m_alCondition);
			// The children are read last, after both entry lists.
			m_oaValueList.serialize(ar);
		}
	}

	private static void readEntries(CArchiveX ar, ArrayList<MapEntry> alEntry) throws PQSerializeException {
		// The list is cleared first so that a second load replaces the entries rather than adding
		// to them. A count of 2 reads four strings (key, value, key, value), and a count of 0
		// leaves the list empty.
		alEntry.clear();
		int nCount = ar.toInt();
		for (int i = 0; i < nCount; i++) {
			alEntry.add(new MapEntry(ar.toStringX(), ar.toStringX()));
		}
	}

	public String getKey()						{	return m_strKey;		}
	public String getVariable()					{	return m_strVariable;	}
	public int getValueType()					{	return m_nValueType;	}
	public int getDataType()					{	return m_nDataType;		}
	/**
	 * These getters return the live lists, not copies.
	 */
	public ArrayList<MapEntry> getAttribute()	{	return m_alAttribute;	}
	public ArrayList<MapEntry> getConditionList()	{	return m_alCondition;	}
	public CObArray getValueList()				{	return m_oaValueList;	}
}
