package com.bralador.pqcore.db.dbmanager;

import java.io.Serializable;

/**
 * The state of a paged cursor, sent with each page request and returned with the reply: the
 * query, the page size, the position after the last page, whether rows remain, and the action
 * (0 opens the cursor, 1 reads the next page).
 */
public class CursorInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean m_bCursorRemain;
	private int m_nCursorPosition;
	private int m_nCursorAction;
	private int m_nDBKind;
	/**
	 * The texts start as "" and the numbers as 0 (false for the remain flag) until set.
	 */
	private String m_strModuleKey = "";
	private String m_strQuery = "";
	private int m_nPageSize;
	private int m_nDBIndex;
	private String m_strModelUID = "";

	public void setCursorRemain(boolean bRemain)	{	m_bCursorRemain = bRemain;		}
	public int getCursorPosition()					{	return m_nCursorPosition;		}
	public void setCursorPosition(int nPosition)	{	m_nCursorPosition = nPosition;	}
	public int getCursorAction()					{	return m_nCursorAction;			}
	public void setCursorAction(int nAction)		{	m_nCursorAction = nAction;		}
	public void setDBKind(int nDBKind)				{	m_nDBKind = nDBKind;			}
	public void setModuleKey(String strModuleKey)	{	m_strModuleKey = strModuleKey;	}
	public String getQuery()						{	return m_strQuery;				}
	public void setQuery(String strQuery)			{	m_strQuery = strQuery;			}
	public int getPageSize()						{	return m_nPageSize;				}
	public void setPageSize(int nPageSize)			{	m_nPageSize = nPageSize;		}
	public void setDBIndex(int nDBIndex)			{	m_nDBIndex = nDBIndex;			}
	public void setModelUID(String strModelUID)		{	m_strModelUID = strModelUID;	}
}
