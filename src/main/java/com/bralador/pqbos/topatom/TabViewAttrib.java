/*
 * Stores the layout settings of a tab view (alignment, tab size, start offset, auto-increase, page
 * and sliding styles) and its tab page items. serialize passes the item array in both directions,
 * while the scalar fields are read only when loading, some of them only from newer attribute
 * versions. The page count is taken from the loaded items.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/// <summary>
/// 속성 값
/// </summary>
public class TabViewAttrib extends LandAttrib 
{
	/**
	 * Never read from the archive; it is always the number of items after loading.
	 */
	private int m_nTabPageCount = 0;

	private int m_nPageStyle = 0;
	private int m_nSlidingStyle = 0;

	private CObArray m_oaTabPageItems = new CObArray();

	/**
	 * Defaults to 1, which TabView takes as a strip across the top.
	 */
	private int m_nTabAlignment = 1;
	private int m_nTabWidth  = 100;
	private int m_nTabHeight = 25;
	private int m_nTabStart  = 10;
	private boolean m_bAutoIncrease = false;

	public int getPageStyle()
	{
		return m_nPageStyle;
	}

	public CObArray getTabPageItemArray()
	{
		return m_oaTabPageItems;
	}

	public int getTabPageCount()
	{
		return m_nTabPageCount;
	}

	public int getTabAlignment()
	{
		return m_nTabAlignment;
	}

	public int getTabWidth()
	{
		return m_nTabWidth;
	}

	public int getTabHeight()
	{
		return m_nTabHeight;
	}

	public int getTabStart()
	{
		return m_nTabStart;
	}

	public boolean getIsAutoIncrease()
	{
		return m_bAutoIncrease;
	}

	public int getSlidingStyle()
	{
		return m_nSlidingStyle;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);

		// The item array is passed before the scalar fields in both directions, so that order must
		// stay the same.
		m_oaTabPageItems.serialize(ar);

		if( !ar.isStored() )
		{
			int nVersion = ar.getVersion("__CAttrib");  // 현재 객체의 버전을 받아와서 판단자로 쓴다.

			m_nTabAlignment = ar.toInt();
			m_nTabWidth = ar.toInt();
			m_nTabHeight = ar.toInt();

			// Archives of version 101 or lower have no tab start value, and 10 is used.
			if( 101 < nVersion )
				m_nTabStart = ar.toInt();
			else
				m_nTabStart = 10;


			m_bAutoIncrease = ar.toBoolean();

			m_nTabPageCount = m_oaTabPageItems.getCount();

			// Page and sliding styles exist only above version 134; older archives keep 0 for
			// both.
			if (134 < nVersion)
			{
				m_nPageStyle = ar.toInt();
				m_nSlidingStyle = ar.toInt();
			}
		}
	}
}
