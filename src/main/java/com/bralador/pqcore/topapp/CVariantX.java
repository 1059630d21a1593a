package com.bralador.pqcore.topapp;

import com.bralador.pqbos.script.server.CExeServer;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import org.apache.james.mime4j.field.datetime.DateTime;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * A script value. Its type code says what it holds:
 * 0 empty, 1 integer (booleans are 1 and 0), 2 double, 3 string, 4 object (a server, an atom or
 * any other object), 6 array (CVarArrayX), 10 date, 11 time span, 12 date and time.
 * Each setValue gives the variant the type of the value it is handed.
 */
public class CVariantX extends CObjectX {

	public static final int	VT_EMPTY	= 0;
	public static final int	VT_INT		= 1;
	public static final int	VT_DOUBLE	= 2;
	public static final int	VT_STRING	= 3;
	public static final int	VT_OBJECT	= 4;
	public static final int	VT_ARRAY	= 6;
	public static final int	VT_DATE		= 10;
	public static final int	VT_TIMESPAN	= 11;
	public static final int	VT_DATETIME	= 12;

	/**
	 * Only the field of the current type is meaningful; clear resets the others.
	 */
	protected int		m_nType = VT_EMPTY;
	protected int		m_nValue;
	protected double	m_dValue;
	protected String	m_strValue = "";
	protected Object	m_objValue;			// object, array, date or time span
	/**
	 * Neither clear nor setValue(CVariantX) touches this flag, so it stays with the variant, not
	 * with the value.
	 */
	private boolean		m_bOutputParam;		// an argument whose value goes back to the caller's variable

	public CVariantX() {
	}

	public CVariantX(int nValue)			{	setValue(nValue);		}
	public CVariantX(boolean bValue)		{	setValue(bValue);		}
	public CVariantX(String strValue)		{	setValue(strValue);		}
	public CVariantX(CVarArrayX arValue)	{	setValue(arValue);		}
	public CVariantX(CVariantX varValue)	{	setValue(varValue);		}

	public int getType() {
		return m_nType;
	}

	/** Sets the type code alone; the value is given by setValue. */
	public void setType(int nType) {
		// The value fields are left as they are: setType(VT_STRING) after setValue(5) gives the
		// string "".
		m_nType = nType;
	}

	public boolean isOutputParam() {
		return m_bOutputParam;
	}

	public void setOutputParam(boolean bOutput) {
		m_bOutputParam = bOutput;
	}

	/** Empties the variant. */
	public void clear() {
		m_nType = VT_EMPTY;
		m_nValue = 0;
		m_dValue = 0;
		m_strValue = "";
		m_objValue = null;
	}

	private void setObjectValue(int nType, Object objValue) {
		// Clears first so a stale number or string does not survive under the new type.
		clear();
		m_nType = nType;
		m_objValue = objValue;
	}

	public void setValue(int nValue) {
		clear();
		m_nType = VT_INT;
		m_nValue = nValue;
	}

	/** A long that fits an integer is held as one, a larger one as a double. */
	public void setValue(long lValue) {
		// 3000000000L does not fit an int and becomes the double 3.0E9 (type 2).
		if (lValue >= Integer.MIN_VALUE && lValue <= Integer.MAX_VALUE) {
			setValue((int) lValue);
		}
		else {
			setValue((double) lValue);
		}
	}

	public void setValue(boolean bValue) {
		setValue(bValue ? 1 : 0);
	}

	public void setValue(double dValue) {
		clear();
		m_nType = VT_DOUBLE;
		m_dValue = dValue;
	}

	public void setValue(String strValue) {
		clear();
		m_nType = VT_STRING;
		// Null becomes "", so a string variant never holds null text.
		m_strValue = strValue == null ? "" : strValue;
	}

	/** Holds an object; a null object empties the variant. */
	public void setValue(CObjectX objValue) {
		if (objValue == null) {
			clear();
		}
		else {
			setObjectValue(VT_OBJECT, objValue);
		}
	}

	public void setValue(CVarArrayX arValue) {
		// Null becomes an empty array, so toArray on an array variant is never null.
		setObjectValue(VT_ARRAY, arValue == null ? new CVarArrayX() : arValue);
	}

