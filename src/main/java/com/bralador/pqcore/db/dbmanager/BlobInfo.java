package com.bralador.pqcore.db.dbmanager;

import java.io.Serializable;

/**
 * A binary value to store: the bytes, the target column and table, and the key condition (the
 * WHERE clause text) of the row to update.
 */
public class BlobInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private byte[] m_arValue;
	private String m_strColumn;
	private String m_strTable;
	private String m_strKeyColumn;

	public BlobInfo(byte[] arValue, String strColumn, String strTable, String strKeyColumn) {
		m_arValue = arValue;
		m_strColumn = strColumn;
		m_strTable = strTable;
		m_strKeyColumn = strKeyColumn;
	}

	public byte[] getValue()		{	return m_arValue;		}
	public String getColumn()		{	return m_strColumn;		}
	public String getTable()		{	return m_strTable;		}
	public String getKeyColumn()	{	return m_strKeyColumn;	}
}
