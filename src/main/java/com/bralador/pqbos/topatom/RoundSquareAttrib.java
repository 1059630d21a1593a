package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attribute of a rounded rectangle (RoundSquare): the drawn-atom settings and the width and
 * height of the corner arcs.
 */
public class RoundSquareAttrib extends LookAttrib
{
	private int		m_nArcWidth = 10;
	private int		m_nArcHeight = 10;

	/** LookAttrib fields, then arcWidth, arcHeight (ints) */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// Read order is arcWidth then arcHeight. The defaults of 10 stay until a load.
		if (!ar.isStored())
		{
			m_nArcWidth = ar.toInt();
			m_nArcHeight = ar.toInt();
		}
	}

	public int getArcWidth()	{	return m_nArcWidth;		}
	public int getArcHeight()	{	return m_nArcHeight;	}
}