	/** Holds the strings as an array of string variants. */
	public void setValue(CStringArray saValue) {
		CVarArrayX arValue = new CVarArrayX();
		for (int i = 0; saValue != null && i < saValue.size(); i++) {
			arValue.add(new CVariantX(saValue.get(i)));
		}
		setValue(arValue);
	}

	/** Copies the type and value of another variant. */
	public void setValue(CVariantX varValue) {
		// Copying a variant onto itself does nothing; null empties it.
		if (varValue == null || varValue == this) {
			if (varValue == null) clear();
			return;
		}
		m_nType = varValue.m_nType;
		m_nValue = varValue.m_nValue;
		m_dValue = varValue.m_dValue;
		m_strValue = varValue.m_strValue;
		// The object is shared, not copied: an array held by both variants shows changes made
		// through either.
		m_objValue = varValue.m_objValue;
	}

	/** A date and time (type 12). */
	public void setValue(DateTime dtValue) {
		setObjectValue(VT_DATETIME, dtValue);
	}

	/** A date without its time (type 10). */
	public void setValueDate(DateTime dtValue) {
		setObjectValue(VT_DATE, dtValue);
	}

	public void setValue(TimeSpan tsValue) {
		setObjectValue(VT_TIMESPAN, tsValue);
	}

	/** Holds any value, by the type of what it is. */
	public void setValue(Object objValue) {
		// Used only when the static type is Object. The order matters: Integer, Short and Byte
		// become type 1, Long may become a double, other numbers become doubles, and unrecognized
		// objects become type 4.
		if (objValue == null)					clear();
		else if (objValue instanceof Integer || objValue instanceof Short || objValue instanceof Byte)
												setValue(((Number) objValue).intValue());
		else if (objValue instanceof Long)		setValue(((Long) objValue).longValue());
		else if (objValue instanceof Number)	setValue(((Number) objValue).doubleValue());
		else if (objValue instanceof Boolean)	setValue(((Boolean) objValue).booleanValue());
		else if (objValue instanceof String)	setValue((String) objValue);
		else if (objValue instanceof CVariantX)	setValue((CVariantX) objValue);
		else if (objValue instanceof CVarArrayX)	setValue((CVarArrayX) objValue);
		else if (objValue instanceof CStringArray)	setValue((CStringArray) objValue);
		else if (objValue instanceof DateTime)	setValue((DateTime) objValue);
		else if (objValue instanceof TimeSpan)	setValue((TimeSpan) objValue);
		else									setObjectValue(VT_OBJECT, objValue);
	}

	/** The value as a Java object: Integer, Double, String, or the object held. */
	public Object getValue() {
		switch (m_nType) {
			case VT_EMPTY:	return null;
			case VT_INT:	return Integer.valueOf(m_nValue);
			case VT_DOUBLE:	return Double.valueOf(m_dValue);
			case VT_STRING:	return m_strValue;
			// Types 4, 6, 10, 11, 12 and any other code return the object held.
			default:		return m_objValue;
		}
	}

	public Object toObject() {
		return m_objValue;
	}

	public int toInt() {
		switch (m_nType) {
			case VT_INT:	return m_nValue;
			// Truncates toward zero (2.9 gives 2, -2.9 gives -2); NaN gives 0 and values beyond
			// the int range saturate.
			case VT_DOUBLE:	return (int) m_dValue;
			// "12.7" gives 12; text that is not a number gives 0.
			case VT_STRING:	return (int) parseNumber(m_strValue);
			case VT_TIMESPAN:	return (int) ((TimeSpan) m_objValue).toSeconds();
			default:		return 0;
		}
	}

	public double toDouble() {
		switch (m_nType) {
			case VT_INT:	return m_nValue;
			case VT_DOUBLE:	return m_dValue;
			case VT_STRING:	return parseNumber(m_strValue);
			case VT_TIMESPAN:	return ((TimeSpan) m_objValue).toSeconds();
			default:		return 0;
		}
	}

