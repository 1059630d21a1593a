package com.bralador.pqbos.topatom;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;

/**
 * Attribute of a choice list (Combo): whether the items are user-defined ("\r\n" separated, with
 * an optional "\u000B" skip list in front) or come from data, the default item, sorting, the
 * columns of data items and how each is shown, and the data kept in the document.
 */
public class ComboAttrib extends InputScndAttrib
{
	private int						m_nKind = 1;			// 0 data, 1 user-defined
	private String					m_strMemory = "";		// user-defined items
	private boolean					m_bDefaultValue = false;
	private String					m_strDefaultValue = "";
	private boolean					m_bSorted = false;
	private CStringArray			m_saFieldInfo = new CStringArray();		// per column "name$caption$type"
	private ArrayList<Integer>		m_alItemDisplayInfo = new ArrayList<Integer>();	// 1: column not shown
	private CStringArray			m_saItemDisplayType = new CStringArray();	// per column display format
	private JBinDataTable			m_objDBMemory;			// data items kept in the document

	/**
	 * InputScndAttrib fields, then kind (int), memory (string), isDefaultValue (boolean),
	 * defaultValue (string), sorted (boolean), fieldInfo (string array), itemDisplayInfo (int
	 * count, ints), itemDisplayType (string array), DB memory (int column count; when above 0 the
	 * column names, an int row count and the cells row by row as strings)
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_nKind = ar.toInt();
			m_strMemory = ar.toStringX();
			m_bDefaultValue = ar.toBoolean();
			m_strDefaultValue = ar.toStringX();
			m_bSorted = ar.toBoolean();
			m_saFieldInfo.serialize(ar);
			m_alItemDisplayInfo.clear();
			int nCount = ar.toInt();
			for (int i = 0; i < nCount; i++)
				m_alItemDisplayInfo.add(ar.toInt());
			m_saItemDisplayType.serialize(ar);

			int nCols = ar.toInt();
			if (0 < nCols)
			{
				m_objDBMemory = new JBinDataTable();
				m_objDBMemory.colCount = nCols;
				m_objDBMemory.colName = new String[nCols];
				for (int j = 0; j < nCols; j++)
					m_objDBMemory.colName[j] = ar.toStringX();
				int nRows = ar.toInt();
				m_objDBMemory.rowCount = nRows;
				m_objDBMemory.rowData = new Object[nRows][nCols];
				for (int i = 0; i < nRows; i++)
					for (int j = 0; j < nCols; j++)
						m_objDBMemory.rowData[i][j] = ar.toStringX();
			}
		}
	}

	public int getKind()							{	return m_nKind;				}
	public void setKind(int nKind)					{	m_nKind = nKind;			}
	public String getMemory()						{	return m_strMemory;			}
	public void setMemory(String strMemory)			{	m_strMemory = strMemory;	}
	public boolean getIsDefaultValue()				{	return m_bDefaultValue;		}
	public void setDefaultValue(boolean bDefault)	{	m_bDefaultValue = bDefault;	}
	public String getDefaultValue()					{	return m_strDefaultValue;	}
	public boolean isSorted()						{	return m_bSorted;			}
	public void setSorted(boolean bSorted)			{	m_bSorted = bSorted;		}
	public CStringArray getFieldInfo()				{	return m_saFieldInfo;		}
	public JBinDataTable getDBMemory()				{	return m_objDBMemory;		}

	/** Sets the DB the data items are read from. */
	public void setPopupDBIndex(int nDBIndex)		{	m_nDBIndex = nDBIndex;		}

	/** How column nIndex is shown; 1 hides it. */
	public int getItemDisplayInfoAt(int nIndex)
	{
		return nIndex < m_alItemDisplayInfo.size() ? m_alItemDisplayInfo.get(nIndex) : 0;
	}

	/** The display format of column nIndex; empty when it has none. */
	public String getItemDisplayType(int nIndex)
	{
		return nIndex < m_saItemDisplayType.size() ? m_saItemDisplayType.getAt(nIndex) : "";
	}

	/** Fills saOut with the user-defined items, one per line of the memory. */
	public void getMemoryHelpArray(CStringArray saOut)
	{
		saOut.clear();
		String strData = m_strMemory;
		int nSkip = strData.lastIndexOf('\u000B');
		if (-1 < nSkip)
			strData = strData.substring(nSkip + 1);
		if (strData.isEmpty())
			return;
		for (String strItem : strData.split("\r\n"))
			saOut.add(strItem);
	}
}
