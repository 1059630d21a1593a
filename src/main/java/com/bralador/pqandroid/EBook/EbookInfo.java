package com.bralador.pqandroid.EBook;

import com.bralador.pqbos.toplight.FrameAttrib;

import java.util.HashMap;

/**
 * The e-book being read (the statics: its frame, master, page folder, file, page, page count and
 * the page drawn) and, per e-book opened, a copy of that state so that closing a book returns to
 * the one opened before it (ebookInfoHashMap by key, ebookKeyMap by opening order).
 */
public class EbookInfo {

	public static FrameAttrib						s_DMTFrameAttrib;
	public static DMTDoc							s_DMTDoc;
	/** The folder the pages of the books are laid out in (&lt;project&gt;/EBook/). */
	public static String							s_strPagePath = "";
	public static String							s_strModelPath = "";
	/**
	 * Starts at 1, the number getMyDoc puts into the page entry name when a book opens.
	 */
	public static int								s_nPage = 1;
	public static int								s_nAllPage = 0;
	public static int								s_nDrawingPage = 0;
	public static String							key = "";
	public static boolean							isOpenAction = false;
	/**
	 * Neither map is created here; both stay null until assigned.
	 */
	public static HashMap<String, EbookInfo>		ebookInfoHashMap;
	public static HashMap<Integer, String>			ebookKeyMap;

	private FrameAttrib		m_objDMTFrameAttrib;
	private DMTDoc			m_objDMTDoc;
	private String			m_strPagePath;
	private String			m_strModelPath;
	private int				m_nPage;
	private int				m_nAllPage;
	private int				m_nDrawingPage;
	private String			m_strKey;

	/**
	 * Takes a copy of one book's state. The key is not taken here and stays null until setP_key.
	 */
	public EbookInfo(FrameAttrib objDMTFrameAttrib, DMTDoc objDMTDoc, String strPagePath, String strModelPath,
			int nPage, int nAllPage, int nDrawingPage) {
		m_objDMTFrameAttrib = objDMTFrameAttrib;
		m_objDMTDoc = objDMTDoc;
		m_strPagePath = strPagePath;
		m_strModelPath = strModelPath;
		m_nPage = nPage;
		m_nAllPage = nAllPage;
		m_nDrawingPage = nDrawingPage;
	}

	public FrameAttrib getP_DMTFrameAttrib()	{	return m_objDMTFrameAttrib;	}
	public DMTDoc getP_DMTDoc()					{	return m_objDMTDoc;			}
	public String getP_strPagePath()			{	return m_strPagePath;		}
	public String getP_strModelPath()			{	return m_strModelPath;		}
	public int getP_nPage()						{	return m_nPage;				}
	/**
	 * Besides the key, the page is the only captured value that can change after construction.
	 */
	public void setP_page(int nPage)			{	m_nPage = nPage;			}
	public int getP_nAllPage()					{	return m_nAllPage;			}
	public int getP_nDrawingPage()				{	return m_nDrawingPage;		}
	public String getP_key()					{	return m_strKey;			}
	public void setP_key(String strKey)			{	m_strKey = strKey;			}
}
