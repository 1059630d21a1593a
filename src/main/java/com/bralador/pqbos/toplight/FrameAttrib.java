package com.bralador.pqbos.toplight;

import android.graphics.Point;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * The frame of a form: its name and title, size, the heights of the status, navigation, top and
 * bottom bars, the enter/exit animation, the place of a modal window and its display flags.
 * Archive: version "__FrameAttrib", string name, string title, string field name, int form width,
 * int form height, int status bar, int navigation bar, int top bar, int bottom bar, int bottom bar
 * start, int bottom bar end, int64 animation, int designer version, int flags, int vertical place
 * (0 top, 1 centre, 2 bottom), int horizontal place (0 left, 1 centre, 2 right).
 */
public class FrameAttrib extends CObjectX {

	/**
	 * Bit masks for m_nFlags as read from the archive. Each is-getter below tests exactly one bit.
	 */
	private static final int	FLAG_HORIZONTALVIEW = 1 << 0;	// landscape form
	private static final int	FLAG_NOUSEINFOBAR = 1 << 1;	// no status bar
	private static final int	FLAG_HIDDENSYSTEMNAVIAGTION = 1 << 2;	// system navigation bar hidden
	private static final int	FLAG_USESMARTINPUT = 1 << 3;	// input bar instead of the keyboard
	private static final int	FLAG_FIXEDSIZE = 1 << 4;	// not scaled to the screen
	private static final int	FLAG_TITLEHIDDEN = 1 << 5;	// no title bar
	private static final int	FLAG_TRANSPARENT = 1 << 6;	// modal window over a see-through background
	private static final int	FLAG_BOOKNAVIGATIONBAR = 1 << 7;	// page bar of an e-book
	private static final int	FLAG_PREVENTCAPTURE = 1 << 8;	// no screenshots
	private static final int	FLAG_KEEPSCREENON = 1 << 9;	// screen stays on
	private static final int	FLAG_SSL = 1 << 10;	// server reached by https
	private static final int	FLAG_VSCROLLBAN = 1 << 11;	// no vertical scrolling
	private static final int	FLAG_SAVEWEBPAGE = 1 << 12;	// web pages kept
	private static final int	FLAG_NOTCLEAR = 1 << 13;	// values kept when the form opens again
	private static final int	FLAG_OUTCLICKCLOSE = 1 << 14;	// a touch outside a modal window closes it

	private String	m_strName = "";
	private String	m_strTitle = "";
	private String	m_strFieldName = "";
	private int		m_nFormWidth;
	private int		m_nFormHeight;
	private int		m_nStatusBarHeight;
	private int		m_nNavigationHeight;
	private int		m_nTopBarHeight;
	private int		m_nBottomBarHeight;
	private int		m_nBottomBarStartHeight;
	private int		m_nBottomBarEndHeight;
	private long	m_l64FormAnimation = -1;	// enter and exit animation numbers and speeds; -1 none
	private int		m_nVersion80;
	private int		m_nFlags;
	/**
	 * Both places default to 1 (centre) so a frame that is never loaded is centred both ways.
	 */
	private int		m_nTBPosition = 1;
	private int		m_nLRPosition = 1;
	/**
	 * Not archived. It stays false until the screen sets it at runtime.
	 */
	private boolean	m_bTallerThenScreen = false;

	public FrameAttrib() {
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// Loading only. Storing writes nothing past the base class.
		if (!ar.isStored()) {
			ar.getVersion("__FrameAttrib");
			// The reads must follow the archive's field order exactly. One read out of place
			// shifts every field after it.
			m_strName = ar.toStringX();
			m_strTitle = ar.toStringX();
			m_strFieldName = ar.toStringX();
			m_nFormWidth = ar.toInt();
			m_nFormHeight = ar.toInt();
			m_nStatusBarHeight = ar.toInt();
			m_nNavigationHeight = ar.toInt();
			m_nTopBarHeight = ar.toInt();
			m_nBottomBarHeight = ar.toInt();
			m_nBottomBarStartHeight = ar.toInt();
			m_nBottomBarEndHeight = ar.toInt();
			// The animation is a 64-bit value. Reading it with toInt would misalign the designer
			// version, flags and places that follow.
			m_l64FormAnimation = ar.toInt64();
			m_nVersion80 = ar.toInt();
			m_nFlags = ar.toInt();
			m_nTBPosition = ar.toInt();
			m_nLRPosition = ar.toInt();
		}
	}

