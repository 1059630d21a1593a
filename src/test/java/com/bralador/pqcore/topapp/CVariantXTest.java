/*
 * Checks how CVariantX picks its type from the value it is given, and how it converts between
 * numbers, text, booleans, dates and time spans. It also covers how array variants hand out their
 * elements and how serialize reads typed constants one after another from an archive.
 */
package com.bralador.pqcore.topapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import org.apache.james.mime4j.field.datetime.DateTime;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Calendar;

public class CVariantXTest {

	/**
	 * Goes through setValue so that every case meets the same type selection.
	 */
	private static CVariantX of(Object objValue) {
		CVariantX var = new CVariantX();
		var.setValue(objValue);
		return var;
	}

	@Test
	public void eachSetValueGivesTheTypeOfItsValue() {
		assertEquals(CVariantX.VT_INT, of(7).getType());
		// A Long that fits in an int becomes VT_INT. 1L << 40 does not fit, so it is held as
		// VT_DOUBLE, yet it still prints in full digits with no fraction.
		assertEquals(CVariantX.VT_INT, of(Long.valueOf(5)).getType());
		CVariantX varLong = of(Long.valueOf(1L << 40));
		assertEquals(CVariantX.VT_DOUBLE, varLong.getType());
		assertEquals("1099511627776", varLong.toStringX());
		assertEquals(1.5, of(Float.valueOf(1.5f)).toDouble(), 0);
		// A Boolean is held as VT_INT.
		assertEquals(CVariantX.VT_INT, of(Boolean.TRUE).getType());
		assertEquals(CVariantX.VT_STRING, of("7").getType());
		assertEquals(CVariantX.VT_EMPTY, of(null).getType());
		assertEquals(CVariantX.VT_TIMESPAN, of(new TimeSpan(0, 0, 1, 0)).getType());
		assertEquals(CVariantX.VT_DATETIME, of(new DateTime("2024", 3, 7, 0, 0, 0, 0)).getType());
		// A value with no type of its own falls back to VT_OBJECT.
		assertEquals(CVariantX.VT_OBJECT, of(new StringBuilder("x")).getType());

		CVariantX var = of("text");
		// Setting a null CObjectX empties the variant.
		var.setValue((CObjectX) null);
		assertEquals(CVariantX.VT_EMPTY, var.getType());
		var.setValue("text");
		var.setValue(7);
		assertEquals("7", var.toStringX());

		// The copy keeps its own value: setting var to 2.5 afterwards leaves varCopy as the int 7.
		CVariantX varCopy = new CVariantX(var);
		var.setValue(2.5);
		assertEquals(CVariantX.VT_INT, varCopy.getType());
		assertEquals(7, varCopy.toInt());
	}

	@Test
	public void numbersAndTextConvertEachWay() {
		CVariantX varEmpty = new CVariantX();
		assertEquals(0, varEmpty.toInt());
		assertEquals("", varEmpty.toStringX());
		assertFalse(varEmpty.toBoolean());

		CVariantX var = of(2.75);
		// A double goes to an int by dropping its fraction toward zero: 2.75 gives 2 and -2.75
		// gives -2.
		assertEquals(2, var.toInt());
		assertEquals("2.75", var.toStringX());
		assertEquals(-2, of(-2.75).toInt());
		// Whole doubles print without ".0", negative zero prints as "0", and 1e20 prints in full
		// digits.
		assertEquals("3", of(3.0).toStringX());
		assertEquals("0", of(-0.0).toStringX());
		assertEquals("100000000000000000000", of(1e20).toStringX());
		assertFalse(of(0.0).toBoolean());
		assertTrue(of(-1).toBoolean());

		// Reading a number from text ignores the surrounding spaces, but toStringX returns the
		// text exactly as it was set.
		var = of(" 12.7 ");
		assertEquals(12, var.toInt());
		assertEquals(12.7, var.toDouble(), 0);
		assertEquals(" 12.7 ", var.toStringX());
		assertTrue(var.toBoolean());
		// Text that cannot be read, including "1,234" with its comma, gives 0.
		assertEquals(0, of("abc").toInt());
		assertEquals(0, of("1,234").toDouble(), 0);
		// "TRUE" and the non-zero number text above are true, while "false", "0" and the empty
		// string are false.
		assertTrue(of("TRUE").toBoolean());
		assertFalse(of("false").toBoolean());
		assertFalse(of("0").toBoolean());
		assertFalse(of("").toBoolean());
	}

