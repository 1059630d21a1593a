/*
 * Tests loading the global script. Its main code runs first, then its IM30 and IM31 handlers, and
 * a form script can then call its functions by name. A load that fails must leave nothing behind,
 * so that the next load can succeed. The global script is static state, so it is closed after
 * every test.
 */
package com.bralador.pqbos.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

@RunWith(RobolectricTestRunner.class)
public class CScriptAppTest {

	@After
	public void closeGlobalScript() {
		// Closing the static script keeps one test's script from carrying over into the next.
		CScriptApp.closeGlobalScript();
	}

	@Test
	public void globalScriptRunsItsCodeThenOpenThenConnectWithTheLogin() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block m = w.main();
		// Each stage appends to log, so the final string records the order: main, then IM30, then
		// IM31.
		m.let("log", m.str("init"));
		ScriptWriter.Block open = w.function("IM30");
		open.let("log", open.op("&", open.var("log"), open.str(",30")));
		ScriptWriter.Block conn = w.function("IM31", "ok", "msg", "user", "pw", "kind");
		conn.let("log", conn.op("&", conn.var("log"), conn.str(",31:"), conn.var("ok"), conn.var("msg"), conn.var("user"), conn.var("pw"), conn.var("kind")));
		ScriptWriter.Block log = w.function("Log");
		log.ret(log.var("log"));

		LightJDoc doc = new LightJDoc(new EnvironmentInfo());
		// This must be set before the load, because IM31 takes user, password and kind from it.
		// The result "31:1kimpw3" reads as ok 1, empty msg, user kim, pw pw, kind 3.
		CScriptApp.setLoginUserInfo("kim", "pw", 3, "1", "2", "");
		String strId = CScriptApp.loadGlobalScript("TOPSC.QSC", new DataInputStream(new ByteArrayInputStream(w.toByteArray())), doc, RuntimeEnvironment.getApplication());

		assertEquals(CScriptApp.getGlobalScript().getUniqueID(), strId);
		// Loading the same name again with a null stream returns "" rather than a new ID.
		assertEquals("", CScriptApp.loadGlobalScript("TOPSC.QSC", null, doc, RuntimeEnvironment.getApplication()));

		ScriptWriter objForm = new ScriptWriter();
		ScriptWriter.Block f = objForm.function("FromGlobal");
		// The form's function returns whatever the global Log function returns.
		f.ret(f.action("GLOBAL", "Log", -1));
		CVariantX ret = new CVariantX();
		objForm.toDocument().CallFunction("FromGlobal", null, ret);
		assertEquals("init,30,31:1kimpw3", ret.toStringX());
	}

	@Test
	public void aGlobalScriptThatCannotBeReadFailsAndTheNextLoadTriesAgain() throws Exception {
		LightJDoc doc = new LightJDoc(new EnvironmentInfo());
		// Two bytes are not a readable script, so loading them throws PQScriptException.
		assertThrows(PQScriptException.class, () -> CScriptApp.loadGlobalScript("TOPSC.QSC",
				new DataInputStream(new ByteArrayInputStream(new byte[] { 1, 2 })), doc, RuntimeEnvironment.getApplication()));
		// An empty ScriptWriter still gives a loadable script. Its load returns the new script's
		// ID, which shows the failed attempt did not block it.
		byte[] arScript = new ScriptWriter().toByteArray();
		assertEquals(CScriptApp.loadGlobalScript("TOPSC.QSC", new DataInputStream(new ByteArrayInputStream(arScript)), doc, RuntimeEnvironment.getApplication()),
				CScriptApp.getGlobalScript().getUniqueID());
	}
}
