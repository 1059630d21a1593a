package com.bralador.kakaolink.message.template;

/**
 * Stands in for the Kakao Link SDK's button object: a titled link under a feed message.
 */
public class ButtonObject {

	final String		m_strTitle;
	final LinkObject	m_objLink;

	public ButtonObject(String strTitle, LinkObject objLink) {
		m_strTitle = strTitle;
		m_objLink = objLink;
	}
}
