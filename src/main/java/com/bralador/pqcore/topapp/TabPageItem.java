package com.bralador.pqcore.topapp;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;

/**
 * One page of a tab view: the tab's name, the text it carries for the script (field info), its
 * colours and the font of the selected tab.
 */
public class TabPageItem extends CObjectX
{
	private String		m_strTabName = "";
	private String		m_strFieldInfo = "";
	private Color		m_clrFore = new Color(0xFF000000);
	private Color		m_clrBack = new Color(0xFFFFFFFF);
	private Font		m_objSelectFont = new Font("", 0, 12);

	/** tabName, fieldInfo (strings), foreColor, backColor (int ARGB), select font name (string), style, size (ints) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// The base part comes first in the archive, so it is read before this class's fields.
		super.serialize(ar);
		if (!ar.isStored())
		{
			m_strTabName = ar.toStringX();
			m_strFieldInfo = ar.toStringX();
			// Colours come as ARGB ints, foreground before background.
			m_clrFore = new Color(ar.toInt());
			m_clrBack = new Color(ar.toInt());
			// The font's name, style and size are read in that order, so they are taken one at a
			// time.
			String strFontName = ar.toStringX();
			int nStyle = ar.toInt();
			m_objSelectFont = new Font(strFontName, nStyle, ar.toInt());
		}
	}

	public String getTabName()					{	return m_strTabName;		}
	public void setTabName(String strName)		{	m_strTabName = strName;		}
	public String getFieldInfo()				{	return m_strFieldInfo;		}
	public void setFieldInfo(String strInfo)	{	m_strFieldInfo = strInfo;	}
	public Color getForeColor()					{	return m_clrFore;			}
	public Color getBackColor()					{	return m_clrBack;			}
	public void setBackColor(Color clrBack)		{	m_clrBack = clrBack;		}
	public Font getSelectFont()					{	return m_objSelectFont;		}
}
