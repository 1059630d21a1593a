/*
 * Holds a font together with its text colour as one entry of the GDI table, rebuilt from the
 * archive on load and compared field by field, so that GDIMgrBase.lookupKey and GDIMgr.getGDIKey
 * hand one key to every font that draws the same.
 */
package com.bralador.pqcore.topapp.gdi;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * A font of the GDI table with its text colour.
 * Archive: string face, int style bits, int size, int colour (ARGB).
 */
public class ObjectFont extends ObjectGDI {

	private Font	m_objFont;
	private Color	m_objColor;

	/**
	 * An empty face with style 0 and size 0, in opaque black.
	 */
	public ObjectFont() {
		m_objFont = new Font("", 0, 0);
		m_objColor = new Color(0xFF000000);
	}

	public ObjectFont(Font objFont, Color objColor) {
		m_objFont = objFont;
		m_objColor = objColor;
	}

	public Font getFont()				{	return m_objFont;		}
	public void setFont(Font objFont)	{	m_objFont = objFont;	}
	public Color getColor()				{	return m_objColor;		}
	public void setColor(Color objColor){	m_objColor = objColor;	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// Whatever the base class reads comes before the face, so these reads must keep this order
		// or every later value is misread.
		super.serialize(ar);
		if (!ar.isStored()) {
			String strName = ar.toStringX();
			int nStyle = ar.toInt();
			int nSize = ar.toInt();
			m_objFont = new Font(strName, nStyle, nSize);
			m_objColor = new Color(ar.toInt());
		}
	}

	@Override
	public boolean isSame(ObjectGDI objOther) {
		if (!(objOther instanceof ObjectFont)) {
			return false;
		}
		ObjectFont objFont = (ObjectFont) objOther;
		// Equal when colour, style, size and face all match; String.valueOf lets a null face be
		// compared without throwing.
		return m_objColor.getARGB() == objFont.m_objColor.getARGB()
				&& m_objFont.getStyle() == objFont.m_objFont.getStyle()
				&& m_objFont.getSize() == objFont.m_objFont.getSize()
				&& String.valueOf(m_objFont.getName()).equals(String.valueOf(objFont.m_objFont.getName()));
	}
}
