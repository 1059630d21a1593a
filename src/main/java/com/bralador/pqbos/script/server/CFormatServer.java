package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Formats script values with a printf-style format (FormatString).
 */
public class CFormatServer extends CExeServer {

	/**
	 * Group 1 holds flags, width and precision. The length modifiers h, l and L are matched and
	 * dropped, since String.format does not take them. Example: "%-05.2ld" gives flags "-05.2" and
	 * conversion d.
	 */
	private static final Pattern s_objSpec = Pattern.compile("%([-+ 0#]*\\d*(?:\\.\\d+)?)[hlL]*([a-zA-Z%])");

	public CFormatServer(CScriptDoc objDoc) {
		super(objDoc);
	}

	/**
	 * args[1] is the format, args[2..] the values its specifiers take in turn: %d %i %u %x %o %c
	 * take an integer, %f %e %g a number, any other a text; a missing value counts as empty.
	 */
	public String formatRowData(CVariantX[] arArgs) {
		Matcher objMatcher = s_objSpec.matcher(arArgs[1].toStringX());
		StringBuffer sbResult = new StringBuffer();
		int nArg = 2;
		while (objMatcher.find()) {
			String strFlags = objMatcher.group(1);
			char chConv = objMatcher.group(2).charAt(0);
			String strText;
			if (chConv == '%') {
				strText = "%";
			}
			else {
				// A specifier with no value left formats an empty variant instead of failing.
				CVariantX varArg = nArg < arArgs.length ? arArgs[nArg] : new CVariantX();
				nArg++;
				switch (chConv) {
					case 'd':
					case 'i':
					case 'u':
						// %i and %u are written as Java's %d; %u shows a negative value with its
						// minus sign.
						strText = formatInteger(strFlags, 'd', varArg.toInt());
						break;
					case 'x':
					case 'X':
					case 'o':
						strText = formatInteger(strFlags, chConv, varArg.toInt());
						break;
					case 'c':
						strText = String.valueOf((char)varArg.toInt());
						break;
					case 'f':
					case 'e':
					case 'E':
					case 'g':
					case 'G':
						strText = String.format("%" + strFlags + chConv, varArg.toDouble());
						break;
					default:
						// The 0 flag is removed because String.format throws on %s with a 0 flag.
						strText = String.format("%" + strFlags.replace("0", "") + "s", varArg.toStringX());
						break;
				}
			}
			// quoteReplacement keeps a $ or \ in the formatted text from being read as a group
			// reference.
			objMatcher.appendReplacement(sbResult, Matcher.quoteReplacement(strText));
		}
		objMatcher.appendTail(sbResult);
		return sbResult.toString();
	}

	// An integer's precision is its least number of digits, as in C; String.format refuses it, so
	// the digits are zero-padded here and the sign and width put around them.
	private static String formatInteger(String strFlags, char chConv, int nValue) {
		int nDot = strFlags.indexOf('.');
		if (nDot < 0) {
			return String.format("%" + strFlags + chConv, nValue);
		}
		int nPrecision = Integer.parseInt(strFlags.substring(nDot + 1));
		String strFlag = strFlags.substring(0, nDot);
		// Math.abs works on a long, so Integer.MIN_VALUE gives 2147483648 instead of staying
		// negative. As in C, precision 0 with value 0 prints no digits. For x and o a negative
		// value shows its two's complement, so -1 gives ffffffff.
		String strDigits = nPrecision == 0 && nValue == 0 ? "" : String.format("%" + chConv, chConv == 'd' ? (Object) Math.abs((long) nValue) : (Object) nValue);
		while (strDigits.length() < nPrecision) {
			strDigits = "0" + strDigits;
		}
		// Example: flags "+8.3" with -7 give digits "007" and sign "-", and the result is "
		// -007".
		String strSign = chConv != 'd' ? "" : nValue < 0 ? "-" : strFlag.contains("+") ? "+" : strFlag.contains(" ") ? " " : "";
		// +, space, 0 and # are dropped because the sign and zeros are already in the text. A '-'
		// not followed by a digit is also dropped, since "%-s" throws. "-8" keeps its '-' and
		// left-aligns.
		return String.format("%" + strFlag.replaceAll("[+ 0#]|-(?!\\d)", "") + "s", strSign + strDigits);
	}
}
