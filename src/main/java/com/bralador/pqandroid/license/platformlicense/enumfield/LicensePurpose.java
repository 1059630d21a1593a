package com.bralador.pqandroid.license.platformlicense.enumfield;

/**
 * Kind of sale a licence was issued for, with the number the server sends.
 */
public enum LicensePurpose {
	NORMAL_SALE(1),
	INSTALLMENT_SALE(2),
	RENTAL_SALE(3),
	FREE_APP(4),
	TRIAL(5);

	private final int m_nValue;

	/**
	 * Keep the number distinct from ordinal(), which is one less; use getValue.
	 */
	LicensePurpose(int nValue) {
		m_nValue = nValue;
	}

	public int getValue() {
		return m_nValue;
	}
}
