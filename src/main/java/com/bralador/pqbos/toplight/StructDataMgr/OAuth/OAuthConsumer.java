package com.bralador.pqbos.toplight.StructDataMgr.OAuth;

/**
 * An OAuth 1.0 consumer (an application's key and secret) with the values of its current request.
 */
public class OAuthConsumer {

	/** The consumer's settings and the nonce, timestamp and token of the request being signed. */
	public static class OAuthConfig {
		private String m_strConsumerKey;
		private String m_strConsumerSecret;
		/**
		 * Token, nonce and timestamp start as empty strings rather than null.
		 */
		private String m_strOauthToken = "";
		private String m_strOauthNonce = "";
		private String m_strOauthTimestamp = "";

		public String getConsumerKey()				{	return m_strConsumerKey;		}
		public String getConsumerSecret()			{	return m_strConsumerSecret;		}
		/**
		 * The signature method and version are fixed and cannot be set.
		 */
		public String getOauthSignatureMethod()		{	return "HMAC-SHA1";				}
		public String getOauthVersion()				{	return "1.0";					}
		public String getOauthToken()				{	return m_strOauthToken;			}
		public void setOauthToken(String str)		{	m_strOauthToken = str;			}
		public String getOauthNonce()				{	return m_strOauthNonce;			}
		public void setOauthNonce(String str)		{	m_strOauthNonce = str;			}
		public String getOauthTimestamp()			{	return m_strOauthTimestamp;		}
		public void setOauthTimestamp(String str)	{	m_strOauthTimestamp = str;		}
	}

	private OAuthConfig m_objConfig = new OAuthConfig();

	public OAuthConsumer(String strConsumerKey, String strConsumerSecret) {
		// Key and secret are set only here. The config has no setters for them.
		m_objConfig.m_strConsumerKey = strConsumerKey;
		m_objConfig.m_strConsumerSecret = strConsumerSecret;
	}

	/**
	 * The config itself is returned, so setting token, nonce or timestamp on it changes this
	 * consumer.
	 */
	public OAuthConfig getOAuthConfig() {
		return m_objConfig;
	}
}
