package com.bralador.kakaolink.network;

/**
 * Stands in for the Kakao Link SDK's error result: a code and a message.
 */
public class ErrorResult {

	private final int		m_nErrorCode;
	private final String	m_strMessage;

	public ErrorResult(int nErrorCode, String strMessage) {
		m_nErrorCode = nErrorCode;
		m_strMessage = strMessage;
	}

	public int getErrorCode() {
		return m_nErrorCode;
	}

	@Override
	public String toString() {
		return "ErrorResult{" + m_nErrorCode + ", " + m_strMessage + "}";
	}
}
