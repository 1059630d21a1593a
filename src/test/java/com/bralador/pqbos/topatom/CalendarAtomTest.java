/*
 * Checks a calendar atom through its script functions. As the expected strings show, 1_79 gets the
 * year and month of each month loaded and 1_53 gets a picked day as a yyyymmdd number. The tests
 * drive the view through its next button, a tap on the day grid and setSliding. They read the
 * accumulated result back through an ordinary function. The static CalendarAdapter.dayString is
 * used to find a date's grid position, so it reflects the month last shown.
 */
package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.topatom.control.CalendarofAtom;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CalendarAtomTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	@Test
	public void theCalendarLoadsEachMonthItShowsAndReportsAPickedDay() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block loaded = w.function("1_79", "strYear", "strMonth");
		loaded.let("strShown", loaded.op("&", loaded.var("strShown"), loaded.var("strYear"), loaded.str("/"), loaded.var("strMonth"), loaded.str(" ")));
		ScriptWriter.Block picked = w.function("1_53", "nDay");
		picked.let("strShown", picked.op("&", picked.var("strShown"), picked.str("picked "), picked.var("nDay"), picked.str(" ")));
		ScriptWriter.Block shown = w.function("Shown");
		shown.ret(shown.var("strShown"));
		// The calendar starts at 202403, so its first load appends 2024/3 before any click.
		MapModelActivity act = MapModelActivityTest.open(AtomForms.calendar(new FormWriter(360, 640, 0xFFFFFFFF), "cal", 1, 10, 60, 340, 300, "202403", 0)
				.script(w::writeTo).writeTo(m_objFolder.newFile("CAL.QPM")));
		CalendarAtom cal = (CalendarAtom) act.getDocument().getAtomByVarName("cal");
		CalendarofAtom wndCal = (CalendarofAtom) cal.getAtomView();

		wndCal.findViewById(R.id.next).performClick();
		RobolectricHost.runMainLooper(100);
		GridView wndDays = wndCal.findViewById(R.id.gridview);
		// dayString holds the grid's dates as yyyy-MM-dd text, so a date's index is also its cell
		// position.
		int nPos = CalendarAdapter.dayString.indexOf("2024-04-15");
		wndDays.performItemClick(wndDays.getChildAt(nPos), nPos, nPos);
		cal.setSliding(1);
		RobolectricHost.runMainLooper(100);

		CVariantX ret = new CVariantX();
		act.getDocument().CallFunction("Shown", null, ret);
		// Trace: open March, next to April, pick the 15th, slide one month to May; each step
		// appends in that order.
		assertEquals("2024/3 2024/4 picked 20240415 2024/5 ", ret.toStringX());
		assertEquals("2024 May", ((TextView) wndCal.findViewById(androidx.media.R.id.title)).getText().toString());
	}

	@Test
	public void weeksStartOnMondayAndATapOnTheMonthBeforeTurnsBackToIt() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block picked = w.function("1_53", "nDay");
		picked.let("nPicked", picked.var("nDay"));
		ScriptWriter.Block read = w.function("Picked");
		read.ret(read.var("nPicked"));
		// The last argument is 1 here and 0 in the first test, and the Monday 2024-02-26 in cell 0
		// shows that weeks now start on Monday.
		MapModelActivity act = MapModelActivityTest.open(AtomForms.calendar(new FormWriter(360, 640, 0xFFFFFFFF), "cal", 1, 10, 60, 340, 300, "202403", 1)
				.script(w::writeTo).writeTo(m_objFolder.newFile("CAL.QPM")));
		CalendarofAtom wndCal = (CalendarofAtom) act.getDocument().getAtomByVarName("cal").getAtomView();
		GridView wndDays = wndCal.findViewById(R.id.gridview);

		assertEquals("2024-02-26", CalendarAdapter.dayString.get(0));
		// Cell 0 is a February day shown before March, so tapping it reports that day and also
		// turns the calendar back to February, whose grid then begins on Monday 2024-01-29.
		wndDays.performItemClick(wndDays.getChildAt(0), 0, 0);
		RobolectricHost.runMainLooper(100);

		CVariantX ret = new CVariantX();
		act.getDocument().CallFunction("Picked", null, ret);
		assertEquals(20240226, ret.toInt());
		assertEquals(Calendar.FEBRUARY, wndCal.month.get(Calendar.MONTH));
		assertEquals("2024-01-29", CalendarAdapter.dayString.get(0));
	}
}
