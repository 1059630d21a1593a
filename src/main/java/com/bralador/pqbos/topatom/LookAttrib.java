package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attribute of the drawn atoms (Look): the title text with its alignment, and whether the outline
 * (pen) and the fill (brush) are drawn.
 */
public class LookAttrib extends Attrib
{
	protected String	m_strTitle = "";
	protected String	m_strInitTitle = "";		// the title as designed
	protected int		m_nAlign = 0;
	protected int		m_nLineAlign = 0;
	/**
	 * The outline and the fill are both drawn unless the archive says otherwise.
	 */
	protected boolean	m_bPenFill = true;
	protected boolean	m_bBrushFill = true;

	/** Attrib fields, then title (string), align, lineAlign (ints), penFill, brushFill (booleans) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// Read only when loading, after the Attrib fields and in this order.
		if (!ar.isStored())
		{
			m_strTitle = ar.toStringX();
			// The designed title is copied at load time, so it survives later setTitle calls and
			// stays readable through getInitTitleValue.
			m_strInitTitle = m_strTitle;
			m_nAlign = ar.toInt();
			m_nLineAlign = ar.toInt();
			m_bPenFill = ar.toBoolean();
			m_bBrushFill = ar.toBoolean();
		}
	}

	public String getTitle()				{	return m_strTitle;			}
	public void setTitle(String strTitle)	{	m_strTitle = strTitle;		}
	public String getInitTitleValue()		{	return m_strInitTitle;		}
	public int getAlign()					{	return m_nAlign;			}
	public int getLineAlign()				{	return m_nLineAlign;		}
	public boolean isPenFill()				{	return m_bPenFill;			}
	public boolean isBrushFill()			{	return m_bBrushFill;		}
}
