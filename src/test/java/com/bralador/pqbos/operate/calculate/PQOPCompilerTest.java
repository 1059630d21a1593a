/*
 * Checks that PQOPCompiler turns infix formulas into postfix tokens. The cases cover left
 * associativity, repeated unary minus, comparison and logical precedence, and parentheses.
 */
package com.bralador.pqbos.operate.calculate;

import static org.junit.Assert.assertEquals;

import com.bralador.pqbos.topatom.extra.Token;

import org.junit.Test;

public class PQOPCompilerTest {

	private static String compile(String strFormula) {
		StringBuilder sb = new StringBuilder();
		for (Token objToken : new PQOPCompiler().doCompile(strFormula)) {
			// Prints each token's text followed by N, V or O, indexed by getKind, with tokens
			// separated by spaces. For example "10 - 2" gives "10N 2N -O".
			sb.append(sb.length() > 0 ? " " : "").append(objToken.getTokenString()).append("NVO".charAt(objToken.getKind()));
		}
		return sb.toString();
	}

	@Test
	public void formulasCompileToPostfixByPrecedence() {
		assertEquals("10N 2N -O 3N -O", compile("10 - 2 - 3"));
		// Unary minus comes out as the token ~.
		assertEquals("aV ~O ~O", compile("--a"));
		// In the output "=" is written as "==" and "<>" as "!=". Comparisons bind tighter than &&,
		// and && binds tighter than ||.
		assertEquals("xV 1N ==O yV 2N !=O &&O zV 3N >=O ||O", compile("x = 1 && y <> 2 || z >= 3"));
		assertEquals("a_1V bV <=O", compile("(a_1 <= b)"));
	}
}
