/*
 * Taps a toggle switch with the texts "ON" and "OFF" twice, then sets it from a script. 1_53
 * appends the value after each tap, so "ON OFF " shows that the first tap turned it on and the
 * second turned it off. On sets property 203 to "ON" before returning the log. The log stays "ON
 * OFF ", so setting the value by script did not run 1_53. The switch still ends up checked with
 * the value "ON".
 */
package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.topatom.control.ToggleSwitchofAtom;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToggleSwitchTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	@Test
	public void aTapSwitchesOnAndOffAndScriptsSeeAndSetIt() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block click = w.function("1_53");
		// strSeen starts unset, and the expected result begins with "ON", so the unset variable
		// joins as empty text.
		click.let("strSeen", click.op("&", click.var("strSeen"), click.get("FORM", "tglWifi", 203), click.str(" ")));
		ScriptWriter.Block on = w.function("On");
		on.run(on.set("FORM", "tglWifi", 203, on.str("ON")));
		on.ret(on.var("strSeen"));
		MapModelActivity act = MapModelActivityTest.open(AtomForms.toggle(new FormWriter(360, 640, 0xFFFFFFFF), "tglWifi", 1, 20, 40, 120, 40, "ON", "OFF")
				.script(w::writeTo).writeTo(m_objFolder.newFile("TOGGLE.QPM")));
		ToggleSwitch tgl = (ToggleSwitch) act.getDocument().getAtomByVarName("tglWifi");
		ToggleSwitchofAtom wndSwitch = (ToggleSwitchofAtom) tgl.getAtomView();

		wndSwitch.performClick();
		wndSwitch.performClick();
		CVariantX ret = new CVariantX();
		act.getDocument().CallFunction("On", null, ret);

		assertEquals("ON OFF ", ret.toStringX());
		assertTrue(wndSwitch.isChecked());
		assertEquals("ON", tgl.getValue());
	}
}