	@Test
	public void datesAndSpansConvertToTextAndToEachOther() {
		CVariantX var = of(new DateTime("2024", 3, 7, 9, 5, 1, 0));
		// A date-time prints as yyyyMMddHHmmss, and its time span is the time of day: 9*3600 +
		// 5*60 + 1 = 32701 seconds.
		assertEquals("20240307090501", var.toStringX());
		assertEquals(9 * 3600 + 5 * 60 + 1, var.ToTimeSpan().toSeconds());
		Calendar cal = var.toCalendar();
		// Calendar months count from zero, so the DateTime month 3 comes out as Calendar.MARCH.
		assertEquals(Calendar.MARCH, cal.get(Calendar.MONTH));
		assertEquals(9, cal.get(Calendar.HOUR_OF_DAY));

		// setValueDate marks the value VT_DATE, which prints only yyyyMMdd and gives no time span.
		var.setValueDate(new DateTime("2024", 12, 31, 0, 0, 0, 0));
		assertEquals(CVariantX.VT_DATE, var.getType());
		assertEquals("20241231", var.toStringX());
		assertNull(var.ToTimeSpan());

		// Text dates are read with "-" or "." separators and an optional time; "2024-3-7", whose
		// fields lack two digits, gives null.
		DateTime dt = of("2024-03-07 09:05:01").ToDateTime();
		assertEquals(Arrays.asList(2024, 3, 7, 9, 5, 1), Arrays.asList(dt.getYear(), dt.getMonth(), dt.getDay(), dt.getHour(), dt.getMinute(), dt.getSecond()));
		dt = of("2024.03.07").ToDateTime();
		assertEquals(Arrays.asList(2024, 3, 7, 0), Arrays.asList(dt.getYear(), dt.getMonth(), dt.getDay(), dt.getHour()));
		assertNull(of("2024-3-7").ToDateTime());

		// "HH:mm" text gives seconds since midnight, and a plain int is taken as seconds.
		assertEquals(9 * 3600 + 5 * 60, of("09:05").ToTimeSpan().toSeconds());
		assertEquals(90, of(90).ToTimeSpan().toSeconds());
		// TimeSpan(1, 2, 3, 4) is 86400 + 7200 + 180 + 4 = 93784 seconds. Its text is the total
		// hours (26) followed by the minutes and seconds: "260304".
		var = of(new TimeSpan(1, 2, 3, 4));
		assertEquals(93784, var.toInt());
		assertEquals("260304", var.toStringX());
	}

	@Test
	public void arraysGiveTheirElements() {
		CVarArrayX ar = new CVarArrayX();
		ar.add(1);
		ar.add(of(2.5));
		ar.add(of("x"));
		CVariantX var = new CVariantX(ar);
		// An array variant prints its elements joined by commas.
		assertEquals("1,2.5,x", var.toStringX());
		CStringArray sa = new CStringArray();
		// toStringArray appends to the array it is given: every element of an array variant, or
		// the single value of a plain one.
		var.toStringArray(sa);
		of(4).toStringArray(sa);
		assertEquals(Arrays.asList("1", "2.5", "x", "4"), sa);
		CObArrayX oa = new CObArrayX();
		var.toObArrayX(oa);
		// toObArrayX puts in the same element objects that the array holds, as assertSame shows.
		assertSame(ar.get(2), oa.get(2));

		// Setting a CStringArray turns the variant into a variant array whose elements are
		// VT_STRING.
		var.setValue(sa);
		assertTrue(var.isVarArray());
		assertEquals(CVariantX.VT_STRING, var.toArray().get(3).getType());
	}

	@Test
	public void readsAConstantWithItsType() throws Exception {
		// Each serialize call reads the next constant, so the reads must follow the written order.
		// An int code comes first, and codes 1, 2 and 3 are followed by an int, a double and a
		// string.
		CArchiveX ar = new CArchiveX(new ByteArrayInputStream(new ArchiveWriter().writeInt(1).writeInt(-3).writeInt(2).writeDouble(0.5)
				.writeInt(3).writeString("abc").writeInt(10).writeInt(1).writeInt(4).toByteArray()));
		CVariantX var = new CVariantX();
		var.serialize(ar);
		assertEquals(-3, var.toInt());
		var.serialize(ar);
		assertEquals(0.5, var.toDouble(), 0);
		var.serialize(ar);
		assertEquals("abc", var.toStringX());
		var.serialize(ar);
		assertEquals(CVariantX.VT_DATE, var.getType());
		var.serialize(ar);
		assertEquals(4, var.toInt());
	}
}
