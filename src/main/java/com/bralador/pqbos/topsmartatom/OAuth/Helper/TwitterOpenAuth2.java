package com.bralador.pqbos.topsmartatom.OAuth.Helper;

import org.json.JSONObject;

/**
 * Sign-in with Twitter's second API: after the sign-in page the application's own token
 * (client credentials) is taken, as the dialog asks for it without the code.
 */
public class TwitterOpenAuth2 extends BaseOpenAuth {

	public TwitterOpenAuth2(String strServer, String strClientID, String strClientSecret, String strRedirectURL) {
		super(strServer, strClientID, strClientSecret, strRedirectURL);
	}

	@Override
	public String GetAuthorizationURL() {
		// With code_challenge_method=plain, the verifier sent at the token step must equal the
		// challenge text itself.
		return m_strServer + "/i/oauth2/authorize?response_type=code&scope=" + encode("tweet.read users.read")
				+ "&client_id=" + encode(m_strClientID) + "&redirect_uri=" + encode(m_strRedirectURL)
				+ "&state=state&code_challenge=challenge&code_challenge_method=plain";
	}

	@Override
	protected String getTokenPath() {
		return "/2/oauth2/token";
	}

	@Override
	protected String getProfilePath() {
		// user.fields asks for the image, which the user lookup leaves out unless requested.
		return "/2/users/me?user.fields=profile_image_url";
	}

	@Override
	protected JSONObject getProfileObject(JSONObject objReply) throws Exception {
		return objReply.getJSONObject("data");
	}

	@Override
	protected String[] getProfileKeys() {
		// This API gives no email here. The null keeps the fourth place, which holds email in the
		// other providers' lists.
		return new String[] {"id", "name", "username", null, "profile_image_url"};
	}
}
