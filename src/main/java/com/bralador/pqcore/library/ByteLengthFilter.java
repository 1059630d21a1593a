package com.bralador.pqcore.library;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;

/**
 * Limits the text of a field to a number of bytes in a character set (a Korean character counts
 * two bytes in KSC5601).
 */
public class ByteLengthFilter implements InputFilter {

	protected int		m_nMaxByte;
	protected String	m_strCharset;

	public ByteLengthFilter(int nMaxByte, String strCharset) {
		m_nMaxByte = nMaxByte;
		m_strCharset = strCharset;
	}

	protected int getByteLength(CharSequence text) {
		try {
			return text.toString().getBytes(m_strCharset).length;
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform's default charset when the named one is not supported.
			return text.toString().getBytes().length;
		}
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// A limit of 0 or less accepts any input.
		if (m_nMaxByte <= 0) {
			return null;
		}
		// The text that stays: the field without the span being replaced.
		String strKept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length());
		int nRoom = m_nMaxByte - getByteLength(strKept);
		CharSequence text = source.subSequence(start, end);
		// Returning null accepts the input unchanged.
		if (getByteLength(text) <= nRoom) {
			return null;
		}
		// keep as much of the input as fits
		int nEnd = text.length();
		// Cuts one character at a time from the end. For example, with 3 bytes of room and two
		// 2-byte characters typed, one is kept.
		while (nEnd > 0 && getByteLength(text.subSequence(0, nEnd)) > nRoom) {
			nEnd--;
		}
		return text.subSequence(0, nEnd);
	}
}
