/*
 * Taps and a script choose among four radio atoms that the test treats as two pairs, sizes and
 * drinks. A tap in one pair must not change the other pair. Script function 2_53 records both
 * pairs' values when it runs, and Choose sets rdLarge's value to "S" and then returns what 2_53
 * recorded. The checks show that every radio in a pair reports the pair's chosen title as its
 * value.
 */
package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.topatom.control.RadioofAtom;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	@Test
	public void aTapChoosesInItsOwnGroupOnlyAndScriptsReadAndSetTheChoice() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block click = w.function("2_53");
		// The expected "L/Tea" shows that this ran after the rdLarge tap, when rdSmall's value was
		// already the chosen "L".
		click.let("strSeen", click.op("&", click.get("FORM", "rdSmall", 203), click.str("/"), click.get("FORM", "rdTea", 203)));
		ScriptWriter.Block choose = w.function("Choose");
		// Setting "S" on rdLarge selects rdSmall, the radio titled S, and clears rdLarge.
		choose.run(choose.set("FORM", "rdLarge", 203, choose.str("S")));
		choose.ret(choose.var("strSeen"));
		FormWriter f = new FormWriter(360, 640, 0xFFFFFFFF);
		AtomForms.radio(f, "rdSmall", 1, 20, 40, 100, 40, "S", true);
		AtomForms.radio(f, "rdLarge", 2, 130, 40, 100, 40, "L", false);
		AtomForms.radio(f, "rdTea", 3, 20, 100, 100, 40, "Tea", true);
		AtomForms.radio(f, "rdCoffee", 4, 130, 100, 100, 40, "Coffee", false);
		MapModelActivity act = MapModelActivityTest.open(f.script(w::writeTo).writeTo(m_objFolder.newFile("RADIO.QPM")));
		LightJDoc doc = act.getDocument();

		view(doc, "rdTea").performClick();
		view(doc, "rdLarge").performClick();
		assertTrue(view(doc, "rdTea").isChecked());
		CVariantX ret = new CVariantX();
		doc.CallFunction("Choose", null, ret);

		assertEquals("L/Tea", ret.toStringX());
		assertTrue(view(doc, "rdSmall").isChecked());
		assertFalse(view(doc, "rdLarge").isChecked());
		// rdCoffee was never tapped, yet its value is "Tea", the choice in its pair.
		assertEquals("Tea", doc.getAtomByVarName("rdCoffee").getValue());
	}

	/**
	 * The cast throws if the atom's view is not a RadioofAtom.
	 */
	private static RadioofAtom view(LightJDoc doc, String strVar) {
		return (RadioofAtom) doc.getAtomByVarName(strVar).getAtomView();
	}
}
