package com.bralador.pqbos.topsmartatom.OAuth.Helper;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Sign-in with Naver: the code comes back with the state sent; the profile is under "response".
 */
public class NaverOpenAuth extends BaseOpenAuth {

	/** The provider's server, the setting the social login atom makes this helper with. */
	public static String	s_strServer = "https://nid.naver.com";

	/**
	 * One random state per helper; SNSLogin makes a new helper on each tap, so each sign-in sends
	 * its own value in the authorization URL.
	 */
	private final String	m_strState = UUID.randomUUID().toString();

	public NaverOpenAuth(String strServer, String strClientID, String strClientSecret, String strRedirectURL) {
		super(strServer, strClientID, strClientSecret, strRedirectURL);
	}

	@Override
	public String GetAuthorizationURL() {
		return m_strServer + "/oauth2.0/authorize?response_type=code&client_id=" + encode(m_strClientID)
				+ "&redirect_uri=" + encode(m_strRedirectURL) + "&state=" + encode(m_strState);
	}

	@Override
	protected String getTokenPath() {
		return "/oauth2.0/token";
	}

	@Override
	protected String getProfilePath() {
		return "/v1/nid/me";
	}

	/**
	 * Naver puts the profile under "response". getJSONObject throws when that key is missing, and
	 * the throws clause passes the error to the caller.
	 */
	@Override
	protected JSONObject getProfileObject(JSONObject objReply) throws Exception {
		return objReply.getJSONObject("response");
	}

	/**
	 * Keys keep the same places in every provider's list: id, name, nickname, email, image.
	 */
	@Override
	protected String[] getProfileKeys() {
		return new String[] {"id", "name", "nickname", "email", "profile_image"};
	}
}
