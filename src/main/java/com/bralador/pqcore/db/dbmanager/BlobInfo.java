package com.bralador.pqcore.db.dbmanager;

import com.bralador.pqcore.param.DataServiceParameter;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A binary value to store: the bytes, the target column and table, and the key condition (the
 * WHERE clause text, its parameter values attached as DataServiceParameter.bind does) of the row
 * to update.
 */
public class BlobInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private byte[] m_arValue;
	private String m_strColumn;
	private String m_strTable;
	private String m_strKeyColumn;
	private String[] m_arKeyValues;

	public BlobInfo(byte[] arValue, String strColumn, String strTable, String strKeyColumn) {
		m_arValue = arValue;
		m_strColumn = strColumn;
		m_strTable = strTable;
		String[] arPart = DataServiceParameter.unbind(strKeyColumn);
		m_strKeyColumn = arPart[0];
		m_arKeyValues = Arrays.copyOfRange(arPart, 1, arPart.length);
	}

	public byte[] getValue()		{	return m_arValue;		}
	public String getColumn()		{	return m_strColumn;		}
	public String getTable()		{	return m_strTable;		}
	public String getKeyColumn()	{	return m_strKeyColumn;	}
	public String[] getKeyValues()	{	return m_arKeyValues;	}
}
