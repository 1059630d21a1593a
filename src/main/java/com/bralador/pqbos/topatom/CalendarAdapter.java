/*
 * Builds the day cells of a month grid for a GridView adapter. refreshDays turns the month held in
 * m_objMonth into whole weeks of "yyyy-MM-dd" strings in the static dayString, which getCount,
 * getItem and getView read. It must run again whenever that month changes, before the grid asks
 * for views. getView makes a fresh cell for each position, colours the day by its column and
 * month, and paints the background from the calendar view's run mode map for that date.
 * setSelected keeps one cell marked at a time.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.CalendarofAtom;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * The day cells of a month calendar: whole weeks from the one holding the 1st to the one holding
 * the last day, each cell a frame whose first child is the day number. dayString holds the date
 * of every cell, "yyyy-MM-dd", for the month shown last.
 */
public class CalendarAdapter extends BaseAdapter {

	/**
	 * Static, so every adapter shares one list and the one that refreshed last wins; refreshDays
	 * replaces the list rather than clearing it.
	 */
	public static ArrayList<String>	dayString	= new ArrayList<String>();

	private final Context			m_objContext;
	private final GregorianCalendar	m_objMonth;
	private final GridView			m_wndGrid;
	private final CalendarAttrib	m_objAttrib;
	private final CalendarofAtom	m_wndCalendar;
	private View					m_wndSelected	= null;

	public CalendarAdapter(Context context, GregorianCalendar objMonth, GridView wndGrid, CalendarAttrib objAttrib, CalendarofAtom wndCalendar) {
		m_objContext = context;
		m_objMonth = objMonth;
		m_wndGrid = wndGrid;
		m_objAttrib = objAttrib;
		m_wndCalendar = wndCalendar;
		// Filled here so that getCount already has the cells when the grid first asks.
		refreshDays();
	}

	/** Fills dayString for the month the calendar shows now; the week starts on Monday for type 1. */
	public void refreshDays() {
		dayString = new ArrayList<String>();
		// The cells are built again for the new month, so the view selected before no longer
		// applies.
		m_wndSelected = null;
		// A copy, so stepping back to the first cell leaves the shown month unchanged.
		Calendar objDay = (Calendar) m_objMonth.clone();
		objDay.set(Calendar.DAY_OF_MONTH, 1);
		int nFirstWeekDay = m_objAttrib.getDisplayDayWeekType() == 1 ? Calendar.MONDAY : Calendar.SUNDAY;
		// Cells of the former month before the 1st; the +7 keeps the difference non-negative. A
		// month starting on a Wednesday (4) gives 3 for a Sunday week and (4-2+7)%7 = 2 for a
		// Monday week.
		int nLead = (objDay.get(Calendar.DAY_OF_WEEK) - nFirstWeekDay + 7) % 7;
		int nDays = objDay.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Rounds up to whole weeks: 3 leading cells + 31 days = 34, and (34+6)/7*7 = 35 cells.
		int nCells = (nLead + nDays + 6) / 7 * 7;
		objDay.add(Calendar.DATE, -nLead);
		SimpleDateFormat objFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
		for (int i = 0; i < nCells; i++) {
			dayString.add(objFormat.format(objDay.getTime()));
			objDay.add(Calendar.DATE, 1);
		}
	}

	@Override
	public int getCount() {
		return dayString.size();
	}

	@Override
	public Object getItem(int nPosition) {
		return dayString.get(nPosition);
	}

	@Override
	public long getItemId(int nPosition) {
		return nPosition;
	}

	/** Marks the tapped cell as the selected one. */
	public void setSelected(View wndCell) {
		// Unmarks the cell selected before, so only one cell stays selected.
		if (m_wndSelected != null)
			m_wndSelected.setSelected(false);
		m_wndSelected = wndCell;
		wndCell.setSelected(true);
	}

	@Override
	public View getView(int nPosition, View objConvert, ViewGroup objParent) {
		String strDate = dayString.get(nPosition);
		RelativeLayout wndCell = new RelativeLayout(m_objContext);
		// Splits the grid's height among the weeks; before the grid is laid out its height is 0
		// and a fixed scaled height is used.
		int nRows = Math.max(1, dayString.size() / 7);
		int nHeight = m_wndGrid.getHeight() > 0 ? m_wndGrid.getHeight() / nRows : (int) (40 * GraphicLib.s_fScaleY);
		wndCell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, nHeight));

		TextView wndDay = new TextView(m_objContext);
		// Parsing drops the leading zero of the day, so "07" is shown as 7.
		wndDay.setText(String.valueOf(Integer.parseInt(strDate.substring(8))));
		ObjectFont objFont = m_objAttrib.getFont(m_objAttrib.getFontKey());
		if (objFont != null)
			GraphicLib.setFontStyle(wndDay, objFont);
		int nColumn = nPosition % 7;
		// Column positions shift with the first weekday: in a Monday week Sunday is the last
		// column.
		int nSunday = m_objAttrib.getDisplayDayWeekType() == 1 ? 6 : 0;
		int nSaturday = m_objAttrib.getDisplayDayWeekType() == 1 ? 5 : 6;
		// Calendar months count from 0 and the date string from 1; cells of the adjacent months
		// are greyed.
		boolean bThisMonth = Integer.parseInt(strDate.substring(5, 7)) == m_objMonth.get(Calendar.MONTH) + 1;
		if (!bThisMonth)
			wndDay.setTextColor(Color.LTGRAY);
		else if (nColumn == nSunday)
			wndDay.setTextColor(Color.RED);
		else if (nColumn == nSaturday)
			wndDay.setTextColor(Color.BLUE);
		int nPadding = (int) (3 * GraphicLib.s_fScale);
		wndDay.setPadding(nPadding, nPadding, nPadding, 0);
		RelativeLayout.LayoutParams objParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		objParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// 16 and 64 put the number at the start or end of the cell; any other value centres it.
		switch (m_objAttrib.getDayGridContentAlign()) {
			case 16:	objParams.addRule(RelativeLayout.ALIGN_PARENT_START);	break;
			case 64:	objParams.addRule(RelativeLayout.ALIGN_PARENT_END);		break;
			default:	objParams.addRule(RelativeLayout.CENTER_HORIZONTAL);	break;
		}
		wndCell.addView(wndDay, objParams);

		// a day with a run mode entry takes its colour (entry 1) as background
		GradientDrawable objBack = new GradientDrawable();
		ArrayList<Integer> alFlag = m_wndCalendar.getRunModeFlagMap().get(strDate);
		objBack.setColor(alFlag != null && alFlag.size() > 1 ? alFlag.get(1) : Color.TRANSPARENT);
		objBack.setStroke(1, m_objAttrib.isDisplayDayBorderThickness() ? m_objAttrib.getDayBorderBrushColor() : 0);
		wndCell.setBackground(objBack);
		return wndCell;
	}
}
