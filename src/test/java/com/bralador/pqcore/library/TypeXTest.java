/*
 * Pins down how TypeX turns text, characters, boxed numbers, booleans and CVariantX values into
 * int, long, double, BigDecimal, boolean and String. It covers surrounding spaces, dropped
 * fractions, the fallback value, and what null or unreadable input gives.
 */
package com.bralador.pqcore.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Test;

import java.math.BigDecimal;

public class TypeXTest {

	@Test
	public void readsNumbersFromTextAndObjects() {
		assertEquals(12, TypeX.toInt(" 12 "));
		// Text with a fraction is still read as a number, and the fraction is dropped rather than
		// rounded: "12.9" gives 12.
		assertEquals(12, TypeX.toInt("12.9"));
		assertEquals(-1, TypeX.toInt("x", -1));
		// The two-argument form gives its fallback both for unreadable text and for null.
		assertEquals(-1, TypeX.toInt((String) null, -1));
		assertEquals(7, TypeX.toInt('7'));
		assertEquals(0, TypeX.toInt('x'));
		assertEquals(2, TypeX.toInt((Object) 2.9));
		assertEquals(3, TypeX.toInt((Object) "3"));
		assertEquals(1, TypeX.toInt((Object) Boolean.TRUE));
		assertEquals(4, TypeX.toInt((Object) new CVariantX("4.5")));
		assertEquals(0, TypeX.toInt((Object) null));

		assertEquals(99999999999L, TypeX.toLong("99999999999"));
		// Exponent notation is accepted, so "1.5e3" gives 1500.
		assertEquals(1500L, TypeX.toLong("1.5e3"));
		assertEquals(0L, TypeX.toLong(null));
		assertEquals(1.5, TypeX.toDouble(" 1.5 "), 0);
		// A comma is not taken as a decimal mark, so "1,5" is unreadable and gives 0.
		assertEquals(0, TypeX.toDouble("1,5"), 0);
		assertEquals(new BigDecimal("12345678901234567890.5"), TypeX.toBigDecimal("12345678901234567890.5"));
		assertEquals(BigDecimal.ZERO, TypeX.toBigDecimal("x"));
	}

	@Test
	public void readsFlagsAndText() {
		assertTrue(TypeX.toBoolean((Object) "TRUE"));
		assertTrue(TypeX.toBoolean((Object) "1"));
		assertFalse(TypeX.toBoolean((Object) "0"));
		assertFalse(TypeX.toBoolean((Object) "no"));
		assertFalse(TypeX.toBoolean((Object) 0.0));
		assertFalse(TypeX.toBoolean((Object) null));
		assertTrue(TypeX.toBoolean((Object) new CVariantX(2)));

		assertEquals("", TypeX.toString(null));
		assertEquals("3", TypeX.toString(new CVariantX("3")));
	}
}
