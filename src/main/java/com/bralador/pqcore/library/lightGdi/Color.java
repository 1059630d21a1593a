package com.bralador.pqcore.library.lightGdi;

/**
 * A colour of the forms. It is kept as an Android ARGB value; a number with no alpha byte is an
 * opaque RGB colour.
 */
public class Color {

	private int		m_nARGB;

	/** From a colour number, 0xAARRGGBB or 0xRRGGBB. */
	public Color(int nColor) {
		// A zero top byte means no alpha was given, so 0x336699 becomes 0xFF336699. A fully
		// transparent colour cannot come in by number.
		m_nARGB = (nColor >>> 24) == 0 ? 0xFF000000 | nColor : nColor;
	}

	public Color(int nRed, int nGreen, int nBlue) {
		this(nRed, nGreen, nBlue, 255);
	}

	public Color(int nRed, int nGreen, int nBlue, int nAlpha) {
		// Each part is cut to its low byte, so 300 becomes 44.
		m_nARGB = ((nAlpha & 0xFF) << 24) | ((nRed & 0xFF) << 16) | ((nGreen & 0xFF) << 8) | (nBlue & 0xFF);
	}

	/** From "#RRGGBB" or "#AARRGGBB". */
	public Color(String strColor) {
		m_nARGB = parseHex(strColor);
	}

	/**
	 * From the text a script gives: "r,g,b" or "r,g,b,a" where bList is set, else "#RRGGBB" or
	 * "#AARRGGBB"; a single number is a colour number. Text that reads as none of these is black.
	 */
	public Color(String strColor, boolean bList) {
		// Spaces around the commas are allowed, so "255, 0, 0" reads as red.
		String[] arParts = strColor == null ? new String[0] : strColor.trim().split("\\s*,\\s*");
		try {
			if (bList && (arParts.length == 3 || arParts.length == 4)) {
				int nAlpha = arParts.length == 4 ? Integer.parseInt(arParts[3]) : 255;
				m_nARGB = new Color(Integer.parseInt(arParts[0]), Integer.parseInt(arParts[1]), Integer.parseInt(arParts[2]), nAlpha).m_nARGB;
			}
			else if (arParts.length == 1 && arParts[0].startsWith("#")) {
				m_nARGB = parseHex(arParts[0]);
			}
			else {
				// A single number goes through the number constructor. Any other count of parts
				// gives black.
				m_nARGB = arParts.length == 1 ? new Color(Integer.parseInt(arParts[0])).m_nARGB : 0xFF000000;
			}
		} catch (RuntimeException e) {
			// Unreadable numbers or hex digits, and a null text given as "#", also give black.
			m_nARGB = 0xFF000000;
		}
	}

	/** Six hex digits are an opaque colour; eight carry their alpha, so "#00RRGGBB" stays transparent. */
	private static int parseHex(String strColor) {
		String strHex = strColor.trim();
		if (strHex.startsWith("#")) {
			strHex = strHex.substring(1);
		}
		// Parsed as a long so that eight digits above 7FFFFFFF fit. The cast then keeps the low 32
		// bits.
		int nColor = (int) Long.parseLong(strHex, 16);
		return strHex.length() > 6 ? nColor : 0xFF000000 | nColor;
	}

	/** The colour with its alpha. */
	public int getARGB()	{	return m_nARGB;						}
	/** The colour made opaque. */
	public int getRGB()		{	return 0xFF000000 | m_nARGB;		}
	/**
	 * >>> keeps the alpha in 0-255, where >> would make it negative above 127.
	 */
	public int getAlpha()	{	return m_nARGB >>> 24;				}
	public int getRed()		{	return (m_nARGB >> 16) & 0xFF;		}
	public int getGreen()	{	return (m_nARGB >> 8) & 0xFF;		}
	public int getBlue()	{	return m_nARGB & 0xFF;				}
}
