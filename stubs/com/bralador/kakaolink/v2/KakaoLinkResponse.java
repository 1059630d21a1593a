package com.bralador.kakaolink.v2;

/**
 * Stands in for the Kakao Link SDK's response: the text that was handed to the messenger.
 */
public class KakaoLinkResponse {

	private final String	m_strText;

	KakaoLinkResponse(String strText) {
		m_strText = strText;
	}
}
