/*
 * Checks each script operator by compiling one function per operator into QSC bytes once. Each
 * test loads those bytes into its own CScriptServer and calls an operator's function by name with
 * two values. Each check compares both the result's text and its type code.
 */
package com.bralador.pqbos.script.item;

import static org.junit.Assert.assertEquals;

import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.script.server.CScriptServer;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.TimeSpan;

import org.apache.james.mime4j.field.datetime.DateTime;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

@RunWith(RobolectricTestRunner.class)
public class COpItemTest {

	private static byte[] s_arScript;

	// one function per operator, named after it: "+"(a, b) returns a + b
	@BeforeClass
	public static void writeScript() {
		ScriptWriter w = new ScriptWriter();
		for (String strOp : ScriptWriter.OPS) {
			ScriptWriter.Block f = w.function(strOp, "a", "b");
			f.ret(strOp.equals("NEG") ? f.op(strOp, f.var("a")) : f.op(strOp, f.var("a"), f.var("b")));
		}
		s_arScript = w.toByteArray();
	}

	private CScriptServer m_objServer;

	private CVariantX calc(Object objLeft, String strOp, Object objRight) throws Exception {
		// JUnit creates a new instance for each test, so every test loads a fresh server from the
		// shared bytes on its first calc.
		if (m_objServer == null) {
			m_objServer = new CScriptServer(null);
			m_objServer.loadScriptFile(new DataInputStream(new ByteArrayInputStream(s_arScript)));
			m_objServer.initScript(RuntimeEnvironment.getApplication(), null);
		}
		CVariantX ret = new CVariantX();
		// Id -1 calls the function by name, and 0 is the expected status. For NEG the null right
		// value fills b, which that function ignores.
		assertEquals(0, m_objServer.action(strOp, -1, ScriptWriter.args(objLeft, objRight), ret));
		return ret;
	}

	private void check(int nType, String strValue, CVariantX var) {
		assertEquals(strValue, var.toStringX());
		assertEquals(nType, var.getType());
	}

	@Test
	public void arithmeticKeepsIntegersAndWidensToDoubleOrText() throws Exception {
		check(1, "3", calc(1, "+", 2));
		check(2, "3.5", calc(1, "+", 2.5));
		// A text operand turns + into concatenation, giving "12", while "7" - 2 is numeric and
		// gives the double 5.
		check(3, "12", calc("1", "+", 2));
		check(2, "5", calc("7", "-", 2));
		check(1, "-12", calc(3, "*", -4));
		check(2, "3.5", calc(7, "/", 2));
		check(1, "1", calc(7, "%", 3));
		check(3, "72.5", calc(7, "&", 2.5));
		check(1, "8", calc(2, "^", 3));
		check(2, "2", calc(4, "^", 0.5));
		check(1, "-3", calc(3, "NEG", null));
		check(2, "-2.5", calc(2.5, "NEG", null));
	}

	@Test
	public void divisionByZeroGivesZero() throws Exception {
		check(2, "0", calc(1.5, "/", "0"));
		check(1, "0", calc(5, "%", 0));
	}

	@Test
	public void textComparesAsTextAndAsNumberBesideANumber() throws Exception {
		// Two texts compare by characters, so "10" sorts before "9". A text beside a number
		// compares as a number, so "10" < 9 gives 0, and "a" = "A" shows that case matters.
		check(1, "1", calc("10", "<", "9"));
		check(1, "0", calc(10, "<", 9));
		check(1, "0", calc("10", "<", 9));
		check(1, "1", calc("b", ">=", "a"));
		check(1, "1", calc(2, "<=", 2.0));
		check(1, "1", calc("2.0", "=", 2));
		check(1, "0", calc("abc", "=", 2));
		check(1, "0", calc("a", "=", "A"));
		check(1, "1", calc("abc", "<>", 2));
		check(1, "0", calc("2.0", "<>", 2));
		check(1, "1", calc("a", "<>", "b"));
		check(1, "0", calc(1, "AND", 0));
		check(1, "1", calc("true", "AND", 2));
		check(1, "1", calc(0, "OR", 0.5));
	}

	@Test
	public void anEmptyOperandTakesTheOtherValue() throws Exception {
		assertEquals(5, calc(null, "+", 5).toInt());
		// For minus, an empty left operand acts as zero: empty - 5 gives -5.
		assertEquals(-5, calc(null, "-", 5).toInt());
		check(3, "x", calc(null, "&", "x"));
		check(3, "x", calc("x", "+", null));
	}

	@Test
	public void datesAndSpansAddAndSubtract() throws Exception {
		CVariantX date = new CVariantX();
		date.setValueDate(new DateTime("2024", 2, 28, 0, 0, 0, 0));
		// An integer added to a date on either side, or subtracted from it, counts whole days, and
		// the result keeps type 10.
		check(10, "20240301", calc(date, "+", 2));
		check(10, "20240301", calc(2, "+", date));
		check(10, "20240227", calc(date, "-", 1));
		DateTime dtLate = new DateTime("2024", 12, 31, 23, 30, 0, 0);
		check(12, "20250101003000", calc(dtLate, "+", new TimeSpan(0, 1, 0, 0)));
		check(12, "20241231223000", calc(dtLate, "-", new TimeSpan(0, 1, 0, 0)));

		CVariantX span = calc(dtLate, "-", date);
		assertEquals(11, span.getType());
		// The later datetime minus the date is a span of type 11 covering 307 days, 23 hours and
		// 30 minutes, counted in seconds.
		assertEquals(((307 * 24 + 23) * 60 + 30) * 60, span.ToTimeSpan().toSeconds());
		// TimeSpan(0, 1, 0, 0) plus TimeSpan(0, 0, 30, 0) is 3600 + 1800 = 5400 seconds. An
		// integer subtracted from a span counts seconds: 3600 - 1800 = 1800.
		assertEquals(5400, calc(new TimeSpan(0, 1, 0, 0), "+", new TimeSpan(0, 0, 30, 0)).ToTimeSpan().toSeconds());
		assertEquals(1800, calc(new TimeSpan(0, 1, 0, 0), "-", 1800).ToTimeSpan().toSeconds());
		// A date times a number has no result: empty text of type 0.
		check(0, "", calc(date, "*", 2));
	}
}
