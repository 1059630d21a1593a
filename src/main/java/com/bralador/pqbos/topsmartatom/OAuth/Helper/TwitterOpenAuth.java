package com.bralador.pqbos.topsmartatom.OAuth.Helper;

/**
 * Sign-in with Twitter's first API: a request token is asked for with the callback (the body
 * {@link #GetAuthorizationURL()} gives), the verifier that comes back is exchanged for the token.
 */
public class TwitterOpenAuth extends BaseOpenAuth {

	public TwitterOpenAuth(String strServer, String strClientID, String strClientSecret, String strRedirectURL) {
		super(strServer, strClientID, strClientSecret, strRedirectURL);
	}

	/** The request token's form body. */
	@Override
	public String GetAuthorizationURL() {
		return "oauth_callback=" + encode(m_strRedirectURL) + "&oauth_consumer_key=" + encode(m_strClientID);
	}

	/** The reply is a form: oauth_token=...&oauth_token_secret=... */
	@Override
	public String GetAccessToken(String strVerifier) {
		try {
			String strReply = request(m_strServer + getTokenPath(), "oauth_verifier=" + encode(strVerifier)
					+ "&oauth_consumer_key=" + encode(m_strClientID), null);
			for (String strPair : strReply.split("&")) {
				if (strPair.startsWith("oauth_token="))
					return java.net.URLDecoder.decode(strPair.substring(12), "UTF-8");
			}
			setErrorDescription(strReply);
		} catch (Exception e) {
			setErrorDescription("Cannot get a token: " + e.getMessage());
		}
		return "";
	}

	@Override
	protected String getTokenPath() {
		return "/oauth/access_token";
	}

	@Override
	protected String getProfilePath() {
		return "/1.1/account/verify_credentials.json";
	}

	@Override
	protected String[] getProfileKeys() {
		return new String[] {"id_str", "name", "screen_name", "email", "profile_image_url_https"};
	}
}
