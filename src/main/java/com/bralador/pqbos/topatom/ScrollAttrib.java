package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attribute of a row container (Scrollable): the number of rows, the rows shown per page and the
 * required-input and serial-number options of the rows.
 */
public class ScrollAttrib extends LandAttrib
{
	/**
	 * allRow is the total number of rows and pageRow the rows per page. The defaults of 10 and 5
	 * give two pages.
	 */
	protected int		m_nAllRow = 10;
	protected int		m_nPageRow = 5;
	protected int		m_nMatrixPageRow = 1;
	protected boolean	m_bSureInputScroll = false;
	protected boolean	m_bUpdateSerialNum = false;

	/** LandAttrib fields, then allRow, pageRow, matrixPageRow (ints), sureInputScroll, updateSerialNum (booleans) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			// Read order is allRow, pageRow, matrixPageRow, sureInputScroll, updateSerialNum. It
			// must match the document.
			m_nAllRow = ar.toInt();
			m_nPageRow = ar.toInt();
			m_nMatrixPageRow = ar.toInt();
			m_bSureInputScroll = ar.toBoolean();
			m_bUpdateSerialNum = ar.toBoolean();
		}
	}

	public int getAllRow()							{	return m_nAllRow;				}
	public void setAllRow(int nRow)					{	m_nAllRow = nRow;				}
	public int getPageRow()							{	return m_nPageRow;				}
	public void setPageRow(int nRow)				{	m_nPageRow = nRow;				}
	public int getMatrixPageRow()					{	return m_nMatrixPageRow;		}
	public boolean getIsSureInputScroll()			{	return m_bSureInputScroll;		}
	public boolean getIsUpdateSerialNum()			{	return m_bUpdateSerialNum;		}
	public void setIsUpdateSerialNum(boolean b)		{	m_bUpdateSerialNum = b;			}
}
