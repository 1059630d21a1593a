/*
 * Checks that a tap on a check atom ticks it and sets its value to the ticked string, and that the
 * 1_53 function run on that tap already reads the new value. It also checks that a script setting
 * the unticked string clears the box.
 */
package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.topatom.control.CheckofAtom;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	@Test
	public void aTapTicksTheBoxItsClickScriptReadsTheValueAndAScriptUnticksIt() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block click = w.function("1_53");
		click.let("strSeen", click.get("FORM", "chkAgree", 203));
		ScriptWriter.Block untick = w.function("Untick");
		untick.run(untick.set("FORM", "chkAgree", 203, untick.str("N")));
		untick.ret(untick.var("strSeen"));
		// The check is built with Y as its ticked value and N as its unticked value.
		MapModelActivity act = MapModelActivityTest.open(AtomForms.check(new FormWriter(360, 640, 0xFFFFFFFF), "chkAgree", 1, 20, 40, 200, 40, "Agree", "Y", "N")
				.script(w::writeTo).writeTo(m_objFolder.newFile("CHECK.QPM")));
		Check chk = (Check) act.getDocument().getAtomByVarName("chkAgree");
		CheckofAtom wndCheck = (CheckofAtom) chk.getAtomView();

		wndCheck.performClick();
		assertEquals("Y", chk.getValue());
		CVariantX ret = new CVariantX();
		act.getDocument().CallFunction("Untick", null, ret);

		// Untick returns strSeen, saved by 1_53 during the tap, so Y here shows the value had
		// changed before the handler ran.
		assertEquals("Y", ret.toStringX());
		assertFalse(wndCheck.isChecked());
		assertEquals("N", chk.getValue());
	}
}
