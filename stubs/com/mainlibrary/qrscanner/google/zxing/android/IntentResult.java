package com.mainlibrary.qrscanner.google.zxing.android;

/**
 * Stands in for the renamed scanner library's intent result: the scanned text, or null when the
 * scan was cancelled.
 */
public final class IntentResult {

	private final String	m_strContents;

	IntentResult(String strContents) {
		m_strContents = strContents;
	}

	public String getContents() {
		return m_strContents;
	}
}
