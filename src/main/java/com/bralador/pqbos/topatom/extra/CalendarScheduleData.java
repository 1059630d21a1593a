/*
 * A plain holder for one schedule's values, set and read through paired accessors with no checks
 * or conversion.
 */
package com.bralador.pqbos.topatom.extra;

/**
 * One schedule of a month calendar: its serial number, start and end dates ("yyyy-MM-dd"), title,
 * content and colours, whether it came from the DB and whether it is a public holiday.
 */
public class CalendarScheduleData
{
	/**
	 * -1 until setSerialnum is called.
	 */
	private int			m_nSerialnum = -1;
	/**
	 * The texts start as empty strings rather than null, so an unset date or text reads back as
	 * "".
	 */
	private String		m_strStartDate = "";
	private String		m_strEndDate = "";
	private String		m_strCalTitle = "";
	private String		m_strCalContent = "";
	/**
	 * Packed colour ints, as CalendarTextView hands them to setBackgroundColor and setTextColor;
	 * they are 0 until set.
	 */
	private int			m_nCalBackground;
	private int			m_nCalForeground;
	private boolean		m_bDBLoad = false;
	private boolean		m_bHoliday = false;

	public void setSerialnum(int nSerial)			{	m_nSerialnum = nSerial;		}
	public String getstrStartDate()					{	return m_strStartDate;		}
	public void setStartDate(String strDate)		{	m_strStartDate = strDate;	}
	public String getEndDate()						{	return m_strEndDate;		}
	public void setEndDate(String strDate)			{	m_strEndDate = strDate;		}
	public String getCalTitle()						{	return m_strCalTitle;		}
	public void setCalTitle(String strTitle)		{	m_strCalTitle = strTitle;	}
	public String getCalContent()					{	return m_strCalContent;		}
	public void setCalContent(String strContent)	{	m_strCalContent = strContent;	}
	public int getCalBackground()					{	return m_nCalBackground;	}
	public void setCalBackground(int nColor)		{	m_nCalBackground = nColor;	}
	public int getCalForeground()					{	return m_nCalForeground;	}
	public void setCalForeground(int nColor)		{	m_nCalForeground = nColor;	}
	/**
	 * Pairs with setCalDBLoad; the names differ, but both use m_bDBLoad.
	 */
	public boolean isM_DBLoad()						{	return m_bDBLoad;			}
	public void setCalDBLoad(boolean bDBLoad)		{	m_bDBLoad = bDBLoad;		}
	public boolean isHoliday()						{	return m_bHoliday;			}
	public void setHoliday(boolean bHoliday)		{	m_bHoliday = bHoliday;		}
}
