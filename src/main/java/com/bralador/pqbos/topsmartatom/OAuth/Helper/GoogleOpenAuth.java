package com.bralador.pqbos.topsmartatom.OAuth.Helper;

/**
 * Sign-in with Google (OpenID Connect): the profile is the user info object.
 */
public class GoogleOpenAuth extends BaseOpenAuth {

	/** The provider's server, the setting the social login atom makes this helper with. */
	public static String	s_strServer = "https://accounts.google.com";

	private final String	m_strScope;

	/** strScope: the scopes asked for as the form keeps them, the four characters \r\n between two. */
	public GoogleOpenAuth(String strServer, String strClientID, String strClientSecret, String strRedirectURL, String strScope) {
		super(strServer, strClientID, strClientSecret, strRedirectURL);
		m_strScope = strScope;
	}

	@Override
	public String GetAuthorizationURL() {
		// The literal backslash-r-backslash-n separators become spaces, e.g. "openid\r\nemail" is
		// sent as "openid+email".
		return m_strServer + "/o/oauth2/v2/auth?response_type=code&scope=" + encode(m_strScope.replace("\\r\\n", " "))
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
		// Google's subject id fills the id slot, and given_name stands in the nickname slot.
		return new String[] {"sub", "name", "given_name", "email", "picture"};
	}
}
