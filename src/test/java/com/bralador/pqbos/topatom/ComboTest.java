package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.topatom.control.ComboofAtom;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComboTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	/**
	 * A Combo of kind nKind (1 user items, 0 data) with its memory, a "none" item strNone in front
	 * when it is not null, and for data the rows of arData (first row the column names) with the
	 * columns of arHidden hidden.
	 */
	static FormWriter combo(FormWriter f, String strVar, int nScr, int nY, int nKind, String strMemory, String strNone, String[][] arData,
			int... arHidden) {
		return f.atom(Combo.class, ComboAttrib.class, strVar, nScr, 10, nY, 300, 40, ar -> {
			FormWriter.writeInputScnd(ar);
			ar.writeInt(nKind).writeString(strMemory).writeBoolean(strNone != null).writeString(strNone == null ? "" : strNone);
			ar.writeBoolean(false).writeInt(0);
			int nCols = arData == null ? 0 : arData[0].length;
			ar.writeInt(nCols);
			for (int i = 0; i < nCols; i++) {
				ar.writeInt(contains(arHidden, i) ? 1 : 0);
			}
			ar.writeInt(0).writeInt(nCols);
			if (arData != null) {
				for (String strName : arData[0]) {
					ar.writeString(strName);
				}
				ar.writeInt(arData.length - 1);
				for (int i = 1; i < arData.length; i++) {
					for (String strCell : arData[i]) {
						ar.writeString(strCell);
					}
				}
			}
		}, ar -> ar.writeVersion("__CAtom", 102).writeInt(-1));
	}

	private static boolean contains(int[] arValues, int nValue) {
		for (int n : arValues) {
			if (n == nValue) {
				return true;
			}
		}
		return false;
	}

	private LightJDoc open(FormWriter f, ScriptWriter w) throws Exception {
		return MapModelActivityTest.open(f.script(w::writeTo).writeTo(m_objFolder.newFile("COMBO.QPM"))).getDocument();
	}

	private static ComboofAtom view(LightJDoc doc, String strVar) {
		return (ComboofAtom) doc.getAtomByVarName(strVar).getAtomView();
	}

	private static List<String> items(ComboofAtom wndCombo) {
		List<String> alItems = new ArrayList<String>();
		for (int i = 0; i < wndCombo.getAdapter().getCount(); i++) {
			alItems.add((String) wndCombo.getAdapter().getItem(i));
		}
		return alItems;
	}

	/** Taps the combo and picks item nItem in the list it opens. */
	static void pick(ComboofAtom wndCombo, int nItem) {
		long nNow = SystemClock.uptimeMillis();
		wndCombo.dispatchTouchEvent(MotionEvent.obtain(nNow, nNow, MotionEvent.ACTION_DOWN, 5, 5, 0));
		wndCombo.dispatchTouchEvent(MotionEvent.obtain(nNow, nNow + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		RobolectricHost.runMainLooper(100);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		ListView lvItems = dlg.getListView();
		lvItems.performItemClick(lvItems.getChildAt(nItem), nItem, lvItems.getItemIdAtPosition(nItem));
		RobolectricHost.runMainLooper(100);
	}

	@Test
	public void aUserPicksAnItemAndItsHandlerReadsIt() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block click = w.function("1_53");
		click.let("clicks", click.op("+", click.var("clicks"), click.num(1)));
		ScriptWriter.Block picked = w.function("1_52");
		picked.let("picked", picked.op("&", picked.get("FORM", "cboFruit", 203), picked.str("#"), picked.get("FORM", "cboFruit", 483)));
		ScriptWriter.Block state = w.function("State");
		state.ret(state.op("&", state.var("clicks"), state.str(","), state.var("picked")));
		LightJDoc doc = open(combo(new FormWriter(360, 640, 0xFFFFFFFF), "cboFruit", 1, 10, 1, "Apple\r\nPear\r\nPlum", null, null), w);

		assertEquals("Apple", doc.getAtomByVarName("cboFruit").getValue());
		pick(view(doc, "cboFruit"), 1);

		assertEquals("Pear", doc.getAtomByVarName("cboFruit").getValue());
		CVariantX ret = new CVariantX();
		doc.CallFunction("State", null, ret);
		assertEquals("1,Pear#1", ret.toStringX());
	}

	@Test
	public void codeItemsShowTheirNameAndGiveTheirCode() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block set = w.function("Set", "strValue");
		set.run(set.set("FORM", "cboFruit", 203, set.var("strValue")));
		set.ret(set.op("&", set.get("FORM", "cboFruit", 203), set.str("#"), set.get("FORM", "cboFruit", 483), set.str("#"),
				set.action("FORM", "cboFruit", 376, set.num(2))));
		LightJDoc doc = open(combo(new FormWriter(360, 640, 0xFFFFFFFF), "cboFruit", 1, 10, 1, "1\u000BA01=Apple\r\nP02=Pear\r\nL03=Plum", "Choose", null), w);
		CVariantX ret = new CVariantX();

		assertEquals(List.of("Choose", "Apple", "Pear", "Plum"), items(view(doc, "cboFruit")));
		assertEquals("", doc.getAtomByVarName("cboFruit").getValue());
		doc.CallFunction("Set", ScriptWriter.args("P02"), ret);
		assertEquals("P02#1#Pear", ret.toStringX());
		assertEquals("Pear", view(doc, "cboFruit").getSelectedItem());
		doc.CallFunction("Set", ScriptWriter.args("X99"), ret);
		assertEquals("P02#1#Pear", ret.toStringX());
	}

	@Test
	public void scriptsEditTheList() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block edit = w.function("Edit");
		edit.run(edit.action("FORM", "cboFruit", 404, edit.num(1), edit.str("Fig")));
		edit.run(edit.action("FORM", "cboFruit", 405, edit.num(0)));
		edit.ret(edit.op("&", edit.get("FORM", "cboFruit", 202), edit.str("#"), edit.action("FORM", "cboFruit", 514, edit.str("Pear"))));
		ScriptWriter.Block clear = w.function("Clear");
		clear.run(clear.action("FORM", "cboFruit", 273));
		clear.ret(clear.get("FORM", "cboFruit", 203));
		LightJDoc doc = open(combo(new FormWriter(360, 640, 0xFFFFFFFF), "cboFruit", 1, 10, 1, "Apple\r\nPear", null, null), w);
		CVariantX ret = new CVariantX();

		doc.CallFunction("Edit", null, ret);
		assertEquals("2#1", ret.toStringX());
		assertEquals(List.of("Fig", "Pear"), items(view(doc, "cboFruit")));
		doc.CallFunction("Clear", null, ret);
		assertEquals("", ret.toStringX());
		assertEquals(0, view(doc, "cboFruit").getAdapter().getCount());
	}

	@Test
	public void aDataComboShowsTheColumnsNotHiddenAndGivesTheFirst() throws Exception {
		String[][] arData = { { "CODE", "NAME", "KIND" }, { "A01", "Apple", "tree" }, { "P02", "Pear", "tree" } };
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block set = w.function("Set", "strValue");
		set.run(set.set("FORM", "cboData", 203, set.var("strValue")));
		set.ret(set.get("FORM", "cboData", 203));
		LightJDoc doc = open(combo(new FormWriter(360, 640, 0xFFFFFFFF), "cboData", 1, 10, 0, "", null, arData, 0), w);
		CVariantX ret = new CVariantX();

		assertEquals(List.of("Apple\ttree", "Pear\ttree"), items(view(doc, "cboData")));
		assertEquals("A01", doc.getAtomByVarName("cboData").getValue());
		doc.CallFunction("Set", ScriptWriter.args("P02"), ret);
		assertEquals("P02", ret.toStringX());
		pick(view(doc, "cboData"), 0);
		assertEquals("A01", doc.getAtomByVarName("cboData").getValue());
	}
}
