package com.bralador.pqbos.topsmartatom.OAuth.Helper;

import android.net.Uri;

import com.bralador.pqbos.toplight.StructDataMgr.OAuth.OAuthConsumer;
import com.bralador.pqbos.toplight.StructDataMgr.OAuth.OAuthRequest;
import com.bralador.pqbos.toplight.StructDataMgr.OAuth.QueryParameter;

import java.util.ArrayList;

/**
 * Sign-in with Twitter's first API (OAuth 1.0a): a request token is asked for with the callback (the body
 * {@link #GetAuthorizationURL()} gives), the user signs in on its page, and the verifier that comes back is
 * exchanged for the user's token. The request, the exchange and the profile are signed as TwitterService signs.
 */
public class TwitterOpenAuth extends BaseOpenAuth {

	/**
	 * All three steps share these fields, so one helper must carry a sign-in from start to end.
	 * The exchange signs with the request token kept here.
	 */
	private String	m_strToken = "";		// the request token, then the user's
	private String	m_strTokenSecret = "";	// its secret

	public TwitterOpenAuth(String strServer, String strClientID, String strClientSecret, String strRedirectURL) {
		super(strServer, strClientID, strClientSecret, strRedirectURL);
	}

	/** The request token's form body: the callback, signed as TwitterService signs (no token yet). */
	@Override
	public String GetAuthorizationURL() {
		ArrayList<QueryParameter> alParameter = new ArrayList<QueryParameter>();
		alParameter.add(new QueryParameter("oauth_callback", m_strRedirectURL));
		// Token and secret are empty because no request token exists yet. The result is a signed
		// body, not a URL. The caller posts it and passes the reply to
		// GetAuthorizationURL(String).
		return new OAuthRequest(new OAuthConsumer(m_strClientID, m_strClientSecret)).getSignedParameters(m_strServer + "/oauth/request_token", "POST", "", "", alParameter);
	}

	/** The sign-in page of the request token in strReply, the reply to that body; "" without a token, the reason in getErrorDescription. */
	public String GetAuthorizationURL(String strReply) {
		// takeToken clears both fields first, so a failed reply never leaves an earlier token
		// behind.
		if (takeToken(strReply).isEmpty()) {
			setErrorDescription("Cannot get a request token");
			return "";
		}
		return m_strServer + "/oauth/authorize?oauth_token=" + encode(m_strToken);
	}

	/** The verifier exchanged for the user's token, signed with the request token; "" on failure. */
	@Override
	public String GetAccessToken(String strVerifier) {
		ArrayList<QueryParameter> alParameter = new ArrayList<QueryParameter>();
		alParameter.add(new QueryParameter("oauth_verifier", strVerifier));
		// Signed with the request token and its secret. takeToken then replaces both with the
		// user's, and requestProfile signs with those.
		String strReply = new OAuthRequest(new OAuthConsumer(m_strClientID, m_strClientSecret)).request(m_strServer + getTokenPath(), "POST", m_strToken, m_strTokenSecret, alParameter);
		// On failure m_strToken is already "", so the method returns "".
		if (takeToken(strReply).isEmpty())
			setErrorDescription("Cannot get a token: " + strReply);
		return m_strToken;
	}

	@Override
	protected String requestProfile(String strAccessToken) {
		// The secret comes from the exchange, so strAccessToken must be the token this helper
		// returned.
		return new OAuthRequest(new OAuthConsumer(m_strClientID, m_strClientSecret)).request(m_strServer + getProfilePath(), "GET", strAccessToken, m_strTokenSecret, new ArrayList<QueryParameter>());
	}

	/** Keeps the token and secret of a reply (oauth_token=...&oauth_token_secret=...); the token, "" without one. */
	private String takeToken(String strReply) {
		m_strToken = "";
		m_strTokenSecret = "";
		// A null reply reads as empty: no pair matches and both fields stay "".
		for (String strPair : (strReply == null ? "" : strReply).split("&")) {
			// "oauth_token=" is 12 characters and "oauth_token_secret=" is 19. The secret pair has
			// '_' where the token has '=', so the first test never takes it.
			if (strPair.startsWith("oauth_token="))
				m_strToken = Uri.decode(strPair.substring(12));
			else if (strPair.startsWith("oauth_token_secret="))
				m_strTokenSecret = Uri.decode(strPair.substring(19));
		}
		return m_strToken;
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
