/*
 * Checks the date and time atom end to end. Each test lays out one or more date atoms with `date`,
 * sometimes alongside script functions from ScriptWriter, and writes the form to a temporary QPM
 * file. It opens the form through MapModelActivityTest and then either drives the atom's view
 * (taps, picker dialogs) or calls script functions by name. It then compares the text shown, the
 * stored value and the values returned. `pickDate` is the one path by which tests choose a date in
 * the picker. Checks against the current day go through `assertToday`, so a run that crosses
 * midnight still passes.
 */
package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.topatom.control.DateofAtom;
import com.bralador.pqbos.topatom.control.timepickerex.TimePickerEx;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.TimeSpan;

import org.apache.james.mime4j.field.datetime.DateTime;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DateAtomTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	/**
	 * One boolean is written per entry, in this order, at the end of the attribute. A name passed
	 * to `date` that is not listed here writes nothing, and a listed name that is not passed
	 * writes false.
	 */
	private static final List<String> OPTIONS = Arrays.asList("calendarPopup", "dateValid", "focusVisible", "useDefaultDate", "dateTimeValue");

	/** A DateAtom of kind nKind (0 date, 1 time, 2 both) on a field of nLength, its formats, its range (yyyyMMdd) and the options named. */
	static FormWriter date(FormWriter f, String strVar, int nScr, int nY, int nKind, int nLength, String strDateFormat, String strTimeFormat,
			String strMin, String strMax, String... arOptions) {
		// A list, so each option can be looked up with contains.
		List<String> alOptions = Arrays.asList(arOptions);
		// The atom sits at x 10 with a 300 by 40 frame at height nY. The lambda writes the
		// attribute's fields in sequence, with zeros, false and empty strings for every field
		// these tests do not vary, so the order here must match the order the attribute is read
		// back in.
		return f.atom(DateAtom.class, DateAttrib.class, strVar, nScr, 10, nY, 300, 40, ar -> {
			FormWriter.writeLand(ar, 0xFFFFFFFF);
			// The field length comes first: 8 for a date, 6 for a time and 14 for both in these
			// tests, followed by four false flags.
			ar.writeInt(nLength).writeBoolean(false).writeBoolean(false).writeBoolean(false).writeBoolean(false);
			ar.writeInt(0).writeInt(0).writeString("").writeInt(0);
			// The kind is followed by the date and time formats. For example, kind 0 with
			// "YYYY-MM-DD" shows March 7, 2024 as "2024-03-07".
			ar.writeInt(nKind).writeInt(0).writeString(strDateFormat).writeString(strTimeFormat);
			ar.writeInt(0).writeInt(0).writeInt(16).writeString("").writeString("").writeInt(0).writeInt(0);
			for (String strOption : OPTIONS) {
				ar.writeBoolean(alOptions.contains(strOption));
			}
			// The minimum and maximum are written as yyyyMMdd strings. Tests that set no range
			// pass two empty strings.
			ar.writeString(strMin).writeString(strMax);
		}, null);
	}

	private LightJDoc open(FormWriter f, ScriptWriter w) throws Exception {
		// The script is written into the form before the form is written out. Each test gets a new
		// temporary folder, so every test can reuse the name DATE.QPM without clashing.
		return MapModelActivityTest.open(f.script(w::writeTo).writeTo(m_objFolder.newFile("DATE.QPM"))).getDocument();
	}

	private static DateofAtom view(LightJDoc doc, String strVar) {
		return (DateofAtom) doc.getAtomByVarName(strVar).getAtomView();
	}

	private static String today(String strFormat) {
		// Formats the current time in the JVM's default time zone.
		return new SimpleDateFormat(strFormat).format(new Date());
	}

	/** strValue is today's date: the day strBefore was taken, or the next should midnight have passed since. */
	private static void assertToday(String strFormat, String strBefore, String strValue) {
		// The value is passed as the failure message so that a mismatch shows what the atom held.
		assertTrue(strValue, strValue.equals(strBefore) || strValue.equals(today(strFormat)));
	}

	/** Taps the date atom and sets the date picker it opens to year, month (1-12), day. */
	static void pickDate(DateofAtom wndDate, int nYear, int nMonth, int nDay) {
		wndDate.performClick();
		DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from 0, so a month of 3 (March) is passed as 2.
		dlg.updateDate(nYear, nMonth - 1, nDay);
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper so that work posted by the OK button finishes before the caller
		// asserts: the value update, the change handler, and any range message.
		RobolectricHost.runMainLooper(100);
	}

	@Test
	public void aUserPicksADateAndATimeAndTheChangeHandlerReadsThem() throws Exception {
		ScriptWriter w = new ScriptWriter();
		// Defines the functions 1_98 and 2_98, one for each atom's script index. Each appends its
		// strValue and a ";" to the variable picked, so Picked returns the values in the order the
		// handlers ran.
		for (int i = 1; i <= 2; i++) {
			ScriptWriter.Block changed = w.function(i + "_98", "strValue");
			changed.let("picked", changed.op("&", changed.var("picked"), changed.var("strValue"), changed.str(";")));
		}
		ScriptWriter.Block picked = w.function("Picked");
		picked.ret(picked.var("picked"));
		FormWriter f = new FormWriter(360, 640, 0xFFFFFFFF);
		date(f, "dtDay", 1, 10, 0, 8, "YYYY-MM-DD", "", "", "");
		// The time format "H:m:s" has single letters, yet the time is shown padded as "09:30:15"
		// further down.
		date(f, "dtTime", 2, 60, 1, 6, "", "H:m:s", "", "");
		// Taken before the form opens, so that assertToday can accept either this day or the next
		// one.
		String strBefore = today("yyyy-MM-dd");
		LightJDoc doc = open(f, w);
		// An atom without useDefaultDate opens showing today's date.
		assertToday("yyyy-MM-dd", strBefore, view(doc, "dtDay").getText().toString());

		pickDate(view(doc, "dtDay"), 2024, 3, 7);
		// Tapping the time atom opens an AlertDialog whose content view is a TimePickerEx.
		view(doc, "dtTime").performClick();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		((TimePickerEx) shadowOf(dlg).getView()).setTime(9, 30, 15);
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		RobolectricHost.runMainLooper(100);

		assertEquals("2024-03-07", view(doc, "dtDay").getText().toString());
		assertEquals("09:30:15", view(doc, "dtTime").getText().toString());
		CVariantX ret = new CVariantX();
		doc.CallFunction("Picked", null, ret);
		// The handlers receive the stored values "20240307" and "093015", not the formatted text,
		// and dtDay's handler runs before dtTime's.
		assertEquals("20240307;093015;", ret.toStringX());
	}

	@Test
	public void scriptsSetAndGetDatesAsDateValues() throws Exception {
		ScriptWriter w = new ScriptWriter();
		// Each Set_ function sets property 203 and then returns it read back. The result therefore
		// shows both the value the atom kept and the type it reports.
		for (String strVar : new String[] { "dtDay", "dtTime", "dtStamp" }) {
			ScriptWriter.Block set = w.function("Set_" + strVar, "value");
			set.run(set.set("FORM", strVar, 203, set.var("value")));
			set.ret(set.get("FORM", strVar, 203));
		}
		FormWriter f = new FormWriter(360, 640, 0xFFFFFFFF);
		date(f, "dtDay", 1, 10, 0, 8, "YYYY-MM-DD", "", "", "", "dateTimeValue");
		date(f, "dtTime", 2, 60, 1, 6, "", "H:m:s", "", "", "dateTimeValue");
		// dtStamp is of kind 2, showing date and time, in a field of 14.
		date(f, "dtStamp", 3, 110, 2, 14, "yyyy-MM-dd", "HH:mm:ss", "", "", "dateTimeValue");
		LightJDoc doc = open(f, w);
		CVariantX day = new CVariantX();
		day.setValueDate(new DateTime("2024", 3, 7, 0, 0, 0, 0));
		CVariantX time = new CVariantX();
		time.setValue(new TimeSpan(0, 9, 30, 15));
		CVariantX stamp = new CVariantX();
		stamp.setValue(new DateTime("2024", 12, 31, 23, 59, 58, 0));
		// Each case holds the atom, the value to set, the type expected back, the stored string
		// and the text shown. Two cases are worth tracing: the plain string "20250102" set on
		// dtDay still comes back as type 10, and the date-only value `day` set on dtStamp comes
		// back as midnight, "20240307000000".
		Object[][] arCases = { { "dtDay", day, 10, "20240307", "2024-03-07" }, { "dtTime", time, 11, "093015", "09:30:15" },
				{ "dtStamp", stamp, 12, "20241231235958", "2024-12-31 23:59:58" }, { "dtDay", new CVariantX("20250102"), 10, "20250102", "2025-01-02" },
				{ "dtStamp", day, 12, "20240307000000", "2024-03-07 00:00:00" } };

		for (Object[] arCase : arCases) {
			CVariantX ret = new CVariantX();
			doc.CallFunction("Set_" + arCase[0], new CVariantX[] { new CVariantX(1), (CVariantX) arCase[1] }, ret);
			assertEquals(arCase[0] + " type", arCase[2], ret.getType());
			assertEquals(arCase[0] + " value", arCase[3], ret.toStringX());
			assertEquals(arCase[0] + " shown", arCase[4], view(doc, (String) arCase[0]).getText().toString());
		}
	}

	@Test
	public void aScrollRowReadsBackWhetherItsDateIsHidden() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block hide = w.function("Hide");
		// Sets property 286 only on row 1 of dtDay, then returns row 0's value joined with row
		// 1's. The expected "01" shows that the flag is held per row.
		hide.run(hide.set("FORM", "dtDay[1]", 286, hide.num(1)));
		hide.ret(hide.op("&", hide.get("FORM", "dtDay[0]", 286), hide.get("FORM", "dtDay[1]", 286)));
		FormWriter f = new FormWriter(360, 640, 0xFFFFFFFF);
		date(f, "dtDay", 1, 100, 0, 8, "YYYY-MM-DD", "", "", "");
		// The scroll makes dtDay a per-row atom, which is what the dtDay[0] and dtDay[1] indexes
		// in Hide rely on.
		AtomForms.scroll(f, "scr", 2, 10, 100, 340, 40, 3, 3, 0);
		CVariantX ret = new CVariantX();

		open(f, w).CallFunction("Hide", null, ret);
		assertEquals("01", ret.toStringX());
	}

	@Test
	public void aDateOutsideTheRangeIsRefused() throws Exception {
		FormWriter f = new FormWriter(360, 640, 0xFFFFFFFF);
		date(f, "dtDay", 1, 10, 0, 8, "YYYY-MM-DD", "", "20240315", "20241231", "dateValid");
		LightJDoc doc = open(f, new ScriptWriter());
		// Each case is year, month, day and whether it is accepted (1). Both bounds are inclusive:
		// March 15 and December 31 are kept, while March 10 and January 1, 2025 are refused.
		int[][] arCases = { { 2024, 3, 20, 1 }, { 2024, 3, 10, 0 }, { 2024, 12, 31, 1 }, { 2025, 1, 1, 0 }, { 2024, 3, 15, 1 } };
		// The value before any pick, which is what a refused first pick must leave in place.
		String strValue = doc.getAtomByVarName("dtDay").getValue();

		for (int[] arCase : arCases) {
			pickDate(view(doc, "dtDay"), arCase[0], arCase[1], arCase[2]);
			String strPicked = String.format("%d%02d%02d", arCase[0], arCase[1], arCase[2]);
			// strValue tracks the last accepted date, because a refused pick keeps the previous
			// value.
			strValue = arCase[3] == 1 ? strPicked : strValue;
			assertEquals(strPicked, strValue, doc.getAtomByVarName("dtDay").getValue());
			AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
			// After a refusal the latest AlertDialog is a message rather than the picker. After an
			// accepted pick the latest dialog is still the DatePickerDialog, which is itself an
			// AlertDialog.
			assertEquals(strPicked, arCase[3] == 0, !(dlg instanceof DatePickerDialog));
			if (!(dlg instanceof DatePickerDialog)) {
				assertEquals("20240315 ~ 20241231 can be chosen.", shadowOf(dlg).getMessage());
				// The message is dismissed so that it does not stay open over the next tap.
				dlg.dismiss();
			}
		}
	}

	@Test
	public void theRangeReadsBackAsEightDigitDates() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block range = w.function("Range");
		range.ret(range.get("FORM", "dtDay", 391));
		FormWriter f = new FormWriter(360, 640, 0xFFFFFFFF);
		date(f, "dtDay", 1, 10, 0, 8, "YYYY-MM-DD", "", "20240305", "20241231", "dateValid");
		LightJDoc doc = open(f, w);
		CVariantX ret = new CVariantX();

		doc.CallFunction("Range", null, ret);
		// Property 391 joins the bounds with "~" and no spaces, unlike the " ~ " in the refusal
		// message.
		assertEquals("20240305~20241231", ret.toStringX());
	}

	@Test
	public void aDateThatStartsEmptyStaysEmptyUntilSet() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block toggle = w.function("Toggle", "bEmpty");
		// Sets property 393 to bEmpty and returns property 203 read back.
		toggle.run(toggle.set("FORM", "dtDay", 393, toggle.var("bEmpty")));
		toggle.ret(toggle.get("FORM", "dtDay", 203));
		FormWriter f = new FormWriter(360, 640, 0xFFFFFFFF);
		date(f, "dtDay", 1, 10, 0, 8, "YYYY-MM-DD", "", "", "", "useDefaultDate");
		LightJDoc doc = open(f, w);
		CVariantX ret = new CVariantX();

		// With useDefaultDate the atom opens with a null value, and its text keeps only the
		// format's separators with blank fields.
		assertEquals(null, doc.getAtomByVarName("dtDay").getValue());
		assertEquals(" - - ", view(doc, "dtDay").getText().toString());
		pickDate(view(doc, "dtDay"), 2024, 3, 7);
		assertEquals("20240307", doc.getAtomByVarName("dtDay").getValue());
		// Passing 1 empties the value, so it reads back as "". Passing 0 then gives today's date
		// rather than the 2024-03-07 picked before.
		doc.CallFunction("Toggle", ScriptWriter.args(1), ret);
		assertEquals("", ret.toStringX());
		// Taken right before the call so that assertToday can tolerate a midnight rollover.
		String strBefore = today("yyyyMMdd");
		doc.CallFunction("Toggle", ScriptWriter.args(0), ret);
		assertToday("yyyyMMdd", strBefore, ret.toStringX());
	}
}
