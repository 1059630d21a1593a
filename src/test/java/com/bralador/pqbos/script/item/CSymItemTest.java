/*
 * Opens a form whose load handler writes to input atoms through FORM, both by variable name and by
 * script index. A script function and the atom itself then read the values back.
 */
package com.bralador.pqbos.script.item;

import static org.junit.Assert.assertEquals;

import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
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
public class CSymItemTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	@Test
	public void handlersSetAndReadAtomsByNameAndByScriptIndex() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block load = w.function("IM34");
		load.run(load.set("FORM", "edtA", 203, load.str("kim")));
		// #1 and #2 reach edtA and edtB, which their input calls give indexes 1 and 2, so edtB
		// receives edtA's new text plus "+lee".
		load.run(load.set("FORM", "#2", 203, load.op("&", load.get("FORM", "#1", 203), load.str("+lee"))));
		ScriptWriter.Block read = w.function("Read");
		read.ret(read.op("&", read.get("FORM", "#1", 203), read.str(","), read.get("FORM", "#2", 203)));
		LightJDoc doc = MapModelActivityTest.open(new FormWriter(360, 640, 0xFFFFFFFF)
				.input("edtA", 1, 10, 10, 200, 40).input("edtB", 2, 10, 60, 200, 40)
				.script(w::writeTo).writeTo(m_objFolder.newFile("ATOMS.QPM"))).getDocument();

		CVariantX ret = new CVariantX();
		doc.CallFunction("Read", null, ret);
		assertEquals("kim,kim+lee", ret.toStringX());
		assertEquals("kim+lee", doc.getAtomByVarName("edtB").getValue());
	}
}
