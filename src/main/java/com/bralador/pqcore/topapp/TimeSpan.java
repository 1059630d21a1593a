package com.bralador.pqcore.topapp;

/**
 * A length of time, in days, hours, minutes and seconds (a script value of type 11).
 */
public class TimeSpan {

	private long	m_lMillis;

	public TimeSpan(int nDays, int nHours, int nMinutes, int nSeconds) {
		// The first product is long, so a span of many days cannot overflow int; e.g. 1 day 2 h 3
		// min 4 s gives 93784000 ms.
		m_lMillis = (((nDays * 24L + nHours) * 60L + nMinutes) * 60L + nSeconds) * 1000L;
	}

	public long toHours()		{	return m_lMillis / 3600000L;	}
	public long toMinutes()		{	return m_lMillis / 60000L;		}
	public long toSeconds()		{	return m_lMillis / 1000L;		}
	public long toMillis()		{	return m_lMillis;				}

	/** The span as HHmmss, the hours running past 24 where the span is longer than a day. */
	@Override
	public String toString() {
		long lSeconds = toSeconds();
		// E.g. 26 h 3 min 4 s (93784 s) prints "260304"; a span over 99 hours takes more than two
		// hour digits.
		return String.format("%02d%02d%02d", lSeconds / 3600, lSeconds / 60 % 60, lSeconds % 60);
	}
}
