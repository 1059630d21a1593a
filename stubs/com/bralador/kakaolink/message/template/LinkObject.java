package com.bralador.kakaolink.message.template;

/**
 * Stands in for the Kakao Link SDK's link object (the SDK cannot be had here): the web and mobile
 * web addresses a message opens.
 */
public class LinkObject {

	final String	m_strWebUrl;
	final String	m_strMobileWebUrl;

	private LinkObject(Builder objBuilder) {
		m_strWebUrl = objBuilder.m_strWebUrl;
		m_strMobileWebUrl = objBuilder.m_strMobileWebUrl;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	/** Builds a link object. */
	public static class Builder {

		private String	m_strWebUrl;
		private String	m_strMobileWebUrl;

		public Builder setWebUrl(String strUrl) {
			m_strWebUrl = strUrl;
			return this;
		}

		public Builder setMobileWebUrl(String strUrl) {
			m_strMobileWebUrl = strUrl;
			return this;
		}

		public LinkObject build() {
			return new LinkObject(this);
		}
	}
}
