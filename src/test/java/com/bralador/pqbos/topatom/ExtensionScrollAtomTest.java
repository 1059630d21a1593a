/*
 * Checks an extension scroll atom that repeats other atoms of the form as cells in the rows of a
 * RecyclerView. Scripts address a row's copy as name[index]. IM34 fills rows without being called,
 * and 4_53 gets a clicked row and variable. scroll.getValue reads a row's cell directly. tap finds
 * a cell by its view tag and presses its centre through the list's own touch handling.
 */
package com.bralador.pqbos.topatom;

import static com.bralador.pqbos.script.ScriptWriter.call;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExtensionScrollAtomTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	/** A tap at the middle of the view of strVar in row nRow of the list, as a finger gives it. */
	static void tap(RecyclerView wndList, int nRow, String strVar) {
		View wndRow = wndList.findViewHolderForLayoutPosition(nRow).itemView;
		View wndCell = wndRow.findViewWithTag(strVar);
		// The row's position is relative to the list and the cell's to the row, so both offsets
		// are added to reach the cell's centre in list coordinates.
		float fX = wndRow.getLeft() + wndCell.getLeft() + wndCell.getWidth() / 2f;
		float fY = wndRow.getTop() + wndCell.getTop() + wndCell.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		wndList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fX, fY, 0));
		wndList.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, fX, fY, 0));
		RobolectricHost.runMainLooper(100);
	}

	@Test
	public void theListShowsItsRowsKeepsTheirValuesAndReportsARowsClick() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block load = w.function("IM34");
		load.run(load.set("FORM", "edtName[1]", 203, load.str("kim")));
		ScriptWriter.Block click = w.function("4_53", "nRow", "strVar");
		click.let("strClicked", click.op("&", click.var("nRow"), click.str(":"), click.var("strVar")));
		ScriptWriter.Block read = w.function("Read");
		read.ret(read.op("&", read.get("FORM", "edtName[1]", 203), read.str(","), read.get("FORM", "edtName[2]", 203), read.str(","),
				read.get("FORM", "chkOk[2]", 203), read.str(","), read.var("strClicked")));
		FormWriter f = new FormWriter(360, 640, 0xFFFFFFFF).input("edtName", 1, 10, 100, 150, 40);
		AtomForms.check(f, "chkOk", 2, 170, 100, 80, 40, "ok", "Y", "N");
		f.square("sqT", 3, 260, 100, 80, 40, "sq");
		AtomForms.extensionScroll(f, "scr", 4, 10, 100, 340, 40, 0, 6, 4, 0, 1, 2);
		MapModelActivity act = MapModelActivityTest.open(f.script(w::writeTo).writeTo(m_objFolder.newFile("LIST.QPM")));
		ExtensionScrollAtom scroll = (ExtensionScrollAtom) act.getDocument().getAtomByVarName("scr");
		RecyclerView wndList = scroll.getControl().getRecyclerView();

		EditText wndEdit = (EditText) wndList.findViewHolderForLayoutPosition(2).itemView.findViewWithTag("edtName");
		wndEdit.requestFocus();
		// Text typed in layout row 2 is read later by the script as edtName[2], so script indexes
		// match layout positions.
		wndEdit.setText("lee");
		wndEdit.clearFocus();
		tap(wndList, 2, "chkOk");

		assertEquals(6, wndList.getAdapter().getItemCount());
		// Row 1 shows kim, set by IM34 at load, so a value set by script appears in the bound row.
		assertEquals("kim", ((EditText) wndList.findViewHolderForLayoutPosition(1).itemView.findViewWithTag("edtName")).getText().toString());
		// The tap on row 2's check ticks it to Y, yet the click handler gets 3 for that row:
		// clicks count rows from one while name[index] counts from zero.
		assertEquals("kim,lee,Y,3:chkOk", call(act.getDocument(), "Read"));
		// Row 1's check was never tapped and keeps the unticked value N.
		assertEquals("N", scroll.getValue(1, "chkOk"));
	}

	@Test
	public void scriptsHideDeleteAndSelectInRowsAndTheBoundAtomsGiveWayToTheList() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block load = w.function("IM34");
		for (int i = 0; i < 3; i++) {
			// Loads a, b and c into rows 0 to 2.
			load.run(load.set("FORM", "edtName[" + i + "]", 203, load.str("abc".substring(i, i + 1))));
		}
		ScriptWriter.Block hide = w.function("Hide");
		hide.run(hide.set("FORM", "edtName[2]", 286, hide.num(1)));
		ScriptWriter.Block del = w.function("Del");
		del.run(del.action("FORM", "scr", 379, del.num(0)));
		ScriptWriter.Block select = w.function("SelectAll");
		select.run(select.set("FORM", "scr", 374, select.num(1)));
		select.run(select.action("FORM", "edtName", 536));
		FormWriter f = new FormWriter(360, 640, 0xFFFFFFFF).input("edtName", 1, 10, 100, 150, 40);
		AtomForms.check(f, "chkOk", 2, 170, 100, 80, 40, "ok", "Y", "N");
		AtomForms.extensionScroll(f, "scr", 3, 10, 100, 340, 40, 0, 6, 4, 0, 1);
		MapModelActivity act = MapModelActivityTest.open(f.script(w::writeTo).writeTo(m_objFolder.newFile("LIST.QPM")));
		ExtensionScrollAtom scroll = (ExtensionScrollAtom) act.getDocument().getAtomByVarName("scr");
		RecyclerView wndList = scroll.getControl().getRecyclerView();

		call(act.getDocument(), "Hide");
		RobolectricHost.runMainLooper(100);
		// Hiding edtName[2] affects only that row's cell, which becomes INVISIBLE rather than
		// GONE.
		assertEquals(View.INVISIBLE, wndList.findViewHolderForLayoutPosition(2).itemView.findViewWithTag("edtName").getVisibility());
		assertEquals(View.VISIBLE, wndList.findViewHolderForLayoutPosition(1).itemView.findViewWithTag("edtName").getVisibility());
		call(act.getDocument(), "Del");
		RobolectricHost.runMainLooper(100);
		// Deleting row 0 shifts b and c up to rows 0 and 1.
		assertEquals(Arrays.asList("b", "c"), Arrays.asList(scroll.getValue(0, "edtName"), scroll.getValue(1, "edtName")));
		call(act.getDocument(), "SelectAll");
		RobolectricHost.runMainLooper(100);
		EditText wndEdit = (EditText) wndList.findViewHolderForLayoutPosition(1).itemView.findViewWithTag("edtName");
		// The one-letter cell is selected whole, from 0 to 1.
		assertEquals(Arrays.asList(0, 1), Arrays.asList(wndEdit.getSelectionStart(), wndEdit.getSelectionEnd()));
		// The atoms bound into the list are themselves GONE from the form, so only the list shows
		// them.
		assertEquals(View.GONE, act.getDocument().getAtomByVarName("edtName").getAtomView().getVisibility());
		assertEquals(View.GONE, act.getDocument().getAtomByVarName("chkOk").getAtomView().getVisibility());
	}
}
