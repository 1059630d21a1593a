package com.bralador.pqbos.library;

import android.text.Spanned;
import android.widget.EditText;

/**
 * The byte length limit of an input field; for a number field also the number of decimal places.
 */
public class ByteLengthFilter extends com.bralador.pqcore.library.ByteLengthFilter {

	private int			m_nDecimals;
	private boolean		m_bInputNum;

	/** A filter of an input field (objEdit) of nDecimals decimal places when bInputNum. */
	public ByteLengthFilter(int nMaxByte, String strCharset, EditText objEdit, int nDecimals, boolean bInputNum) {
		super(nMaxByte, strCharset);
		m_nDecimals = nDecimals;
		m_bInputNum = bInputNum;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		if (m_bInputNum) {
			// This is the whole text as it would be after the edit.
			String strNew = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
			int nPoint = strNew.indexOf('.');
			// With a point, the edit is refused when no decimals are allowed or when too many
			// digits follow the point. With 2 decimals, "1.23" passes and "1.234" is refused.
			// Returning "" drops the whole insertion.
			if (nPoint >= 0 && (m_nDecimals <= 0 || strNew.length() - nPoint - 1 > m_nDecimals)) {
				return "";
			}
		}
		// The byte length is checked after the decimal rule, by the base filter.
		return super.filter(source, start, end, dest, dstart, dend);
	}
}
