/*
 * Checks that a formula set on an input by the IM34 handler is computed again when an input it
 * names changes and focus moves away. The test edits the inputs' controls directly and reads the
 * total atom's value.
 */
package com.bralador.pqbos.operate;

import static org.junit.Assert.assertEquals;

import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PQOperationTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	/**
	 * Casts the atom to Input to reach its edit control; any other atom kind makes the cast fail.
	 */
	private static EditofAtom edit(LightJDoc doc, String strVar) {
		return ((Input)doc.getAtomByVarName(strVar)).getControl();
	}

	@Test
	public void aFormulaRecomputesWhenAnAtomItNamesIsEdited() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block load = w.function("IM34");
		// With price 4 and quantity empty, the result is 4 * (0 + 1) - (-4 / 2) = 6. With quantity
		// 3 it is 4 * 4 + 2 = 18.
		load.run(load.set("FORM", "edtTotal", 305, load.str("edtPrice * (edtQty + 1) - -edtPrice / 2")));
		LightJDoc doc = MapModelActivityTest.open(new FormWriter(360, 640, 0xFFFFFFFF)
				.input("edtPrice", 1, 10, 10, 200, 40).input("edtQty", 2, 10, 60, 200, 40).input("edtTotal", 3, 10, 110, 200, 40)
				.script(w::writeTo).writeTo(m_objFolder.newFile("CALC.QPM"))).getDocument();

		// Recomputing happens when focus leaves an edited input, so focus is moved to another
		// input before each check.
		edit(doc, "edtPrice").requestFocus();
		edit(doc, "edtPrice").setText("4");
		edit(doc, "edtQty").requestFocus();
		// An empty quantity counts as 0, which gives 6.
		assertEquals("6", doc.getAtomByVarName("edtTotal").getValue());
		edit(doc, "edtQty").setText("3");
		edit(doc, "edtPrice").requestFocus();
		// Focus leaving edtQty after it is set to 3 updates the total to 18.
		assertEquals("18", doc.getAtomByVarName("edtTotal").getValue());
	}
}
