package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * Attribute of a list of rows (ExtensionScrollAtom): the layout kind (0 fixed, 1 vertical list,
 * 2 list that collapses hidden cells, 3 chips), columns per page and in all, the input row, the
 * paging cursor size, row selection and check images, and the bounds statuses of the cells.
 */
public class ExtensionScrollAttrib extends ScrollAttrib
{
	/**
	 * Without a load the layout is a vertical list (1) with one column per page and in all.
	 */
	private int			m_nScrollType = 1;
	private int			m_nAlign = 0;
	private int			m_nPageColumn = 1;
	private int			m_nEntireColumn = 1;
	private boolean		m_bInputRow = false;
	private int			m_nInputRowHeight = 0;
	private int			m_nCursorSize = 0;
	private boolean		m_bSelectRow = false;
	private int			m_nLabelDisplayType = 0;
	private int			m_nClickEffect = 0;
	/**
	 * Both image keys stay -1 until a load sets them.
	 */
	private int			m_nCheckImageKey = -1;
	private int			m_nUncheckImageKey = -1;
	private boolean		m_bReadOnly = false;
	private boolean		m_bVisibleScrollBar = false;
	private boolean		m_bAutoHoriz = false;
	/**
	 * Not in the archive; only the setter changes it, and it starts false.
	 */
	private boolean		m_bRefreshScrollTop = false;	// scroll back to the top after the next load
	private CObArray	m_oaBoundsStatus = new CObArray();

	/**
	 * ScrollAttrib fields, then scrollType, align, pageColumn, entireColumn (ints), inputRow
	 * (boolean), inputRowHeight, cursorSize (ints), selectRow (boolean), labelDisplayType,
	 * clickEffect, checkImageKey, uncheckImageKey (ints), readOnly, visibleScrollBar, autoHoriz
	 * (booleans), boundsStatus (object array)
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			// The read order must match the archive; one field out of place shifts every later
			// one, the bounds status list included.
			m_nScrollType = ar.toInt();
			m_nAlign = ar.toInt();
			m_nPageColumn = ar.toInt();
			m_nEntireColumn = ar.toInt();
			m_bInputRow = ar.toBoolean();
			m_nInputRowHeight = ar.toInt();
			m_nCursorSize = ar.toInt();
			m_bSelectRow = ar.toBoolean();
			m_nLabelDisplayType = ar.toInt();
			m_nClickEffect = ar.toInt();
			m_nCheckImageKey = ar.toInt();
			m_nUncheckImageKey = ar.toInt();
			m_bReadOnly = ar.toBoolean();
			m_bVisibleScrollBar = ar.toBoolean();
			m_bAutoHoriz = ar.toBoolean();
			// The bounds list reads itself from the archive, and getBoundsStatus hands out this
			// same list.
			m_oaBoundsStatus.serialize(ar);
		}
	}

	public int getScrollType()						{	return m_nScrollType;			}
	public int getAlign()							{	return m_nAlign;				}
	public int getPageColumn()						{	return m_nPageColumn;			}
	public int getEntireColumn()					{	return m_nEntireColumn;			}
	public boolean getInputRow()					{	return m_bInputRow;				}
	public int getInputRowHeight()					{	return m_nInputRowHeight;		}
	public int getCursorSize()						{	return m_nCursorSize;			}

	/** The paging cursor follows the row count. */
	public void setCursorSize()						{	m_nCursorSize = m_nAllRow;		}

	public boolean getIsSelectRow()					{	return m_bSelectRow;			}
	public int getLabelDisplayType()				{	return m_nLabelDisplayType;		}
	public int getClickEffect()						{	return m_nClickEffect;			}
	public int getCheckImageKey()					{	return m_nCheckImageKey;		}
	public int getUncheckImageKey()					{	return m_nUncheckImageKey;		}
	public boolean isReadOnly()						{	return m_bReadOnly;				}
	public boolean isVisibleScrollBar()				{	return m_bVisibleScrollBar;		}
	public boolean isautoHoriz()					{	return m_bAutoHoriz;			}
	public boolean isRefreshScrollTopFlag()			{	return m_bRefreshScrollTop;		}
	public void setRefreshScrollTopFlag(boolean b)	{	m_bRefreshScrollTop = b;		}
	public CObArray getBoundsStatus()				{	return m_oaBoundsStatus;		}
}
