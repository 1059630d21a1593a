package com.bralador.pqbos.function;

import com.bralador.pqbos.topatom.Atom;

import java.util.ArrayList;

/**
 * The key atoms of one table (or one scroll) of a form, with the save state of the loaded record
 * (0 new, 1 existing) and the order in which groups are loaded and saved.
 */
public class DefaultKeyGroup {

	private String m_strTabID = "";
	private String m_strTableName = "";
	private String m_strScrollName = "";
	private ArrayList<Atom> m_alDefaultKeyAtom = new ArrayList<Atom>();
	/**
	 * -1 until set.
	 */
	private int m_nSQLIndex = -1;
	private int m_nOrder;
	/**
	 * 0 makes the save insert and 1 makes it update by the keys. SaveAction sets 1 after a save
	 * and 0 after a delete.
	 */
	private int m_nSaveType;

	public void setTabID(String strTabID)				{	m_strTabID = strTabID;			}
	public String getTableName()						{	return m_strTableName;			}
	public void setTableName(String strTableName)		{	m_strTableName = strTableName;	}
	public String getScrollName()						{	return m_strScrollName;			}
	public void setScrollName(String strScrollName)		{	m_strScrollName = strScrollName;	}
	public ArrayList<Atom> getDefaultKeyAtom()			{	return m_alDefaultKeyAtom;		}
	/**
	 * The given list is kept itself, not copied.
	 */
	public void setDefaultKeyAtom(ArrayList<Atom> al)	{	m_alDefaultKeyAtom = al;		}
	public void setSQLIndex(int nSQLIndex)				{	m_nSQLIndex = nSQLIndex;		}
	public int getOrder()								{	return m_nOrder;				}
	public void setOrder(int nOrder)					{	m_nOrder = nOrder;				}
	public int getSaveType()							{	return m_nSaveType;				}
	public void setSaveType(int nSaveType)				{	m_nSaveType = nSaveType;		}
}
