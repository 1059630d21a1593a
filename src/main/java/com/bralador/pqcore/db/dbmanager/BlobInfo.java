package com.bralador.pqcore.db.dbmanager;

import java.io.Serializable;

/**
 * A binary value to store: the bytes, the target column and table, and the key condition (the
 * WHERE clause text) of the row to update with the values of its "?" parameters.
 */
public class BlobInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private byte[] m_arValue;
	private String m_strColumn;
	private String m_strTable;
	private String m_strKeyColumn;
	private String[] m_arKeyValues;

	public BlobInfo(byte[] arValue, String strColumn, String strTable, String strKeyColumn) {
		// Without key values, the key condition is taken to have no "?" parameters.
		this(arValue, strColumn, strTable, strKeyColumn, new String[0]);
	}

	public BlobInfo(byte[] arValue, String strColumn, String strTable, String strKeyColumn, String[] arKeyValues) {
		// The arrays are kept as given, not copied.
		m_arValue = arValue;
		m_strColumn = strColumn;
		m_strTable = strTable;
		m_strKeyColumn = strKeyColumn;
		m_arKeyValues = arKeyValues;
	}

	public byte[] getValue()		{	return m_arValue;		}
	public String getColumn()		{	return m_strColumn;		}
	public String getTable()		{	return m_strTable;		}
	public String getKeyColumn()	{	return m_strKeyColumn;	}
	public String[] getKeyValues()	{	return m_arKeyValues;	}
}
