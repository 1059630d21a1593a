/*
 * Holds the values for one of three pickers, fixed by the constructor used, and builds the dialog
 * only in showDialog. Date mode uses a platform DatePickerDialog that reports through
 * OnDateSetListener. Date-time mode stacks a DatePicker over a 24-hour TimePicker; their listeners
 * fire on each change, and OK only closes. Time mode uses a TimePickerEx and reports hour, minute
 * and second once, when OK is pressed. setTitle and setFormatIndex must come before showDialog.
 */
package com.bralador.pqbos.topatom.control;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.topatom.control.timepickerex.TimePickerEx;

/**
 * The picker a date atom opens: a date (as a calendar or as wheels), a date and time whose
 * pickers report each change, or a time with seconds reported when confirmed.
 */
public class DatePickerDialogEx {

	private static final int	MODE_DATE		= 0;
	private static final int	MODE_DATE_TIME	= 1;
	private static final int	MODE_TIME		= 2;

	private final int			m_nMode;
	private final Context		m_objContext;
	/**
	 * Month counts from 0, as the platform pickers expect.
	 */
	private int					m_nYear, m_nMonth, m_nDay, m_nHour, m_nMinute, m_nSecond;
	private boolean				m_bCalendar		= false;
	/**
	 * Stays "" in date mode unless setTitle is called.
	 */
	private String				m_strTitle		= "";
	private int					m_nFormatIndex	= 0;
	private DatePickerDialog.OnDateSetListener		m_objDateSet		= null;
	private DatePicker.OnDateChangedListener		m_objDateChanged	= null;
	private TimePicker.OnTimeChangedListener		m_objTimeChanged	= null;
	private TimePickerEx.OnTimeChangedListener		m_objTimeExChanged	= null;

	/** A date; bCalendar shows a month calendar, otherwise wheels. nMonth counts from 0. */
	public DatePickerDialogEx(Context context, DatePickerDialog.OnDateSetListener objListener, int nYear, int nMonth, int nDay, boolean bCalendar) {
		m_nMode = MODE_DATE;
		m_objContext = context;
		m_objDateSet = objListener;
		m_nYear = nYear;
		m_nMonth = nMonth;
		m_nDay = nDay;
		m_bCalendar = bCalendar;
	}

	/** A date and a time, titled with the atom's name until setTitle. */
	public DatePickerDialogEx(Context context, DatePicker.OnDateChangedListener objDateListener, TimePicker.OnTimeChangedListener objTimeListener,
			String strVarName, int nYear, int nMonth, int nDay, int nHour, int nMinute, int nSecond) {
		m_nMode = MODE_DATE_TIME;
		m_objContext = context;
		m_objDateChanged = objDateListener;
		m_objTimeChanged = objTimeListener;
		m_strTitle = strVarName;
		m_nYear = nYear;
		m_nMonth = nMonth;
		m_nDay = nDay;
		m_nHour = nHour;
		m_nMinute = nMinute;
		m_nSecond = nSecond;
	}

	/** A time with seconds. */
	public DatePickerDialogEx(Context context, TimePickerEx.OnTimeChangedListener objListener, int nHour, int nMinute, int nSecond) {
		m_nMode = MODE_TIME;
		m_objContext = context;
		m_objTimeExChanged = objListener;
		m_nHour = nHour;
		m_nMinute = nMinute;
		m_nSecond = nSecond;
	}

	public void setTitle(String strTitle) {
		m_strTitle = strTitle;
	}

	/** The atom's time format: format 1 shows the hour with morning/afternoon, others 0-23. */
	public void setFormatIndex(int nFormatIndex) {
		m_nFormatIndex = nFormatIndex;
	}

	/** Shows the picker on the activity, or on ctx when there is none. */
	public void showDialog(Context ctx, Context objActivityCtx) {
		// The activity context is tried first, then ctx, then the constructor's context.
		Context objHost = objActivityCtx != null ? objActivityCtx : (ctx != null ? ctx : m_objContext);
		if (m_nMode == MODE_DATE) {
			// The holo light theme shows wheels instead of the month calendar.
			DatePickerDialog objDialog = m_bCalendar
					? new DatePickerDialog(objHost, m_objDateSet, m_nYear, m_nMonth, m_nDay)
					: new DatePickerDialog(objHost, AlertDialog.THEME_HOLO_LIGHT, m_objDateSet, m_nYear, m_nMonth, m_nDay);
			objDialog.setTitle(m_strTitle);
			objDialog.show();
			return;
		}

		AlertDialog.Builder objBuilder = new AlertDialog.Builder(objHost).setTitle(m_strTitle);
		if (m_nMode == MODE_DATE_TIME) {
			LinearLayout wndLayout = new LinearLayout(objHost);
			wndLayout.setOrientation(LinearLayout.VERTICAL);
			DatePicker wndDate = new DatePicker(objHost);
			// init sets the start date and the listener that reports each change.
			wndDate.init(m_nYear, m_nMonth, m_nDay, m_objDateChanged);
			TimePicker wndTime = new TimePicker(objHost);
			// Date-time mode always shows 0-23 hours, whatever the format index.
			wndTime.setIs24HourView(true);
			wndTime.setHour(m_nHour);
			wndTime.setMinute(m_nMinute);
			wndTime.setOnTimeChangedListener(m_objTimeChanged);
			wndLayout.addView(wndDate);
			wndLayout.addView(wndTime);
			// The OK button has no listener, since the pickers have already reported every change.
			objBuilder.setView(wndLayout).setPositiveButton(R.string.p5_ok, null);
		}
		else {
			final TimePickerEx wndTime = new TimePickerEx(objHost);
			// Only format 1 gives the 12-hour view; e.g. format 0 or 2 shows 0-23.
			wndTime.setIs24HourView(m_nFormatIndex != 1);
			wndTime.setTime(m_nHour, m_nMinute, m_nSecond);
			objBuilder.setView(wndTime)
					.setNegativeButton(R.string.p5_cancel, null)
					.setPositiveButton(R.string.p5_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int nWhich) {
							// Runs only on OK; Cancel reports nothing.
							m_objTimeExChanged.onTimeChanged(wndTime, wndTime.getHour(), wndTime.getMinute(), wndTime.getSecond());
						}
					});
		}
		objBuilder.show();
	}
}
