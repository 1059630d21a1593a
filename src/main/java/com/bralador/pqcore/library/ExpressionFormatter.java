package com.bralador.pqcore.library;

/**
 * Converts values between their display format and the value stored.
 */
public class ExpressionFormatter {

	/**
	 * The stored value of a displayed one: a date or time pattern ("YYYY/MM/DD", "HH:MM:SS")
	 * loses its separators, a number pattern ("#,##0") its grouping commas.
	 */
	public static String reverseUserDisplay(String strDisplay, String strValue) {
		if (StringLib.isEmpty(strDisplay) || StringLib.isEmpty(strValue)) {
			return strValue;
		}
		String strUpper = strDisplay.toUpperCase();
		// The date test comes first, so a pattern holding both date letters and "0" is handled as
		// a date.
		if (strUpper.contains("YY") || strUpper.contains("MM") || strUpper.contains("DD") || strUpper.contains("HH") || strUpper.contains("SS")) {
			return StringLib.removeDateFormat(strValue);
		}
		// For example, "#,##0" turns "1,234" into "1234".
		if (strDisplay.contains("#") || strDisplay.contains("0")) {
			return StringLib.removeComma(strValue);
		}
		return strValue;
	}
}
