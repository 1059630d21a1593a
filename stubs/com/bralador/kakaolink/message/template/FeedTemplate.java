package com.bralador.kakaolink.message.template;

import java.util.ArrayList;

/**
 * Stands in for the Kakao Link SDK's feed template: a content block and its buttons. The text it
 * shares is the title followed by each link.
 */
public class FeedTemplate {

	private final ContentObject				m_objContent;
	private final ArrayList<ButtonObject>	m_alButtons;

	private FeedTemplate(ContentObject objContent, ArrayList<ButtonObject> alButtons) {
		m_objContent = objContent;
		m_alButtons = alButtons;
	}

	public static Builder newBuilder(ContentObject objContent) {
		return new Builder(objContent);
	}

	public String getShareText() {
		StringBuilder sb = new StringBuilder(m_objContent.m_strTitle);
		if (m_objContent.m_objLink != null && m_objContent.m_objLink.m_strWebUrl != null)
			sb.append('\n').append(m_objContent.m_objLink.m_strWebUrl);
		for (ButtonObject objButton : m_alButtons) {
			if (objButton.m_objLink != null && objButton.m_objLink.m_strMobileWebUrl != null)
				sb.append('\n').append(objButton.m_strTitle).append(": ").append(objButton.m_objLink.m_strMobileWebUrl);
		}
		return sb.toString();
	}

	/** Builds a feed template. */
	public static class Builder {

		private final ContentObject				m_objContent;
		private final ArrayList<ButtonObject>	m_alButtons = new ArrayList<>();

		private Builder(ContentObject objContent) {
			m_objContent = objContent;
		}

		public Builder addButton(ButtonObject objButton) {
			m_alButtons.add(objButton);
			return this;
		}

		public FeedTemplate build() {
			return new FeedTemplate(m_objContent, m_alButtons);
		}
	}
}
