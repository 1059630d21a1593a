/*
 * Checks an input spinner atom. Its plus and minus buttons step the value within its range, and
 * the function 1_98 runs after each step and sees the new value. A script can also set the value,
 * which then shows in the spinner's edit text.
 */
package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.topatom.control.InputSpinnerofAtom;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputSpinnerAtomTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	@Test
	public void thePlusAndMinusButtonsStepWithinTheRangeAndScriptsSeeEachStep() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block step = w.function("1_98");
		step.let("strSeen", step.op("&", step.var("strSeen"), step.get("FORM", "spnCount", 203), step.str(" ")));
		ScriptWriter.Block set = w.function("Set");
		set.run(set.set("FORM", "spnCount", 203, set.str("1")));
		set.ret(set.var("strSeen"));
		// The expected steps show a start of 0 and an upper limit of 3.
		MapModelActivity act = MapModelActivityTest.open(AtomForms.spinner(new FormWriter(360, 640, 0xFFFFFFFF), "spnCount", 1, 20, 40, 240, 48, 0, 3, 0)
				.script(w::writeTo).writeTo(m_objFolder.newFile("SPIN.QPM")));
		InputSpinnerAtom spn = (InputSpinnerAtom) act.getDocument().getAtomByVarName("spnCount");
		InputSpinnerofAtom wndSpin = (InputSpinnerofAtom) spn.getAtomView();

		for (int i = 0; i < 4; i++) {
			// Child 1 steps up: four presses give 1, 2, 3 and then 3 again at the limit, and 1_98
			// still runs on the clamped press.
			wndSpin.getChildAt(1).performClick();
		}
		// Child 0 steps down, from 3 to 2.
		wndSpin.getChildAt(0).performClick();
		CVariantX ret = new CVariantX();
		act.getDocument().CallFunction("Set", null, ret);

		assertEquals("1 2 3 3 2 ", ret.toStringX());
		assertEquals("1", spn.getValue());
		assertEquals("1", wndSpin.getEditText().getText().toString());
	}
}
