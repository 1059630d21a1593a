package com.bralador.kakaolink.message.template;

/**
 * Stands in for the Kakao Link SDK's content object: the title, image and link of a feed message.
 */
public class ContentObject {

	final String		m_strTitle;
	final String		m_strImageUrl;
	final LinkObject	m_objLink;

	private ContentObject(String strTitle, String strImageUrl, LinkObject objLink) {
		m_strTitle = strTitle;
		m_strImageUrl = strImageUrl;
		m_objLink = objLink;
	}

	public static Builder newBuilder(String strTitle, String strImageUrl, LinkObject objLink) {
		return new Builder(strTitle, strImageUrl, objLink);
	}

	/** Builds a content object. */
	public static class Builder {

		private final ContentObject	m_objContent;

		private Builder(String strTitle, String strImageUrl, LinkObject objLink) {
			m_objContent = new ContentObject(strTitle, strImageUrl, objLink);
		}

		public ContentObject build() {
			return m_objContent;
		}
	}
}
