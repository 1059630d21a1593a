/*
 * Pins StringLib helpers by example: comma grouping, date and time masks, model path clean-up,
 * splitting and joining of separated fields, number tests and trims. Each assertion pairs an input
 * with its exact output. Tests that call helpers needing the application context set it on
 * ContextApplication first.
 */
package com.bralador.pqcore.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StringLibTest {

	@Test
	public void commasGroupTheIntegerPartAndComeOffAgain() {
		assertEquals("1,234,567", StringLib.insertComma("1234567"));
		assertEquals("123,456", StringLib.insertComma("123456"));
		assertEquals("123", StringLib.insertComma("123"));
		assertEquals("-1,234", StringLib.insertComma("-1234"));
		// Input that already has commas comes back unchanged, with its sign and fraction kept. A
		// trailing point stays, and empty gives empty.
		assertEquals("-1,234,567.891", StringLib.insertComma("-1,234,567.891"));
		assertEquals("12.", StringLib.insertComma("12."));
		assertEquals("", StringLib.insertComma(""));
		// Every comma is removed while the sign and fraction stay; null gives null.
		assertEquals("-1234567.891", StringLib.removeComma("-1,234,567.891"));
		assertNull(StringLib.removeComma(null));
	}

	@Test
	public void dateMasksGiveTheirSeparatorsAndLoseThemOnSave() {
		// One argument returns the mask's separator characters, and an empty result when the mask
		// has none. The two-argument form gives the selections shown.
		assertEquals("-", StringLib.replaceDateFormat("YYYY-MM-DD"));
		assertEquals("-", StringLib.replaceDateFormat("###-####"));
		assertEquals("", StringLib.replaceDateFormat("YYYYMMDD"));
		assertEquals("일", StringLib.replaceDateFormat("YYYY년 MM월 DD일", 2));
		assertEquals("..", StringLib.replaceDateFormat("YYYY.MM.DD", 5));

		// removeDateFormat and translateTimeFormat read the application context, so it is set
		// before they run.
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		// Surrounding spaces, hyphens, slashes, colons and Korean unit marks are all dropped,
		// leaving only digits.
		assertEquals("20240307", StringLib.removeDateFormat(" 2024-03-07 "));
		assertEquals("20240307", StringLib.removeDateFormat("2024/03/07"));
		assertEquals("20240307", StringLib.removeDateFormat("2024년 03월 07일"));
		assertEquals("090501", StringLib.removeDateFormat("09:05:01"));
		assertEquals("090501", StringLib.removeDateFormat("09시 05분 01초"));
	}

	@Test
	public void minutesAndSecondsOfFourDigitsShowWithoutALeadingColon() {
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		assertEquals("05:30", StringLib.translateTimeFormat("24분초", "0530"));
		// Six digits give the same "05:30" as four under this format, so only minutes and seconds
		// show.
		assertEquals("05:30", StringLib.translateTimeFormat("24분초", "120530"));
	}

	@Test
	public void pathsOfFormsAndBooksLoseTheirPrefixesAndBackslashes() {
		// The "@PATH:" prefix is removed in any case and also in mid-string, along with the
		// separator after it. getPathString turns each backslash, including a doubled one, into a
		// single slash.
		assertEquals("forms/sub/main.qpm", StringLib.getPathString(StringLib.removePQPath("@PATH:\\forms\\sub\\\\main.qpm")));
		assertEquals("forms/main.qpm", StringLib.removePQPath("@path:/forms/main.qpm"));
		assertEquals("forms/main.qpm", StringLib.removePQPath("@PATH:forms/main.qpm"));
		assertEquals("/sd/forms/main.qpm", StringLib.removePQPath("/sd/@PATH:\\forms/main.qpm"));
		assertEquals("img/a.png", StringLib.removePQPath("img/a.png"));
		// A last segment without an extension is dropped; a path ending in a file name with an
		// extension is kept whole.
		assertEquals("forms/sub", StringLib.getModelName("forms/sub/Child"));
		assertEquals("forms/main.qpm", StringLib.getModelName("forms/main.qpm"));
		// Only the final extension is cut, and a name without one is returned as it is.
		assertEquals("book.v1", StringLib.getQEBCutExtension("book.v1.qeb"));
		assertEquals("book", StringLib.getQEBCutExtension("book"));
	}

	@Test
	public void kissSplitAndAddRoundTripTheFieldsOfAComboColumn() {
		CStringArray saFields = new CStringArray();
		// Fields are trimmed, and an empty last field still counts, giving 3. kissAddString joins
		// with the bare separator.
		assertEquals(3, StringLib.kissSplitString(saFields, " CODE $ Code $ ", "$").getSize());
		assertEquals(Arrays.asList("CODE", "Code", ""), saFields);
		saFields.setAt(2, "int");
		assertEquals("CODE$Code$int", StringLib.kissAddString(saFields, '$'));

		// An empty first field and a doubled separator both survive a split and re-join.
		StringLib.kissSplitString(saFields, "$Title$char", "$");
		saFields.setAt(1, "Name");
		assertEquals("$Name$char", StringLib.kissAddString(saFields, '$'));
		StringLib.kissSplitString(saFields, "a$$b", "$");
		assertEquals("a$$b", StringLib.kissAddString(saFields, '$'));

		ArrayList<String> alTokens = new ArrayList<String>();
		// The list overload returns the count, which is 0 for empty input; the array overload
		// returns null instead.
		assertEquals(2, StringLib.kissSplitString(alTokens, "#1, #2", ","));
		assertEquals(Arrays.asList("#1", "#2"), alTokens);
		assertEquals(0, StringLib.kissSplitString(alTokens, "", ","));
		assertNull(StringLib.kissSplitString(saFields, "", "$"));
	}

	@Test
	public void numberTestsAndTrimsOfValuesGoingToSql() {
		// isNumber accepts digits only. isNumeric also takes a sign, a point and an exponent, and
		// is false for null. isNumericString accepts leading zeros and one point, but not a sign,
		// a second point or a lone point.
		assertTrue(StringLib.isNumber("12"));
		assertFalse(StringLib.isNumber("1.5"));
		assertFalse(StringLib.isNumber(""));
		assertTrue(StringLib.isFloat("1.5"));
		assertTrue(StringLib.isNumeric("-1.5e3"));
		assertFalse(StringLib.isNumeric(null));
		assertTrue(StringLib.isNumericString("0012.5"));
		assertFalse(StringLib.isNumericString("1.2.3"));
		assertFalse(StringLib.isNumericString("-1"));
		assertFalse(StringLib.isNumericString("."));

		// Trailing spaces, tabs and newlines go; leading spaces stay.
		assertEquals("  a b", StringLib.trimEnd("  a b \t\n"));
		Object[][] arRows = {{"a  ", 3}, {null, "x "}};
		// Trims in place, turning non-string cells into their text and null into an empty string.
		StringLib.trimEndTwoDimArray(arRows);
		assertArrayEquals(new Object[][] {{"a", "3"}, {"", "x"}}, arRows);
		// Quotes are stripped only when the text both starts and ends with one.
		assertEquals("ab", StringLib.getPrefix("\"ab\""));
		assertEquals("\"ab", StringLib.getPrefix("\"ab"));
		// Matching ignores case, and -1 means no match.
		assertEquals(1, StringLib.findIndexOf("NAME", new String[] {"id", "name"}));
		assertEquals(-1, StringLib.findIndexOf("x", new String[] {"id"}));
		assertEquals("a, b", StringLib.joinArray(", ", new String[] {"a", "b"}));
		// Only the scheme is tested, in any case; "https" elsewhere in the URL does not count.
		assertTrue(StringLib.isHttpSecure("HTTPS://host/a"));
		assertFalse(StringLib.isHttpSecure("http://host/https"));
		// Both syllables and single jamo count as Korean.
		assertTrue(StringLib.isKorean('한'));
		assertTrue(StringLib.isKorean('ㄱ'));
		assertFalse(StringLib.isKorean('a'));
	}
}
