package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.GregorianCalendar;

/**
 * Attribute of a date, time or date-time entry (DateAtom): the kind, the date and time formats,
 * the valid range, the default-date and calendar-popup options and the icon settings.
 */
public class DateAttrib extends InputScndAttrib
{
	private int					m_nDateKind = 0;			// 0 date, 1 time, 2 date and time
	private int					m_nDateRepeat = 0;			// 0 y-m-d, 1 year, 2 year-month / month-day, 3 free year
	private String				m_strDateFormat = "YYYY-MM-DD";	// DateofAtom's tokens
	private String				m_strTimeFormat = "H:m:s";
	private int					m_nFormatIndex = 0;
	private int					m_nYearKind = 0;
	private int					m_nAlign = 0;
	private String				m_strHeader = "";
	private String				m_strHelper = "";
	private int					m_nIconImageAlign = 0;
	private int					m_nIconImageMargin = 0;
	private boolean				m_bCalendarPopup = false;
	private boolean				m_bDateValid = false;		// check the range
	private boolean				m_bFocusVisible = false;
	private boolean				m_bUseDefaultDate = false;	// an empty value stays empty
	private boolean				m_bDateTimeValue = false;	// scripts get a date value, not text
	/**
	 * GregorianCalendar counts months from 0, so 0 is January and 11 is December; the range runs
	 * from the first of 1900 to the last of 2999.
	 */
	private GregorianCalendar	m_calMinDate = new GregorianCalendar(1900, 0, 1);
	private GregorianCalendar	m_calMaxDate = new GregorianCalendar(2999, 11, 31);

	/**
	 * InputScndAttrib fields, then dateKind, dateRepeat (ints), dateFormat, timeFormat (strings),
	 * formatIndex, yearKind, align (ints), header, helper (strings), iconImageAlign,
	 * iconImageMargin (ints), calendarPopup, dateValid, focusVisible, useDefaultDate,
	 * dateTimeValue (booleans), minDate, maxDate ("yyyyMMdd" strings, empty for the default)
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		if (!ar.isStored())
		{
			// The read order must match the archive exactly; one field out of place shifts every
			// later one.
			m_nDateKind = ar.toInt();
			m_nDateRepeat = ar.toInt();
			m_strDateFormat = ar.toStringX();
			m_strTimeFormat = ar.toStringX();
			m_nFormatIndex = ar.toInt();
			m_nYearKind = ar.toInt();
			m_nAlign = ar.toInt();
			m_strHeader = ar.toStringX();
			m_strHelper = ar.toStringX();
			m_nIconImageAlign = ar.toInt();
			m_nIconImageMargin = ar.toInt();
			m_bCalendarPopup = ar.toBoolean();
			m_bDateValid = ar.toBoolean();
			m_bFocusVisible = ar.toBoolean();
			m_bUseDefaultDate = ar.toBoolean();
			m_bDateTimeValue = ar.toBoolean();
			// Each bound keeps its current value when its stored string is shorter than 8.
			m_calMinDate = toCalendar(ar.toStringX(), m_calMinDate);
			m_calMaxDate = toCalendar(ar.toStringX(), m_calMaxDate);
		}
	}

	private static GregorianCalendar toCalendar(String strDate, GregorianCalendar calDefault)
	{
		// Fewer than 8 characters keeps the default, so an empty string keeps it. Only the first 8
		// characters are used, and non-digits there throw NumberFormatException.
		if (strDate.length() < 8)
			return calDefault;
		// Characters 4-5 are the month and lose 1 for GregorianCalendar, so "12" becomes index 11.
		return new GregorianCalendar(Integer.parseInt(strDate.substring(0, 4)),
				Integer.parseInt(strDate.substring(4, 6)) - 1, Integer.parseInt(strDate.substring(6, 8)));
	}

	/**
	 * Returns the kind 0, 1 or 2, not a flag.
	 */
	public int isDateAtom()							{	return m_nDateKind;			}
	public int getDateRepeat()						{	return m_nDateRepeat;		}
	public String getDateFormat()					{	return m_strDateFormat;		}
	public void setDateFormat(String strFormat)		{	m_strDateFormat = strFormat;	}
	public String getTimeFormat()					{	return m_strTimeFormat;		}
	public int getFormatIndex()						{	return m_nFormatIndex;		}
	public int getYearKind()						{	return m_nYearKind;			}
	public int getAlign()							{	return m_nAlign;			}
	public String getHeader()						{	return m_strHeader;			}
	public String getHelper()						{	return m_strHelper;			}
	public int getIconImageAlign()					{	return m_nIconImageAlign;	}
	public int getIconImageMargin()					{	return m_nIconImageMargin;	}
	public boolean getIsCalendarPopup()				{	return m_bCalendarPopup;	}
	public boolean getIsDateValid()					{	return m_bDateValid;		}
	public void setDateValid(boolean bValid)		{	m_bDateValid = bValid;		}
	public boolean getIsFocusVisible()				{	return m_bFocusVisible;		}
	public boolean getUseDefaultDate()				{	return m_bUseDefaultDate;	}
	public void setUseDefaultDate(boolean bUse)		{	m_bUseDefaultDate = bUse;	}
	public boolean isDateTimeValue()				{	return m_bDateTimeValue;	}
	public GregorianCalendar getMinDate()			{	return m_calMinDate;		}
	public void setminDate(GregorianCalendar cal)	{	m_calMinDate = cal;			}
	public GregorianCalendar getMaxDate()			{	return m_calMaxDate;		}
	public void setmaxDate(GregorianCalendar cal)	{	m_calMaxDate = cal;			}

	/** True when the DB field is a datetime column. */
	public boolean isDateTimeField()				{	return m_nFieldType == 5;	}

	/** The display template of a date and time: the date format, a blank, the time format. */
	public String getFormatedDateTime()
	{
		// With the defaults this gives "YYYY-MM-DD H:m:s".
		return m_strDateFormat + " " + m_strTimeFormat;
	}
}
