package com.bralador.pqcore.library.lightGdi;

/**
 * A rectangle in form coordinates: left (x), top (y), width and height.
 */
public class Rectangle {

	private int		m_nX;
	private int		m_nY;
	private int		m_nWidth;
	private int		m_nHeight;

	public Rectangle() {
	}

	public Rectangle(int nX, int nY, int nWidth, int nHeight) {
		m_nX = nX;
		m_nY = nY;
		m_nWidth = nWidth;
		m_nHeight = nHeight;
	}

	/**
	 * A rectangle packed in 64 bits as the archive stores it: x in bits 0-15, y in 16-31, width in
	 * 32-47 and height in 48-63, each a signed 16-bit number.
	 */
	public Rectangle(long lPacked) {
		// Each cast sign-extends its 16 bits, so a field of 0xFFFF reads as -1.
		this((short) lPacked, (short) (lPacked >> 16), (short) (lPacked >> 32), (short) (lPacked >> 48));
	}

	public static Rectangle fromLTRB(int nLeft, int nTop, int nRight, int nBottom) {
		// For example, left 10 and right 30 give width 20.
		return new Rectangle(nLeft, nTop, nRight - nLeft, nBottom - nTop);
	}

	public int getX()			{	return m_nX;				}
	public int getY()			{	return m_nY;				}
	public int getWidth()		{	return m_nWidth;			}
	public int getHeight()		{	return m_nHeight;			}
	public int getRight()		{	return m_nX + m_nWidth;		}
	public int getBottom()		{	return m_nY + m_nHeight;	}
	/**
	 * The margins are the same values as x and y.
	 */
	public int getMarginLeft()	{	return m_nX;				}
	public int getMarginTop()	{	return m_nY;				}

	public void setX(int nX)				{	m_nX = nX;				}
	public void setY(int nY)				{	m_nY = nY;				}
	public void setWidth(int nWidth)		{	m_nWidth = nWidth;		}
	public void setHeight(int nHeight)		{	m_nHeight = nHeight;	}

	public void offset(int nDX, int nDY) {
		m_nX += nDX;
		m_nY += nDY;
	}

	/**
	 * True when this rectangle and objRect overlap. An atom moved to the bottom bar (bBottom) is
	 * tested at its place on the form, objOrigin, where one is given.
	 */
	public boolean insertsectWith(Rectangle objRect, boolean bBottom, Rectangle objOrigin) {
		// A null rectangle to test overlaps nothing.
		Rectangle objTest = (bBottom && objOrigin != null) ? objOrigin : objRect;
		// The tests are strict, so rectangles that only touch at an edge do not overlap.
		return objTest != null && objTest.getX() < getRight() && getX() < objTest.getRight()
				&& objTest.getY() < getBottom() && getY() < objTest.getBottom();
	}

	@Override
	public Rectangle clone() {
		return new Rectangle(m_nX, m_nY, m_nWidth, m_nHeight);
	}
}