	public String getName()							{	return m_strName;				}
	public String getTitle()						{	return m_strTitle;				}
	public void setTitle(String strTitle)			{	m_strTitle = strTitle;			}
	public String getFieldName()					{	return m_strFieldName;			}
	public void setFieldName(String strFieldName)	{	m_strFieldName = strFieldName;	}

	public int getFormWidth()						{	return m_nFormWidth;			}
	public int getFormHeight()						{	return m_nFormHeight;			}
	/**
	 * A new Point is built on each call, so changing it does not change the frame's size.
	 */
	public Point getFrameSize()						{	return new Point(m_nFormWidth, m_nFormHeight);	}

	/**
	 * Only the stored width and height change. Flags and bar heights are left as they were.
	 */
	public void setFrameSize(int nWidth, int nHeight) {
		m_nFormWidth = nWidth;
		m_nFormHeight = nHeight;
	}

	public int getStatusBarHeight()					{	return m_nStatusBarHeight;		}
	public int getNavigationHeight()				{	return m_nNavigationHeight;		}
	public int getTopBarHeight()					{	return m_nTopBarHeight;			}
	public int getBottomBarHeight()					{	return m_nBottomBarHeight;		}
	public int getBottomBarStartHeight()			{	return m_nBottomBarStartHeight;	}
	public int getBottomBarEndHeight()				{	return m_nBottomBarEndHeight;	}
	public long getFormAnimation()					{	return m_l64FormAnimation;		}
	public int getVersion80()						{	return m_nVersion80;			}

	public boolean isHorizontalView()	{	return (m_nFlags & FLAG_HORIZONTALVIEW) != 0;	}
	public boolean isNoUseInfoBar()	{	return (m_nFlags & FLAG_NOUSEINFOBAR) != 0;	}
	public boolean isHiddenSystemNaviagtion()	{	return (m_nFlags & FLAG_HIDDENSYSTEMNAVIAGTION) != 0;	}
	public boolean isUseSmartInput()	{	return (m_nFlags & FLAG_USESMARTINPUT) != 0;	}
	public boolean isFixedSize()	{	return (m_nFlags & FLAG_FIXEDSIZE) != 0;	}
	public boolean isTitleHidden()	{	return (m_nFlags & FLAG_TITLEHIDDEN) != 0;	}
	public boolean isTransparent()	{	return (m_nFlags & FLAG_TRANSPARENT) != 0;	}
	public boolean isBookNavigationBar()	{	return (m_nFlags & FLAG_BOOKNAVIGATIONBAR) != 0;	}
	public boolean isPreventCapture()	{	return (m_nFlags & FLAG_PREVENTCAPTURE) != 0;	}
	public boolean isKeepScreenOn()	{	return (m_nFlags & FLAG_KEEPSCREENON) != 0;	}
	public boolean isSSL()	{	return (m_nFlags & FLAG_SSL) != 0;	}
	public boolean isVScrollBan()	{	return (m_nFlags & FLAG_VSCROLLBAN) != 0;	}
	public boolean isSaveWebPage()	{	return (m_nFlags & FLAG_SAVEWEBPAGE) != 0;	}
	public boolean isNotClear()	{	return (m_nFlags & FLAG_NOTCLEAR) != 0;	}
	/**
	 * Unlike the getters above it, this one starts with a capital "Is".
	 */
	public boolean IsOutClickClose()	{	return (m_nFlags & FLAG_OUTCLICKCLOSE) != 0;	}

	/**
	 * Each position test matches one value. A place outside 0..2 makes all three tests of that
	 * axis false.
	 */
	public boolean IsTBTop()		{	return m_nTBPosition == 0;	}
	public boolean IsTBCenter()		{	return m_nTBPosition == 1;	}
	public boolean IsTBButtom()		{	return m_nTBPosition == 2;	}
	public boolean IsLRLeft()		{	return m_nLRPosition == 0;	}
	public boolean IsLRCenter()		{	return m_nLRPosition == 1;	}
	public boolean IsLRRight()		{	return m_nLRPosition == 2;	}

	/** Set by the screen when the form is taller than the display. */
	public boolean isTallerThenScreen()						{	return m_bTallerThenScreen;		}
	public void setTallerThenScreen(boolean bTaller)		{	m_bTallerThenScreen = bTaller;	}
}
