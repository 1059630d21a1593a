/*
 * Checks that the same script calls can resize, move and hide six kinds of atom: an input, a
 * combo, a date, a button, an image and a tab view. A ScriptWriter gets one Change_ function per
 * variable, and the FormWriter lays out one atom of each kind through the other tests' helpers.
 * The written form is opened through MapModelActivityTest, and then each function is called and
 * its atom's view inspected.
 */
package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AtomTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	@Test
	public void scriptsMoveResizeAndHideEveryKindOfEntryAtom() throws Exception {
		String[] arVars = { "edtName", "cboKind", "dtDay", "btnOk", "imgLogo", "tabMain" };
		ScriptWriter w = new ScriptWriter();
		for (String strVar : arVars) {
			// Each Change_ function takes width, left and hidden values and returns the two values
			// it reads back joined by a comma, so a call with 123 and 30 must return "123,30".
			ScriptWriter.Block change = w.function("Change_" + strVar, "nWidth", "nLeft", "nHidden");
			change.run(change.set("FORM", strVar, 300, change.var("nWidth")));
			change.run(change.set("FORM", strVar, 251, change.var("nLeft"), change.num(1089)));
			change.run(change.set("FORM", strVar, 286, change.var("nHidden")));
			change.ret(change.op("&", change.get("FORM", strVar, 300), change.str(","), change.action("FORM", strVar, 251, change.num(1089))));
		}
		FormWriter f = new FormWriter(360, 640, 0xFFFFFFFF).input("edtName", 1, 10, 10, 200, 40);
		ComboTest.combo(f, "cboKind", 2, 60, 1, "Apple\r\nPear", null, null);
		DateAtomTest.date(f, "dtDay", 3, 110, 0, 8, "YYYY-MM-DD", "", "", "");
		ActionTest.button(f, "btnOk", 4, 160, "OK", 0, null);
		DecorImageTest.image(f, "imgLogo", 5, 220, "", 0, 0);
		TabViewTest.tabs(f, "tabMain", 6, 330, 200, "One").page(new FormWriter(340, 170, 0xFFFFFFFF));
		// The functions are attached with script before the form is written, so they exist when
		// the document opens.
		LightJDoc doc = MapModelActivityTest.open(f.script(w::writeTo).writeTo(m_objFolder.newFile("ATOMS.QPM"))).getDocument();
		CVariantX ret = new CVariantX();

		for (String strVar : arVars) {
			View wndView = doc.getAtomByVarName(strVar).getAtomView();
			doc.CallFunction("Change_" + strVar, ScriptWriter.args(123, 30, 1), ret);
			assertEquals(strVar, "123,30", ret.toStringX());
			// The view's layout width must equal the atom's scaled rect width, so a width set by
			// script reaches both the model and the view.
			assertEquals(strVar, GraphicLib.getScaleRect(doc.getAtomByVarName(strVar).getRect()).width(), wndView.getLayoutParams().width);
			assertEquals(strVar, false, wndView.getVisibility() == View.VISIBLE);
			// A second call with hidden 0 must make the view visible again, so hiding is undone by
			// the same property.
			doc.CallFunction("Change_" + strVar, ScriptWriter.args(150, 40, 0), ret);
			assertEquals(strVar, true, wndView.getVisibility() == View.VISIBLE);
		}
	}
}