	/** Numbers are true when not zero; text when it reads "true" or a number that is not zero. */
	public boolean toBoolean() {
		switch (m_nType) {
			case VT_INT:	return m_nValue != 0;
			case VT_DOUBLE:	return m_dValue != 0;
			case VT_STRING:
				String strValue = m_strValue.trim();
				// " TRUE " is true; "false", "abc" and "0.0" are false.
				return strValue.equalsIgnoreCase("true") || parseNumber(strValue) != 0;
			case VT_EMPTY:	return false;
			// An array is true even when empty, since the array object is not null.
			default:		return m_objValue != null;
		}
	}

	public String toStringX() {
		switch (m_nType) {
			case VT_INT:	return Integer.toString(m_nValue);
			case VT_DOUBLE:	return formatDouble(m_dValue);
			case VT_STRING:	return m_strValue;
			case VT_EMPTY:	return "";
			case VT_DATE: {
				DateTime dt = (DateTime) m_objValue;
				// Fixed width (4-digit year, 2-digit month and day), so the text always has 8
				// digits and sorts in date order.
				return String.format("%04d%02d%02d", dt.getYear(), dt.getMonth(), dt.getDay());
			}
			case VT_DATETIME: {
				DateTime dt = (DateTime) m_objValue;
				return String.format("%04d%02d%02d%02d%02d%02d", dt.getYear(), dt.getMonth(), dt.getDay(),
						dt.getHour(), dt.getMinute(), dt.getSecond());
			}
			case VT_ARRAY: {
				StringBuilder sb = new StringBuilder();
				// Joined by commas with no spaces or quotes; a nested array adds its own comma
				// list in place, e.g. [1, "a", [2, 3]] gives "1,a,2,3".
				for (CVariantX var : toArray()) {
					if (sb.length() > 0) sb.append(',');
					sb.append(var.toStringX());
				}
				return sb.toString();
			}
			default:		return m_objValue == null ? "" : m_objValue.toString();
		}
	}

	@Override
	public String toString() {
		return toStringX();
	}

