package com.bralador.pqbos.topatom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * Attribute of a month calendar (CalendarAtom): the month it opens on, the first day of the week,
 * the fonts and alignment of the title, weekday and day grids, the day borders.
 */
public class CalendarAttrib extends LookAttrib
{
	private int			m_nDisplayStartDateType = 0;		// 0 the current month, else m_strStartDate
	private String		m_strStartDate = "";				// "yyyyMM"
	private int			m_nDisplayDayWeekType = 0;			// 1 the week starts on Monday
	private int			m_nDateTimeGridFontKey = 0;
	private int			m_nDateTimeGridContentAlign = 0;
	private int			m_nDayWeekGridFontKey = 0;
	private int			m_nDayWeekGridContentAlign = 0;
	private int			m_nDayGridContentAlign = 0;
	private boolean		m_bDisplayDayBorderThickness = false;
	private int			m_nDayBorderBrushColor = 0xFFC0C0C0;

	/**
	 * LookAttrib fields, then displayStartDateType (int), startDate (string), displayDayWeekType,
	 * dateTimeGridFontKey, dateTimeGridContentAlign, dayWeekGridFontKey, dayWeekGridContentAlign,
	 * dayGridContentAlign (ints), displayDayBorderThickness (boolean), dayBorderBrushColor (int
	 * ARGB)
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);
		// Read only when loading; otherwise the defaults above stay.
		if (!ar.isStored())
		{
			// The ten values follow the LookAttrib fields in this order; adding or moving one
			// shifts every later read.
			m_nDisplayStartDateType = ar.toInt();
			m_strStartDate = ar.toStringX();
			m_nDisplayDayWeekType = ar.toInt();
			m_nDateTimeGridFontKey = ar.toInt();
			m_nDateTimeGridContentAlign = ar.toInt();
			m_nDayWeekGridFontKey = ar.toInt();
			m_nDayWeekGridContentAlign = ar.toInt();
			m_nDayGridContentAlign = ar.toInt();
			m_bDisplayDayBorderThickness = ar.toBoolean();
			// An int holding ARGB. CalendarAdapter draws it only when displayDayBorderThickness is
			// set.
			m_nDayBorderBrushColor = ar.toInt();
		}
	}

	public int getnDisplayStartDateType()		{	return m_nDisplayStartDateType;		}
	public String getstrStartDate()				{	return m_strStartDate;				}
	public int getDisplayDayWeekType()			{	return m_nDisplayDayWeekType;		}
	public int getDateTimeGridFontKey()			{	return m_nDateTimeGridFontKey;		}
	public int getDateTimeGridContentAlign()	{	return m_nDateTimeGridContentAlign;	}
	public int getDayWeekGridFontKey()			{	return m_nDayWeekGridFontKey;		}
	public int getDayWeekGridContentAlign()		{	return m_nDayWeekGridContentAlign;	}
	public int getDayGridContentAlign()			{	return m_nDayGridContentAlign;		}
	public boolean isDisplayDayBorderThickness()	{	return m_bDisplayDayBorderThickness;	}
	public int getDayBorderBrushColor()			{	return m_nDayBorderBrushColor;		}
}
