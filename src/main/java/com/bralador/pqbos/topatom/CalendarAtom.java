package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.control.CalendarofAtom;

/**
 * A month calendar with schedules. When a month is shown, the script gets the load-start event
 * (78) with the year and month to put its schedules on the calendar, then the load-end event (79).
 */
public class CalendarAtom extends Land
{
	protected CalendarofAtom	m_wndCalendar;

	@Override
	protected View createControl(Context ctx)
	{
		mContext = ctx;
		m_wndCalendar = new CalendarofAtom(ctx, this);
		m_wndCalendar.initLayout();
		m_wndCalendar.setEventListener();
		return m_wndCalendar;
	}

	/** Lets the script load the schedules of a month (1 to 12). */
	public void loadSchedule(int nYear, int nMonth)
	{
		String[] arArgs = { String.valueOf(nYear), String.valueOf(nMonth) };
		// Event 78 and then 79 get the same year and month. Each after-action runs only when its
		// action does not return -1.
		if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 78, arArgs, true))
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 78, arArgs);
		if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 79, arArgs, true))
			m_objDoc.executeScriptAfterAction(m_nScrIndex, 79, arArgs);
	}

	/** A swipe: 1 shows the next month, -1 the month before, as the arrows do. */
	public void setSliding(int nDirection)
	{
		// Zero and any negative direction go to the month before.
		if (0 < nDirection)
			m_wndCalendar.setNextMonth();
		else
			m_wndCalendar.setPreviousMonth();
		m_wndCalendar.refreshCalendar();
	}

	@Override
	public String getValue()
	{
		return m_wndCalendar != null ? m_wndCalendar.getValue() : m_strValue;
	}

	@Override
	public void setValue(String strValue)
	{
		// The value is kept even without a control, so getValue returns it until the control
		// exists.
		m_strValue = strValue;
		if (m_wndCalendar != null)
			m_wndCalendar.setValue(strValue);
	}
}
