package com.bralador.pqbos.topatom.extra;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;

import java.util.ArrayList;

/**
 * A bar of a calendar schedule over its day cells: the schedule's title in its colours. As a
 * "+n" marker it stands for several schedules of one day, kept in getPdatas.
 */
public class CalendarTextView extends TextView {

	/**
	 * Starts with the constructor's schedule. getPdatas hands back this same list, so further
	 * schedules of a "+n" marker are added to it.
	 */
	private final ArrayList<CalendarScheduleData>	m_alPdatas	= new ArrayList<CalendarScheduleData>();

	public CalendarTextView(Context context, CalendarScheduleData objData) {
		super(context);
		m_alPdatas.add(objData);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.END);
		// Raw pixels scaled by GraphicLib.s_fScale; e.g. a scale of 2 gives 20 px text and 4 px
		// side padding.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, 10 * GraphicLib.s_fScale);
		int nPadding = (int) (2 * GraphicLib.s_fScale);
		setPadding(nPadding, 0, nPadding, 0);
		// Text and colours come from the first schedule; initStyletoList overrides the colours for
		// a marker.
		setText(objData.getCalTitle());
		setTextColor(objData.getCalForeground());
		setBackgroundColor(objData.getCalBackground());
	}

	/** The schedules this view stands for. */
	public ArrayList<CalendarScheduleData> getPdatas() {
		return m_alPdatas;
	}

	/** The look of a "+n" marker. */
	public void initStyletoList() {
		setBackgroundColor(Color.TRANSPARENT);
		setTextColor(Color.DKGRAY);
		setGravity(Gravity.END);
	}
}