	/** Text to number: an integer or decimal number, else 0. */
	private static double parseNumber(String strValue) {
		try {
			// Also accepts exponent form, so "1e3" gives 1000.
			return Double.parseDouble(strValue.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 3.0 prints as 3 and 3.5 as 3.5, with no exponent. */
	private static String formatDouble(double dValue) {
		if (Double.isNaN(dValue) || Double.isInfinite(dValue)) {
			// BigDecimal cannot hold NaN or infinity, so these print as Java does ("NaN",
			// "Infinity").
			return Double.toString(dValue);
		}
		// valueOf goes through the shortest decimal text, so 0.1 prints "0.1" and 1e20 prints
		// "100000000000000000000".
		String strValue = BigDecimal.valueOf(dValue).stripTrailingZeros().toPlainString();
		return strValue.equals("-0") ? "0" : strValue;
	}

	/** The date held (types 10 and 12) or read from text as yyyyMMdd[HHmmss]; otherwise null. */
	public DateTime ToDateTime() {
		if (m_nType == VT_DATE || m_nType == VT_DATETIME) {
			return (DateTime) m_objValue;
		}
		if (m_nType == VT_STRING) {
			// Separators are dropped before counting digits: 8 digits give a date, 12 add hours
			// and minutes with 0 seconds, 14 add seconds; any other count gives null.
			String strDigits = m_strValue.replaceAll("[^0-9]", "");
			if (strDigits.length() == 8 || strDigits.length() == 12 || strDigits.length() == 14) {
				int nHour = strDigits.length() > 8 ? Integer.parseInt(strDigits.substring(8, 10)) : 0;
				int nMinute = strDigits.length() > 8 ? Integer.parseInt(strDigits.substring(10, 12)) : 0;
				int nSecond = strDigits.length() > 12 ? Integer.parseInt(strDigits.substring(12, 14)) : 0;
				return new DateTime(strDigits.substring(0, 4), Integer.parseInt(strDigits.substring(4, 6)),
						Integer.parseInt(strDigits.substring(6, 8)), nHour, nMinute, nSecond, 0);
			}
		}
		return null;
	}

	/**
	 * The span held (type 11), the time of day of a date and time (type 12), a span read from
	 * text as HHmmss, or a number of seconds; otherwise null.
	 */
	public TimeSpan ToTimeSpan() {
		switch (m_nType) {
			case VT_TIMESPAN:
				return (TimeSpan) m_objValue;
			case VT_DATETIME: {
				DateTime dt = (DateTime) m_objValue;
				// The date part is dropped; a date-only variant (type 10) falls to null.
				return new TimeSpan(0, dt.getHour(), dt.getMinute(), dt.getSecond());
			}
			case VT_STRING: {
				String strDigits = m_strValue.replaceAll("[^0-9]", "");
				// Six digits read as HHmmss and four as HHmm, so "12:30" gives 12 hours, 30
				// minutes, 0 seconds.
				if (strDigits.length() == 6 || strDigits.length() == 4) {
					return new TimeSpan(0, Integer.parseInt(strDigits.substring(0, 2)), Integer.parseInt(strDigits.substring(2, 4)),
							strDigits.length() == 6 ? Integer.parseInt(strDigits.substring(4, 6)) : 0);
				}
				return null;
			}
			case VT_INT:
			case VT_DOUBLE:
				// The number is passed as the seconds field; a double is truncated first, so 90.7
				// gives 90.
				return new TimeSpan(0, 0, 0, toInt());
			default:
				return null;
		}
	}

	/** The calendar of a date (types 10 and 12). */
	public Calendar toCalendar() {
		// Text is accepted too, through ToDateTime.
		DateTime dt = ToDateTime();
		if (dt == null) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		// Clears the current time, so milliseconds and any fields not set below are zero.
		cal.clear();
		// Calendar months start at 0, while the DateTime month here starts at 1.
		cal.set(dt.getYear(), dt.getMonth() - 1, dt.getDay(), dt.getHour(), dt.getMinute(), dt.getSecond());
		return cal;
	}

	/** Makes the variant an empty array. */
	public void makeVarArray() {
		setValue(new CVarArrayX());
	}

	public boolean isVarArray() {
		return m_nType == VT_ARRAY;
	}

	/** The array held, or null when the variant is not an array. */
	public CVarArrayX toArray() {
		return m_nType == VT_ARRAY ? (CVarArrayX) m_objValue : null;
	}

	/** Appends the elements (or the value itself, when it is not an array) as strings. */
	public void toStringArray(CStringArray saOut) {
		if (isVarArray()) {
			for (CVariantX var : toArray()) {
				saOut.add(var.toStringX());
			}
		}
		else {
			saOut.add(toStringX());
		}
	}

	/** Appends the elements (or the value itself, when it is not an array) as variants. */
	public void toObArrayX(CObArrayX oaOut) {
		if (isVarArray()) {
			oaOut.addAll(toArray());
		}
		else {
			oaOut.add(this);
		}
	}

	/** True when the variant holds text. */
	public boolean isStringChar() {
		return m_nType == VT_STRING;
	}

	public boolean isExeServer() {
		// Only a variant of type 4 counts; a server held under another type code is not found.
		return m_nType == VT_OBJECT && m_objValue instanceof CExeServer;
	}

	public CExeServer toExeServer() {
		return isExeServer() ? (CExeServer) m_objValue : null;
	}

	/** True when the object held is of the class or of one derived from it. */
	@Override
	public boolean isKindOf(Class<?> objClass) {
		// Tests the object held, not the variant, so an empty variant always gives false.
		return objClass != null && objClass.isInstance(m_objValue);
	}

	/**
	 * Reads a constant: its type, then an integer (1), a double (2) or a string (3); other types
	 * hold no value in the archive.
	 */
	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			// The type is a 4-byte int, followed by a 4-byte int, an 8-byte double or a
			// length-prefixed string.
			int nType = ar.toInt();
			switch (nType) {
				case VT_INT:	setValue(ar.toInt());		break;
				case VT_DOUBLE:	setValue(ar.toDouble());	break;
				case VT_STRING:	setValue(ar.toStringX());	break;
				// Clears first so no old value survives; the type is kept with no value read.
				default:		clear();	m_nType = nType;	break;
			}
		}
	}
}
