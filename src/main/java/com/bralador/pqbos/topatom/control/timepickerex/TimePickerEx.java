/*
 * Keeps the time in four NumberPicker wheels and converts between a 0-23 hour and the wheels'
 * display on every read and write. The hour wheel's range and the AM/PM wheel's visibility follow
 * m_b24Hour. setIs24HourView reads the time before switching mode and writes it back afterwards,
 * so the time survives the switch.
 */
package com.bralador.pqbos.topatom.control.timepickerex;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * A time picker with seconds: wheels for the hour, the minute and the second, the hour either
 * 0-23 or 1-12 with a morning/afternoon wheel.
 */
public class TimePickerEx extends LinearLayout {

	/** Receives the time chosen with a TimePickerEx. */
	public interface OnTimeChangedListener {
		void onTimeChanged(TimePickerEx view, int hourOfDay, int minute, int second);
	}

	private final NumberPicker	m_wndHour;
	private final NumberPicker	m_wndMinute;
	private final NumberPicker	m_wndSecond;
	private final NumberPicker	m_wndAmPm;
	/**
	 * getHour and setTime read this flag to choose their conversion.
	 */
	private boolean				m_b24Hour		= true;

	public TimePickerEx(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// Added first so it sits left of the hour in the row; its values 0 and 1 display as AM and
		// PM.
		m_wndAmPm = addWheel(context, 0, 1);
		m_wndAmPm.setDisplayedValues(new String[] { "AM", "PM" });
		m_wndHour = addWheel(context, 0, 23);
		m_wndMinute = addWheel(context, 0, 59);
		m_wndSecond = addWheel(context, 0, 59);
		setIs24HourView(true);
	}

	private NumberPicker addWheel(Context context, int nMin, int nMax) {
		NumberPicker wndWheel = new NumberPicker(context);
		wndWheel.setMinValue(nMin);
		wndWheel.setMaxValue(nMax);
		wndWheel.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int nValue) {
				// Two digits, so 7 shows as 07.
				return String.format("%02d", nValue);
			}
		});
		addView(wndWheel);
		return wndWheel;
	}

	public void setIs24HourView(boolean b24Hour) {
		// Read before m_b24Hour changes, so the hour is decoded under the old mode.
		int nHour = getHour();
		m_b24Hour = b24Hour;
		m_wndAmPm.setVisibility(b24Hour ? GONE : VISIBLE);
		m_wndHour.setMinValue(b24Hour ? 0 : 1);
		m_wndHour.setMaxValue(b24Hour ? 23 : 12);
		setTime(nHour, getMinute(), getSecond());
	}

	public void setTime(int nHour, int nMinute, int nSecond) {
		if (m_b24Hour) {
			m_wndHour.setValue(nHour);
		}
		else {
			m_wndAmPm.setValue(nHour >= 12 ? 1 : 0);
			// 0 and 12 both show as 12. For example, hour 13 gives PM 1, and hour 0 gives AM 12.
			m_wndHour.setValue(nHour % 12 == 0 ? 12 : nHour % 12);
		}
		m_wndMinute.setValue(nMinute);
		m_wndSecond.setValue(nSecond);
	}

	/** The hour, 0-23. */
	public int getHour() {
		if (m_b24Hour)
			return m_wndHour.getValue();
		// The inverse of setTime: 12 % 12 is 0, so 12 AM gives 0 and 12 PM gives 12; 3 PM gives
		// 15.
		return m_wndHour.getValue() % 12 + (m_wndAmPm.getValue() == 1 ? 12 : 0);
	}

	public int getMinute() {
		return m_wndMinute.getValue();
	}

	public int getSecond() {
		return m_wndSecond.getValue();
	}
}
