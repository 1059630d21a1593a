package com.bralador.pqbos.script.symbol;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.TimeSpan;

import org.apache.james.mime4j.field.datetime.DateTime;

import java.util.Calendar;

/**
 * A script symbol: a variant with a symbol kind (0 variable, 1 constant, 2 function, 3 temp,
 * 4 server slot). Kinds 1 and 4 keep their value when a form's symbols are reset.
 * In the archive: the variant (int type, then an int, double or string value), then int kind.
 */
public class CSymbol extends CVariantX {

	protected int m_nSymbolKind;

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		if (!ar.isStored()) {
			// Only loading reads the kind; a storing archive gets the variant part alone from
			// here.
			m_nSymbolKind = ar.toInt();
		}
	}

	public int getSymbolKind() {
		return m_nSymbolKind;
	}

	/** Takes the type and value of another symbol. */
	public void copy(CSymbol objSymbol) {
		setValue((CVariantX)objSymbol);
	}

	/**
	 * + with a date (10), time span (11) or date-time (12) operand: a date plus a span or a number
	 * of days stays a date of its type; two spans add up.
	 */
	public boolean Op_Plus(CSymbol left, CSymbol right) {
		// Operands are swapped so that 3 + date is handled like date + 3.
		if (isDate(right) && !isDate(left)) {
			CSymbol objTemp = left;
			left = right;
			right = objTemp;
		}
		if (isDate(left)) {
			// The result keeps the left operand's type: a date stays a date, and a date-time stays
			// a date-time.
			setDate(left.getType(), shift(left, right, 1));
		}
		else {
			// Neither operand is a date here, so both are read as spans, and a value with no span
			// counts as 0 seconds. The sum is cast to int, so results beyond about 68 years of
			// seconds overflow.
			setValue(new TimeSpan(0, 0, 0, (int)(seconds(left) + seconds(right))));
		}
		return true;
	}

	/**
	 * - with a date (10), time span (11) or date-time (12) operand: two dates give the span between
	 * them; a date minus a span or a number of days stays a date; two spans give their difference.
	 */
	public boolean Op_Minus(CSymbol left, CSymbol right) {
		if (isDate(left) && isDate(right)) {
			// Example: 2 Jan minus 1 Jan gives a span of 86400 seconds. Leftover milliseconds are
			// truncated toward zero.
			long lMillis = left.toCalendar().getTimeInMillis() - right.toCalendar().getTimeInMillis();
			setValue(new TimeSpan(0, 0, 0, (int)(lMillis / 1000L)));
		}
		else if (isDate(left)) {
			setDate(left.getType(), shift(left, right, -1));
		}
		else {
			setValue(new TimeSpan(0, 0, 0, (int)(seconds(left) - seconds(right))));
		}
		return true;
	}

	private static boolean isDate(CSymbol objSymbol) {
		return objSymbol.getType() == VT_DATE || objSymbol.getType() == VT_DATETIME;
	}

	private static long seconds(CSymbol objSymbol) {
		TimeSpan objSpan = objSymbol.ToTimeSpan();
		return objSpan == null ? 0 : objSpan.toSeconds();
	}

	// A span moves the date by its length, any other value by that many days.
	private static Calendar shift(CSymbol objDate, CSymbol objBy, int nSign) {
		Calendar cal = objDate.toCalendar();
		if (objBy.getType() == VT_TIMESPAN) {
			// Example: a span of 3600 seconds with sign -1 moves the calendar back one hour. A
			// plain 2 moves it by 2 days, with month and year rolling over as Calendar does.
			cal.add(Calendar.SECOND, (int)(nSign * seconds(objBy)));
		}
		else {
			cal.add(Calendar.DAY_OF_MONTH, nSign * objBy.toInt());
		}
		return cal;
	}

	private void setDate(int nType, Calendar cal) {
		// Calendar months count from 0, so +1 gives DateTime its 1 to 12.
		DateTime dt = new DateTime(String.valueOf(cal.get(Calendar.YEAR)), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
				cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND), 0);
		if (nType == VT_DATE) {
			setValueDate(dt);
		}
		else {
			setValue(dt);
		}
	}
}
