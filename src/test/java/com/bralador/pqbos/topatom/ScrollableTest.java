/*
 * Checks the Scrollable atom, whose rows each keep their own values of the atoms bound to it. Most
 * tests start from `open`. It lays out an input, a check and a row-number label inside a scroll
 * and adds a Read function. Tests then run script functions by name with `call`, or use the
 * Scrollable API directly: per-row getValue and setValue, numbered properties, data tables and
 * imported rows. They check the values held per row and the item views that show them. Further
 * tests cover a matrix layout, a scroll that requires input, and atoms bound from a tab page.
 */
package com.bralador.pqbos.topatom;

import static com.bralador.pqbos.script.ScriptWriter.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.topatom.control.ScrollofAtom;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.topsmartatom.MatrixScrollAtom;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqbos.topsmartatom.MatrixScrollAttrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ScrollableTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	/** An input, a check and a row number bound in a scroll of 6 rows, 4 shown; Read gives rows 1 and 2. */
	private MapModelActivity open(ScriptWriter w) throws Exception {
		ScriptWriter.Block read = w.function("Read");
		// Read joins edtName of rows 1 and 2 with chkOk of row 2, separated by commas, for example
		// "kim,lee,Y".
		read.ret(read.op("&", read.get("FORM", "edtName[1]", 203), read.str(","), read.get("FORM", "edtName[2]", 203), read.str(","),
				read.get("FORM", "chkOk[2]", 203)));
		FormWriter f = new FormWriter(360, 640, 0xFFFFFFFF).input("edtName", 1, 10, 100, 150, 40);
		AtomForms.check(f, "chkOk", 2, 170, 100, 80, 40, "ok", "Y", "N");
		AtomForms.look(f, LabelNum.class, LookAttrib.class, "num", 3, 260, 100, 40, 40, "");
		// The tests address item controls by column: 0 is the input, 1 the check and 2 the number
		// label.
		AtomForms.scroll(f, "scr", 4, 10, 100, 340, 40, 6, 4, 0, 1, 2);
		return MapModelActivityTest.open(f.script(w::writeTo).writeTo(m_objFolder.newFile("SCROLL.QPM")));
	}

	@Test
	public void eachRowHoldsItsOwnValuesOfTheBoundAtoms() throws Exception {
		ScriptWriter w = new ScriptWriter();
		// IM34 runs while the form opens, as Read's "kim" for row 1 shows.
		ScriptWriter.Block load = w.function("IM34");
		load.run(load.set("FORM", "edtName[1]", 203, load.str("kim")));
		MapModelActivity act = open(w);
		Scrollable scroll = (Scrollable) act.getDocument().getAtomByVarName("scr");
		ScrollofAtom wndScroll = scroll.getControl();

		((EditText) wndScroll.getItemControl(2, 0)).setText("lee");
		// Clicking row 2's check sets it to "Y". Row 1, left alone, reads "N".
		wndScroll.getItemControl(2, 1).performClick();

		// All 6 rows have controls, although only 4 are shown.
		assertEquals(6, wndScroll.getControlRowCount());
		assertEquals("kim,lee,Y", call(act.getDocument(), "Read"));
		assertEquals("N", scroll.getValue(1, "chkOk"));
	}

	@Test
	public void scriptsDeleteInsertAndHideRowsWhichAreNumberedAgain() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block load = w.function("IM34");
		for (int i = 0; i < 3; i++) {
			// Rows 0 to 2 get "a", "b" and "c".
			load.run(load.set("FORM", "edtName[" + i + "]", 203, load.str("abc".substring(i, i + 1))));
		}
		ScriptWriter.Block del = w.function("Del");
		// Action 379 with 1 removes row 1. "c" then moves up to row 1, and its number label reads
		// "2", so the numbers count from 1 and are renumbered.
		del.run(del.action("FORM", "scr", 379, del.num(1)));
		ScriptWriter.Block ins = w.function("Ins");
		// Property 374 set to 1 followed by action 378 puts an empty row at index 1, giving "a",
		// "", "c". After that, row 2's check is hidden through property 286.
		ins.run(ins.set("FORM", "scr", 374, ins.num(1)));
		ins.run(ins.action("FORM", "scr", 378));
		ins.run(ins.set("FORM", "chkOk[2]", 286, ins.num(1)));
		MapModelActivity act = open(w);
		Scrollable scroll = (Scrollable) act.getDocument().getAtomByVarName("scr");
		ScrollofAtom wndScroll = scroll.getControl();

		call(act.getDocument(), "Del");
		assertEquals("c", scroll.getValue(1, "edtName"));
		assertEquals("2", ((TextView) wndScroll.getItemControl(1, 2)).getText().toString());
		call(act.getDocument(), "Ins");
		assertEquals(Arrays.asList("a", "", "c"), Arrays.asList(scroll.getValue(0, "edtName"), scroll.getValue(1, "edtName"), scroll.getValue(2, "edtName")));
		// The hidden check is INVISIBLE, not GONE, while row 1's check stays visible.
		assertEquals(View.INVISIBLE, wndScroll.getItemControl(2, 1).getVisibility());
		assertEquals(View.VISIBLE, wndScroll.getItemControl(1, 1).getVisibility());
		// The form's own edtName view is GONE, because its values are held by the scroll's rows.
		assertEquals(View.GONE, act.getDocument().getAtomByVarName("edtName").getAtomView().getVisibility());
	}

	@Test
	public void aCellIsReadAndSetByRowAndNameAndTheSelectedRowPropertyReads() throws Exception {
		MapModelActivity act = open(new ScriptWriter());
		Scrollable scroll = (Scrollable) act.getDocument().getAtomByVarName("scr");
		CVariantX v = new CVariantX("kim");

		// With only a row, setProperty returns 9 and sets nothing. With a row and an atom name it
		// returns 0, and the value reads back as "kim".
		assertEquals(9, scroll.setProperty(203, ScriptWriter.args(1), v));
		assertEquals(0, scroll.setProperty(203, ScriptWriter.args(1, "edtName"), v));
		assertEquals(0, scroll.getProperty(203, ScriptWriter.args(1), v));
		assertEquals(0, scroll.getProperty(203, ScriptWriter.args(1, "edtName"), v));
		assertEquals("kim", v.toStringX());
		// Property 375 reads as an empty string in a freshly opened scroll.
		assertEquals(0, scroll.getProperty(375, null, v));
		assertEquals("", v.toStringX());
	}

	@Test
	public void aQueryValueShorterThanItsInputsPrefixIsShownWhole() throws Exception {
		MapModelActivity act = open(new ScriptWriter());
		Scrollable scroll = (Scrollable) act.getDocument().getAtomByVarName("scr");
		// The prefix is set through reflection on the private field. "KR7" is shown as "7" with
		// the prefix removed, while "", which is shorter than "KR", is shown whole.
		Field fld = InputAttrib.class.getDeclaredField("m_strPrefix");
		fld.setAccessible(true);
		fld.set(act.getDocument().getAtomByVarName("edtName").getAttrib(), "KR");
		// A one-column table with two rows. Its single column name is empty.
		JBinDataTable t = new JBinDataTable("T", 1, 2);
		t.colName = new String[] { "" };
		t.rowData = new Object[][] { { "KR7" }, { "" } };

		scroll.setDataTable(t, t.colName);
		assertEquals(Arrays.asList("7", ""), Arrays.asList(scroll.getValue(0, "edtName"), scroll.getValue(1, "edtName")));
	}

	@Test
	public void aMatrixScrollLaysItsCellsOutAcrossAndThenDown() throws Exception {
		FormWriter f = new FormWriter(360, 640, 0xFFFFFFFF).square("sqCell", 1, 10, 100, 90, 40, "cell");
		f.atom(MatrixScrollAtom.class, MatrixScrollAttrib.class, "mtx", 2, 10, 100, 300, 50, ar -> {
			FormWriter.writeLand(ar, 0xFFF8F8F8);
			// Two scroll ints written by AtomForms, then the matrix version and two more ints. The
			// result has 6 item controls laid out 3 across.
			AtomForms.writeScroll(ar, 2, 2);
			ar.writeVersion("__MatrixScrollAttrib", 1).writeInt(3).writeInt(3);
		}, ar -> AtomForms.writeBinding(ar, new int[] { 0 }));
		MapModelActivity act = MapModelActivityTest.open(f.writeTo(m_objFolder.newFile("MATRIX.QPM")));
		ScrollofAtom wndScroll = ((Scrollable) act.getDocument().getAtomByVarName("mtx")).getControl();
		// Runs the looper so that layout has happened before positions are read.
		RobolectricHost.runMainLooper(100);

		assertEquals(6, wndScroll.getControlRowCount());
		View wndFirst = wndScroll.getItemControl(0);
		// The cell width is the difference between the left edges of items 0 and 1. The delta of 1
		// allows for integer division of the width by 3.
		int nCellWidth = wndScroll.getItemControl(1).getLeft() - wndFirst.getLeft();
		assertEquals(wndScroll.getWidth() / 3, nCellWidth, 1);
		// Item 3 starts the second line: it has item 0's left edge, and its top is item 0's
		// bottom. Item 4 sits under item 1, so cells fill across and then down.
		assertEquals(Arrays.asList(wndFirst.getLeft(), wndFirst.getTop() + wndFirst.getHeight()),
				Arrays.asList(wndScroll.getItemControl(3).getLeft(), wndScroll.getItemControl(3).getTop()));
		assertEquals(wndScroll.getItemControl(1).getLeft(), wndScroll.getItemControl(4).getLeft());
	}

	@Test
	public void importedRowsFromAStartIndexGetViewsOfTheirOwn() throws Exception {
		Scrollable scroll = (Scrollable) open(new ScriptWriter()).getDocument().getAtomByVarName("scr");
		CObArray rows = new CObArray();
		for (String v : new String[] { "a", "b" }) {
			// Each row is a CStringArray with one cell, which goes to edtName, the first bound
			// atom.
			CStringArray row = new CStringArray();
			row.add(v);
			rows.add(row);
		}

		// Import starts at index 5, so "a" lands in row 5 and "b" in row 6, beyond the 6 rows
		// opened with.
		scroll.SetExcelValue(rows, 5);
		assertEquals(Arrays.asList("a", "b"), Arrays.asList(scroll.getValue(5, "edtName"), scroll.getValue(6, "edtName")));
	}

	@Test
	public void aScrollThatRequiresInputStopsTheReviewUntilARowIsFilled() throws Exception {
		FormWriter f = new FormWriter(360, 640, 0xFFFFFFFF).input("edtName", 1, 10, 100, 150, 40);
		f.atom(Scrollable.class, ScrollAttrib.class, "scr", 2, 10, 100, 340, 40, ar -> {
			FormWriter.writeLand(ar, 0xFFF8F8F8);
			ar.writeInt(3).writeInt(3).writeInt(1).writeBoolean(true).writeBoolean(true);	// a row must be filled
		}, ar -> AtomForms.writeBinding(ar, new int[] { 0 }));
		LightJDoc doc = MapModelActivityTest.open(f.writeTo(m_objFolder.newFile("SURE.QPM"))).getDocument();

		// review(true) fails while no row has input, and passes once row 1's edtName holds a
		// value.
		assertFalse(doc.review(true));
		((Scrollable) doc.getAtomByVarName("scr")).setValue(1, "edtName", "kim");
		assertTrue(doc.review(true));
	}

	@Test
	public void boundAtomsOfSeveralViewsAreNamedByTheirPlaceInTheWholeList() throws Exception {
		FormWriter f = new FormWriter(360, 640, 0xFFFFFFFF).input("edtName", 1, 10, 100, 150, 40);
		AtomForms.scroll(f, "scr", 2, 10, 100, 340, 40, 3, 3, 0, 3);
		// edtB lives on a tab page, yet it is still bound to the scroll.
		TabViewTest.tabs(f, "tabMain", 3, 300, 200, "One").page(new FormWriter(340, 170, 0xFFFFFFFF).input("edtB", 4, 10, 10, 150, 40));
		Scrollable scroll = (Scrollable) MapModelActivityTest.open(f.writeTo(m_objFolder.newFile("VIEWS.QPM"))).getDocument().getAtomByVarName("scr");

		HashMap<String, Integer> names = scroll.getVarNameToIndex();
		// Both forms' atoms are numbered in one list: edtName 0, then edtB 1. setValue and
		// getValue then work on edtB by name.
		assertEquals(Arrays.asList(0, 1), Arrays.asList(names.get("edtName"), names.get("edtB")));
		scroll.setValue(1, "edtB", "kim");
		assertEquals("kim", scroll.getValue(1, "edtB"));
	}
}
