package com.bralador.pqbos.toplight;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * The look of one view (page) of a form: its colour, its size, its background image (a GDI image
 * or a file path, drawn natively, stretched or tiled) and its top and bottom menu heights.
 * Archive: version "__ViewAttrib", int colour (ARGB), int width, int height, boolean background
 * image, int image key, string image path, int image display (0 native, 1 stretch, 2 tile),
 * int top menu height, int bottom menu height (-1 none).
 */
public class ViewAttrib extends CObjectX {

	/**
	 * White until the archive supplies a colour.
	 */
	private Color	m_objViewColor = new Color(0xFFFFFFFF);
	private int		m_nFormWidth;
	private int		m_nFormHeight;
	private boolean	m_bBackImg;
	/**
	 * -1 until an image key is read.
	 */
	private int		m_nImageKey = -1;
	private String	m_strImagePath = "";
	private boolean	m_bBackImgStrPath;			// the background is the file at m_strImagePath
	/**
	 * Never archived; set only at run time.
	 */
	private String	m_strStaticImgPath = "";	// path of the background last loaded by the screen
	private int		m_nImgDisplay;
	/**
	 * -1 until loaded; -1 from the archive too means no menu.
	 */
	private int		m_nTopMenuHeight = -1;
	private int		m_nBottomMenuHeight = -1;
	/**
	 * Not archived, so every loaded form starts false.
	 */
	private boolean	m_bDynamicFormChange = false;

	public ViewAttrib() {
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			// The version tag comes first, then the fields in the fixed order given above.
			ar.getVersion("__ViewAttrib");
			// The int is ARGB, so 0xFF336699 is opaque.
			m_objViewColor = new Color(ar.toInt());
			m_nFormWidth = ar.toInt();
			m_nFormHeight = ar.toInt();
			m_bBackImg = ar.toBoolean();
			m_nImageKey = ar.toInt();
			m_strImagePath = ar.toStringX();
			// Derived from the path, replacing any earlier set_isBackgrond value: an empty path
			// means no file background.
			m_bBackImgStrPath = !m_strImagePath.isEmpty();
			m_nImgDisplay = ar.toInt();
			m_nTopMenuHeight = ar.toInt();
			m_nBottomMenuHeight = ar.toInt();
		}
	}

	public Color getViewColor()					{	return m_objViewColor;		}
	public void setViewColor(Color objColor)	{	m_objViewColor = objColor;	}

	/** The colour as "#RRGGBB". */
	public String getViewColorHexaString() {
		// Alpha is dropped: 0x80336699 gives "#336699".
		return String.format("#%06X", m_objViewColor.getARGB() & 0xFFFFFF);
	}

	public int getFormWidth()					{	return m_nFormWidth;		}
	public int getFormHeight()					{	return m_nFormHeight;		}

	public void setFormSize(int nWidth, int nHeight) {
		m_nFormWidth = nWidth;
		m_nFormHeight = nHeight;
	}

	public boolean isBackImg()					{	return m_bBackImg;			}
	public int getImageKey()					{	return m_nImageKey;			}
	public void setImageKey(int nImageKey)		{	m_nImageKey = nImageKey;	}
	public String getImagePath()				{	return m_strImagePath;		}
	public void setImagePath(String strPath)	{	m_strImagePath = strPath;	}
	public boolean isBackImgstrpath()			{	return m_bBackImgStrPath;	}
	public void set_isBackgrond(boolean bPath)	{	m_bBackImgStrPath = bPath;	}
	public String get_Staticimgpath()			{	return m_strStaticImgPath;	}
	public void set_Staticimgpath(String strPath)	{	m_strStaticImgPath = strPath;	}
	public int getImgDisplay()					{	return m_nImgDisplay;		}
	public int getTopMenuHeight()				{	return m_nTopMenuHeight;	}
	public int getBottomMenuHeight()			{	return m_nBottomMenuHeight;	}

	/** Set when an atom has changed the form size at run time. */
	public boolean isDynamicFormChange()				{	return m_bDynamicFormChange;	}
	public void setDynamicFormChange(boolean bChange)	{	m_bDynamicFormChange = bChange;	}
}
