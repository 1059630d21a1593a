package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attribute of the window atoms (Land): background colour and the border (style, colour, corner
 * radius).
 */
public class LandAttrib extends Attrib
{
	/**
	 * Before loading, the background is opaque white and the border opaque black, both as ARGB
	 * ints.
	 */
	protected Color		m_clrBack = new Color(0xFFFFFFFF);
	protected int		m_nBorderStyle = 0;				// 0: no border
	protected Color		m_clrBorder = new Color(0xFF000000);
	protected int		m_nBorderRadius = 0;

	/** base fields, then backColor (int ARGB), borderStyle (int), borderColor (int ARGB), borderRadius (int) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// Read only when loading, after the base fields and in this order.
		if (!ar.isStored())
		{
			// Each colour is one ARGB int: 0xFF0000FF is opaque blue.
			m_clrBack = new Color(ar.toInt());
			m_nBorderStyle = ar.toInt();
			m_clrBorder = new Color(ar.toInt());
			m_nBorderRadius = ar.toInt();
		}
	}

	public Color getBackColor()					{	return m_clrBack;				}
	public void setBackColor(Color clrBack)		{	m_clrBack = clrBack;			}
	public int getBorderStyle()					{	return m_nBorderStyle;			}
	public Color getColorBorder()				{	return m_clrBorder;				}
	public void setColorBorder(Color clrBorder)	{	m_clrBorder = clrBorder;		}
	public int getBorderRadius()				{	return m_nBorderRadius;			}
	public void setBorderRadius(int nRadius)	{	m_nBorderRadius = nRadius;		}
}
