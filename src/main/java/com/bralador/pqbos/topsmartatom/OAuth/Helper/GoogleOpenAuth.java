package com.bralador.pqbos.topsmartatom.OAuth.Helper;

/**
 * Sign-in with Google (OpenID Connect): the profile is the user info object.
 */
public class GoogleOpenAuth extends BaseOpenAuth {

	public GoogleOpenAuth(String strServer, String strClientID, String strClientSecret, String strRedirectURL) {
		super(strServer, strClientID, strClientSecret, strRedirectURL);
	}

	@Override
	public String GetAuthorizationURL() {
		return m_strServer + "/o/oauth2/v2/auth?response_type=code&scope=" + encode("openid email profile")
				+ "&client_id=" + encode(m_strClientID) + "&redirect_uri=" + encode(m_strRedirectURL);
	}

	@Override
	protected String getTokenPath() {
		return "/token";
	}

	@Override
	protected String getProfilePath() {
		return "/oauth2/v3/userinfo";
	}

	@Override
	protected String[] getProfileKeys() {
		return new String[] {"sub", "name", "given_name", "email", "picture"};
	}
}
