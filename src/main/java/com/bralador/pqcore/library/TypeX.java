package com.bralador.pqcore.library;

import com.bralador.pqcore.topapp.CVariantX;

import java.math.BigDecimal;

/**
 * Conversions between the value types of forms and scripts. Text that does not read as a number
 * gives 0 (or the default given).
 */
public class TypeX {

	public static int toInt(String strValue) {
		return toInt(strValue, 0);
	}

	/** Reads an integer; a decimal is truncated; nDefault when the text is not a number. */
	public static int toInt(String strValue, int nDefault) {
		if (strValue == null) {
			return nDefault;
		}
		String strTrim = strValue.trim();
		try {
			return Integer.parseInt(strTrim);
		} catch (NumberFormatException e) {
			try {
				// A decimal is truncated toward zero. For example, " 12.9 " gives 12 and "-3.5"
				// gives -3, while "abc" gives nDefault.
				return (int) Double.parseDouble(strTrim);
			} catch (NumberFormatException e2) {
				return nDefault;
			}
		}
	}

	/** The digit value of a character, 0 when it is not a digit. */
	public static int toInt(char chValue) {
		// Character.digit gives -1 for a non-digit, which is raised here to 0.
		return Math.max(0, Character.digit(chValue, 10));
	}

	public static int toInt(Object objValue) {
		if (objValue instanceof Number)		return ((Number) objValue).intValue();
		if (objValue instanceof Boolean)	return ((Boolean) objValue) ? 1 : 0;
		if (objValue instanceof Character)	return toInt(((Character) objValue).charValue());
		if (objValue instanceof CVariantX)	return ((CVariantX) objValue).toInt();
		// Other objects are read from their text. null gives 0.
		return objValue == null ? 0 : toInt(objValue.toString());
	}

	public static long toLong(String strValue) {
		try {
			return Long.parseLong(strValue.trim());
		} catch (RuntimeException e) {
			return (long) toDouble(strValue);
		}
	}

	public static double toDouble(String strValue) {
		try {
			// null throws inside the try and, like unreadable text, gives 0.
			return Double.parseDouble(strValue.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public static BigDecimal toBigDecimal(String strValue) {
		try {
			// null and unreadable text give zero rather than throwing.
			return new BigDecimal(strValue.trim());
		} catch (RuntimeException e) {
			return BigDecimal.ZERO;
		}
	}

	public static boolean toBoolean(int nValue) {
		return nValue != 0;
	}

	/** True for Boolean true, a number that is not zero, and the text "true" or a non-zero number. */
	public static boolean toBoolean(Object objValue) {
		if (objValue instanceof Boolean)	return (Boolean) objValue;
		if (objValue instanceof Number)		return ((Number) objValue).doubleValue() != 0;
		if (objValue instanceof CVariantX)	return ((CVariantX) objValue).toBoolean();
		if (objValue == null)				return false;
		String strValue = objValue.toString().trim();
		// For example, "TRUE" and "2.5" are true, while "false", "0" and "abc" are false.
		return strValue.equalsIgnoreCase("true") || toDouble(strValue) != 0;
	}

	public static String toString(Object objValue) {
		if (objValue instanceof CVariantX)	return ((CVariantX) objValue).toStringX();
		return objValue == null ? "" : String.valueOf(objValue);
	}
}
