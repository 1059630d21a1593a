package com.bralador.pqbos.topatom.extra;

import android.content.Context;
import android.graphics.Color;
import android.icu.util.ChineseCalendar;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.topatom.CalendarAtom;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * The public holidays of a month for the calendar atom: the fixed solar ones and those fixed on
 * the lunar calendar (new year, Buddha's birthday, the harvest festival), as schedules.
 */
public class HolidayManager
{
	/**
	 * Months run 1 to 12. GetData passes month - 1 to GregorianCalendar, whose months count from
	 * 0.
	 */
	private static final int[][] s_arSolar = {		// month, day, name
		{ 1, 1, R.string.calendar_holiday_newyear },
		{ 3, 1, R.string.calendar_holiday_independence },
		{ 5, 5, R.string.calendar_holiday_children },
		{ 6, 6, R.string.calendar_holiday_memorial },
		{ 8, 15, R.string.calendar_holiday_liberation },
		{ 10, 3, R.string.calendar_holiday_foundation },
		{ 10, 9, R.string.calendar_holiday_hangul },
		{ 12, 25, R.string.calendar_holiday_christmas } };

	/**
	 * The third value is the number of days added on each side: 1 gives three days, from the day
	 * before to the day after; 0 gives the day alone.
	 */
	private static final int[][] s_arLunar = {		// lunar month, day, days before and after, name
		{ 1, 1, 1, R.string.calendar_holiday_lunarnewyear },
		{ 4, 8, 0, R.string.calendar_holiday_buddha },
		{ 8, 15, 1, R.string.calendar_holiday_chuseok } };

	private Context		m_objContext;

	public HolidayManager(CalendarAtom pAtom)
	{
		m_objContext = pAtom.getActivityContext();
	}

	/** The holidays that fall in the month (1 to 12) of the year. */
	public ArrayList<CalendarScheduleData> GetData(int nYear, int nMonth)
	{
		ArrayList<CalendarScheduleData> alHoliday = new ArrayList<CalendarScheduleData>();

		for (int[] arDay : s_arSolar)
		{
			// A solar holiday lies wholly in its own month and lasts one day.
			if (arDay[0] == nMonth)
				alHoliday.add(makeHoliday(new GregorianCalendar(nYear, nMonth - 1, arDay[1]), 0, arDay[2]));
		}

		for (int[] arDay : s_arLunar)
		{
			// The lunar date is taken in the lunar year that starts in nYear.
			GregorianCalendar calDay = lunarToSolar(nYear, arDay[0], arDay[1]);
			GregorianCalendar calFirst = (GregorianCalendar) calDay.clone();
			calFirst.add(Calendar.DAY_OF_MONTH, -arDay[2]);
			GregorianCalendar calLast = (GregorianCalendar) calDay.clone();
			calLast.add(Calendar.DAY_OF_MONTH, arDay[2]);
			// Kept when its first or its last day falls in the month, so a span across a month end
			// shows in both months.
			if (calFirst.get(Calendar.MONTH) + 1 == nMonth || calLast.get(Calendar.MONTH) + 1 == nMonth)
				alHoliday.add(makeHoliday(calFirst, 2 * arDay[2], arDay[3]));
		}
		return alHoliday;
	}

	private CalendarScheduleData makeHoliday(GregorianCalendar calStart, int nDays, int nNameId)
	{
		// A clone, so the caller's calendar is not moved.
		GregorianCalendar calEnd = (GregorianCalendar) calStart.clone();
		calEnd.add(Calendar.DAY_OF_MONTH, nDays);

		CalendarScheduleData objData = new CalendarScheduleData();
		objData.setStartDate(toText(calStart));
		objData.setEndDate(toText(calEnd));
		objData.setCalTitle(m_objContext.getString(nNameId));
		objData.setCalForeground(Color.RED);
		objData.setCalBackground(Color.TRANSPARENT);
		objData.setHoliday(true);
		return objData;
	}

	private static String toText(Calendar cal)
	{
		// Locale.ROOT keeps ASCII digits whatever the device locale; zero padding gives e.g. month
		// 3, day 1 as "-03-01".
		return String.format(Locale.ROOT, "%04d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
	}

	/** The solar date of a lunar date of the lunar year that starts in nYear. */
	private static GregorianCalendar lunarToSolar(int nYear, int nMonth, int nDay)
	{
		ChineseCalendar calLunar = new ChineseCalendar();
		// Clearing drops the current time, so only the fields set below make up the date.
		calLunar.clear();
		calLunar.set(ChineseCalendar.EXTENDED_YEAR, nYear + 2637);	// the lunar era starts 2637 years before
		calLunar.set(ChineseCalendar.MONTH, nMonth - 1);
		// 0 picks the regular month where a leap month shares its number.
		calLunar.set(ChineseCalendar.IS_LEAP_MONTH, 0);
		calLunar.set(ChineseCalendar.DAY_OF_MONTH, nDay);

		GregorianCalendar calSolar = new GregorianCalendar();
		calSolar.clear();
		calSolar.setTimeInMillis(calLunar.getTimeInMillis());
		// A fresh date-only calendar, so later day arithmetic and month checks work on whole days.
		return new GregorianCalendar(calSolar.get(Calendar.YEAR), calSolar.get(Calendar.MONTH), calSolar.get(Calendar.DAY_OF_MONTH));
	}
}
