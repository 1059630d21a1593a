/*
 * Tests the digital clock atom in three kinds, as the tests use them: 0 a clock, 1 a stopwatch and
 * 2 a timer. Scripts drive the atom through form actions and property sets, and the main looper is
 * run for set spans of time. shown reads the text of the first child of the atom's view. The
 * asserts compare that text, values read back by script, and whether the end handler ran or a
 * toast appeared.
 */
package com.bralador.pqbos.topsmartatom;

import static com.bralador.pqbos.script.ScriptWriter.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;
import android.widget.TextView;

import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SmartClockAtomTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	private LightJDoc open(int nKind, double dTimer, double dStopWatch, ScriptWriter w) throws Exception {
		return MapModelActivityTest.open(new FormWriter(360, 640, 0xFFFFFFFF)
				.atom(DigitalClockAtom.class, DigitalClockAttrib.class, "clk", 1, 20, 20, 300, 60, ar -> {
					FormWriter.writeLand(ar, 0xFFFFFFFF);
					// After the kind and a flag come the timer length in seconds (3 shows
					// "00:00:03") and the stopwatch limit in seconds (5 stops the display at
					// "00:05.00").
					ar.writeVersion("__DigitalClockAttrib", 1).writeInt(nKind).writeBoolean(false).writeDouble(dTimer).writeDouble(dStopWatch);
				}, null)
				.square("lblEnd", 2, 20, 100, 300, 40, "")
				.script(w::writeTo).writeTo(m_objFolder.newFile("CLOCK.QPM"))).getDocument();
	}

	private static String shown(LightJDoc doc) {
		return ((TextView) ((ViewGroup) doc.getAtomByVarName("clk").getAtomView()).getChildAt(0)).getText().toString();
	}

	@Test
	public void aTimerStartedByScriptCountsDownAndFiresItsEnd() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block start = w.function("Start");
		// The test expects action 231 to start the countdown.
		start.run(start.action("FORM", "clk", 231));
		ScriptWriter.Block read = w.function("Read");
		// After 1.5 s of a 3-second timer, property 203 read with 1037 gives "2", the same
		// whole-second figure the display shows.
		read.ret(read.action("FORM", "clk", 203, read.num(1037)));
		ScriptWriter.Block end = w.function("1_1542");
		// Handler 1542 writes "ended" into lblEnd, so the assert below can see that the timer's
		// end event fired.
		end.run(end.set("FORM", "lblEnd", 203, end.str("ended")));
		LightJDoc doc = open(2, 3, 0, w);
		assertEquals("00:00:03", shown(doc));

		call(doc, "Start");
		RobolectricHost.runMainLooper(1500);
		assertEquals("2", call(doc, "Read"));
		assertEquals("00:00:02", shown(doc));
		// A further 3 s brings the total to 4.5 s, past the 3-second length, so the display stops
		// at zero and the end handler runs.
		RobolectricHost.runMainLooper(3000);
		assertEquals("00:00:00", shown(doc));
		assertEquals("ended", doc.getAtomByVarName("lblEnd").getValue());
	}

	@Test
	public void aStopwatchSetBeforeItRunsPausesResumesStopsAtItsLimitAndResets() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block load = w.function("IM34");
		// IM34 already runs while the document opens: the first assert sees the 2 seconds it sets
		// before anything starts.
		load.run(load.set("FORM", "clk", 203, load.num(2), load.num(1037)));
		for (int nAction : new int[] { 231, 195, 184 }) {
			ScriptWriter.Block f = w.function("Do" + nAction);
			f.run(f.action("FORM", "clk", nAction));
		}
		LightJDoc doc = open(1, 0, 5, w);
		assertEquals("00:02.00", shown(doc));

		call(doc, "Do231");
		RobolectricHost.runMainLooper(1000);
		String strPaused = shown(doc);
		assertNotEquals("00:02.00", strPaused);
		// Action 195 must hold the display: one more second leaves the text unchanged.
		call(doc, "Do195");
		RobolectricHost.runMainLooper(1000);
		assertEquals(strPaused, shown(doc));
		call(doc, "Do231");
		// 20 s is far past the 5-second limit, yet the display stays at the limit.
		RobolectricHost.runMainLooper(20000);
		assertEquals("00:05.00", shown(doc));
		// Action 184 is expected to zero the display.
		call(doc, "Do184");
		assertEquals("00:00.00", shown(doc));
	}

	@Test
	public void aStopwatchShowsHundredthsOfASecond() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block set = w.function("Set", "ms");
		// With 1038 the value is read as milliseconds: 1230 shows "00:01.23", and 1050 shows
		// "00:01.05", keeping the leading zero in the hundredths.
		set.run(set.set("FORM", "clk", 203, set.var("ms"), set.num(1038)));
		LightJDoc doc = open(1, 0, 5, w);

		doc.CallFunction("Set", ScriptWriter.args(1230.0), new CVariantX());
		assertEquals("00:01.23", shown(doc));
		doc.CallFunction("Set", ScriptWriter.args(1050.0), new CVariantX());
		assertEquals("00:01.05", shown(doc));
	}

	@Test
	public void aClockSetInMillisecondsShowsThatTimeWithoutAnError() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block set = w.function("Set", "ms");
		set.run(set.set("FORM", "clk", 203, set.var("ms"), set.num(1038)));
		ScriptWriter.Block read = w.function("Read");
		read.ret(read.get("FORM", "clk", 203));
		LightJDoc doc = open(0, 0, 0, w);
		Calendar cal = Calendar.getInstance();
		// Calendar months start at 0, so this is 9:30:05 local time on the second day of the first
		// month; the milliseconds keep their current value, but only whole seconds are shown.
		cal.set(2024, 0, 2, 9, 30, 5);

		doc.CallFunction("Set", ScriptWriter.args((double) cal.getTimeInMillis()), new CVariantX());
		assertEquals("09:30:05", shown(doc));
		// Reading property 203 back gives hours, minutes and seconds with no separators.
		assertEquals("093005", call(doc, "Read"));
		// No toast appears, which is the check that setting the clock raised no error.
		assertNull(ShadowToast.getLatestToast());
	}
}
