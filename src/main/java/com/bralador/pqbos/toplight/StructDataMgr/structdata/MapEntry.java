package com.bralador.pqbos.toplight.StructDataMgr.structdata;

/**
 * A name and a value of a struct node: an XML attribute or a receive condition.
 */
public class MapEntry {

	private String m_strKey;
	private String m_strValue;

	public MapEntry(String strKey, String strValue) {
		// Key and value are fixed once built; either may be whatever the archive held.
		m_strKey = strKey;
		m_strValue = strValue;
	}

	public String getKey()		{	return m_strKey;	}
	public String getValue()	{	return m_strValue;	}
}
