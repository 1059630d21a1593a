package com.bralador.lib.library;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as texts and by day.
 */
public class DateLib {

	/** The date a text gives in a format; null when it does not read. */
	public static Date getStringToDate(String strDate, String strFormat) {
		try {
			// SimpleDateFormat is not thread-safe, so each call makes its own; Locale.US keeps
			// month and day names English on any device.
			return new SimpleDateFormat(strFormat, Locale.US).parse(strDate);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String getDateFormatString(Date objDate, String strFormat) {
		return new SimpleDateFormat(strFormat, Locale.US).format(objDate);
	}

	/** True when the day of the first date comes before the day of the second. */
	public static boolean isBeforeDay(Date objDate, Date objOther) {
		return dayOf(objDate) < dayOf(objOther);
	}

	private static long dayOf(Date objDate) {
		Calendar objCalendar = Calendar.getInstance();
		objCalendar.setTime(objDate);
		// MONTH counts from 0, hence +1. Example: 5 March 2024 gives 20240305, so the time of day
		// and time zone shifts beyond the default are ignored.
		return objCalendar.get(Calendar.YEAR) * 10000L + (objCalendar.get(Calendar.MONTH) + 1) * 100L + objCalendar.get(Calendar.DAY_OF_MONTH);
	}
}
