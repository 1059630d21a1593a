package com.bralador.pqbos.script.exe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CFormExeTest {

	/**
	 * Always sends an argument list, so a call with no values passes a count of 0 rather than
	 * null. It fails the test whenever CallFunction reports false.
	 */
	private static CVariantX call(LightJDoc doc, String strFunc, Object... arArgs) {
		CVariantX ret = new CVariantX();
		assertTrue(doc.CallFunction(strFunc, ScriptWriter.args(arArgs), ret));
		return ret;
	}

	@Test
	public void formEventsRunTheirHandlers() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block load = w.function("IM34");
		load.let("log", load.op("&", load.var("log"), load.str("load;")));
		load.ret(load.num(1));
		// The handler name joins the target and the event id with an underscore, so execute(5,
		// 1524) runs this handler while execute(6, 1524) finds none and returns 0.
		ScriptWriter.Block click = w.function("5_1524");
		click.let("log", click.op("&", click.var("log"), click.str("click;")));
		click.run(click.action("FORM", "Inner", -1));
		ScriptWriter.Block inner = w.function("Inner");
		inner.let("log", inner.op("&", inner.var("log"), inner.str("inner;")));
		inner.ret(inner.num(9));
		ScriptWriter.Block log = w.function("Log");
		log.ret(log.var("log"));
		LightJDoc doc = w.toDocument();

		assertEquals(1, doc.getScriptAction().execute(0, 34, null, true));
		// The test expects 9, the value Inner returns through the FORM call by name, even though
		// the click handler has no ret of its own.
		assertEquals(9, doc.getScriptAction().execute(5, 1524, null, true));
		assertEquals(0, doc.getScriptAction().execute(6, 1524, null, true));
		// log starts empty, and an empty operand of & yields the other side, so each handler's
		// text appears exactly once, in calling order.
		assertEquals("load;click;inner;", call(doc, "Log").toStringX());
		assertFalse(doc.CallFunction("NoSuchFunction", null, new CVariantX()));
	}

	@Test
	public void functionsCallReturnRecurseAndLoop() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block fact = w.function("Fact", "n");
		fact.when(fact.op("<=", fact.var("n"), fact.num(1)),
				() -> fact.ret(fact.num(1)),
				() -> fact.ret(fact.op("*", fact.var("n"), fact.call("Fact", fact.op("-", fact.var("n"), fact.num(1))))));
		ScriptWriter.Block sum = w.function("Sum", "to").local("i", "s");
		sum.let("s", sum.num(0));
		sum.let("i", sum.num(0));
		sum.loop(sum.op("<", sum.var("i"), sum.var("to")), () -> {
			sum.let("i", sum.op("+", sum.var("i"), sum.num(1)));
			sum.when(sum.op("=", sum.op("%", sum.var("i"), sum.num(2)), sum.num(0)),
					() -> sum.let("s", sum.op("+", sum.var("s"), sum.var("i"))), null);
		});
		sum.ret(sum.op("&", sum.var("s"), sum.str("/"), sum.var("i")));
		ScriptWriter.Block pair = w.function("Pair", "a", "b");
		// Pair gets only one value, so b stays empty between the bars. The final a shows the
		// nested Fact call left a intact: 4, empty, 24, 4.
		pair.ret(pair.op("&", pair.var("a"), pair.str("|"), pair.var("b"), pair.str("|"), pair.call("Fact", pair.var("a")), pair.str("|"), pair.var("a")));
		LightJDoc doc = w.toDocument();

		assertEquals(3628800, call(doc, "Fact", 10).toInt());
		// Sum adds i only when it is even after the increment, so 2+4+6+8+10 = 30 and i ends at
		// 10. With 0 the loop body never runs.
		assertEquals("30/10", call(doc, "Sum", 10).toStringX());
		assertEquals("0/0", call(doc, "Sum", 0).toStringX());
		assertEquals("4||24|4", call(doc, "Pair", 4).toStringX());
	}

	@Test
	public void aRunawayRecursionInAClickHandlerStopsAt1700CallsAndFailedCallsLeaveNoEntries() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block rec = w.function("Rec");
		rec.let("depth", rec.op("+", rec.var("depth"), rec.num(1)));
		rec.run(rec.call("Rec"));
		ScriptWriter.Block click = w.function("5_1524");
		click.let("depth", click.num(0));
		click.run(click.call("Rec"));
		click.let("after", click.num(1));
		ScriptWriter.Block fail = w.function("6_1524");
		fail.run(fail.action("FUNC", 26));
		ScriptWriter.Block depth = w.function("Depth");
		depth.ret(depth.op("&", depth.var("depth"), depth.str("/"), depth.var("after")));
		LightJDoc doc = w.toDocument();

		// on the runner's thread: its stack (-Xss8m, as an Android main thread's) holds 1700 script calls
		for (int i = 0; i < 3; i++) {
			doc.getScriptAction().execute(6, 1524, null, true);
			doc.CallFunction("6_1524", null, new CVariantX());
			doc.getScriptAction().execute(5, 1524, null, true);
			// depth counts the Rec calls entered, and 1699 of them plus the click handler make
			// 1700. after stays empty because the handler stops before its last statement. Every
			// round must give the same result, so the failing FUNC 26 call and the runaway leave
			// no call entries that would lower the next limit.
			assertEquals("1699/", call(doc, "Depth").toStringX());
		}
	}
}
