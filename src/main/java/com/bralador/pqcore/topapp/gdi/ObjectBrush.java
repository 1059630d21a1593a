package com.bralador.pqcore.topapp.gdi;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * A brush (fill) of the GDI table: style (0 solid, 1 none, 2 hatched) and colour.
 * Archive: int style, int colour (ARGB).
 */
public class ObjectBrush extends ObjectGDI {

	private int		m_nStyle;
	private Color	m_objColor = new Color(0xFFFFFFFF);

	public ObjectBrush() {
	}

	public Color getColor()		{	return m_objColor;	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// The base part is read before the style and colour.
		super.serialize(ar);
		if (!ar.isStored()) {
			m_nStyle = ar.toInt();
			m_objColor = new Color(ar.toInt());
		}
	}

	@Override
	public boolean isSame(ObjectGDI objOther) {
		if (!(objOther instanceof ObjectBrush)) {
			return false;
		}
		ObjectBrush objBrush = (ObjectBrush) objOther;
		// Colours are compared by ARGB value, so two Color objects of one value match.
		return m_nStyle == objBrush.m_nStyle && m_objColor.getARGB() == objBrush.m_objColor.getARGB();
	}
}
