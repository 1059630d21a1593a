package com.bralador.pqcore.topapp.gdi;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * A pen (line) of the GDI table: style (0 solid, 1 dash, 2 dot, 5 none), width and colour.
 * Archive: int style, int width, int colour (ARGB).
 */
public class ObjectPen extends ObjectGDI {

	private int		m_nStyle;
	private int		m_nWidth;
	private Color	m_objColor = new Color(0xFF000000);

	public ObjectPen() {
	}

	public int getWidth()		{	return m_nWidth;	}
	public Color getColor()		{	return m_objColor;	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// The base part is read before style, width and colour.
		super.serialize(ar);
		if (!ar.isStored()) {
			m_nStyle = ar.toInt();
			m_nWidth = ar.toInt();
			m_objColor = new Color(ar.toInt());
		}
	}

	@Override
	public boolean isSame(ObjectGDI objOther) {
		if (!(objOther instanceof ObjectPen)) {
			return false;
		}
		ObjectPen objPen = (ObjectPen) objOther;
		// Style, width and ARGB colour must all be equal for two pens to share a key.
		return m_nStyle == objPen.m_nStyle && m_nWidth == objPen.m_nWidth
				&& m_objColor.getARGB() == objPen.m_objColor.getARGB();
	}
}
