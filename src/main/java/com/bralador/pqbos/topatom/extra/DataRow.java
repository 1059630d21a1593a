package com.bralador.pqbos.topatom.extra;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One row of the data of a scroll: the values as loaded (origin), the values changed since, the
 * row's positions and its save flag ("" none, "I" insert, "U" update, "D" delete).
 */
public class DataRow
{
	/**
	 * The current index follows the row as it moves; the origin index keeps its position at load.
	 */
	private int			m_nCurIndex;
	private int			m_nOriginIndex;
	private String[]	m_arOrigin;
	private String[]	m_arChange;			// null where the column is unchanged
	private String		m_strFlag = "";

	public DataRow(int nIndex, int nColSize)
	{
		m_nCurIndex = nIndex;
		m_nOriginIndex = nIndex;
		// Both arrays hold nColSize entries, and a column outside them throws
		// ArrayIndexOutOfBoundsException.
		m_arOrigin = new String[nColSize];
		m_arChange = new String[nColSize];
	}

	public int getColSize()						{	return m_arOrigin.length;	}
	public String getColOrigin(int nCol)		{	return m_arOrigin[nCol];	}

	public void setColOriginValue(int nCol, String strValue)
	{
		m_arOrigin[nCol] = strValue;
	}

	/** The current value of a column: the changed one, else the origin. */
	public String getColValue(int nCol)
	{
		return m_arChange[nCol] != null ? m_arChange[nCol] : m_arOrigin[nCol];
	}

	/** Records a changed value; an unflagged row whose value really changed becomes an update. */
	public void setDataChange(int nCol, String strValue)
	{
		m_arChange[nCol] = strValue;
		// Only an empty flag becomes "U", so "I" and "D" rows keep theirs. Setting the origin
		// value back does not clear "U". strValue must not be null.
		if (m_strFlag.isEmpty() && !strValue.equals(m_arOrigin[nCol]))
			m_strFlag = "U";
	}

	public ArrayList<String> getOrginListValue()
	{
		// A copy: changing the list leaves the row as it is.
		return new ArrayList<String>(Arrays.asList(m_arOrigin));
	}

	public String getFlag()						{	return m_strFlag;			}
	public void setFlag(String strFlag)			{	m_strFlag = strFlag;		}
	public int getCurIndex()					{	return m_nCurIndex;			}
	public void setCurIndex(int nIndex)			{	m_nCurIndex = nIndex;		}
	public int getOriginIndex()					{	return m_nOriginIndex;		}
	public void setOrginIndex(int nIndex)		{	m_nOriginIndex = nIndex;	}
}
