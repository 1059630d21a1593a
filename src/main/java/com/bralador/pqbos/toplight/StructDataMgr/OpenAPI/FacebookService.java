package com.bralador.pqbos.toplight.StructDataMgr.OpenAPI;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.JsonService;
import com.bralador.pqbos.toplight.StructDataMgr.OAuth.FacebookAuth;

/**
 * Facebook Graph API calls (JSON); getOAuthClient gives the page where the user authorizes the
 * application.
 */
public class FacebookService extends JsonService {

	public FacebookService(LightJDoc objDoc) {
		super(objDoc);
	}

	/**
	 * A new FacebookAuth is built on each call. The app ID and secret are not kept on this
	 * service.
	 */
	public String getOAuthClient(String strAppID, String strSecret) {
		FacebookAuth objAuth = new FacebookAuth();
		objAuth.setAppID(strAppID);
		objAuth.setSecretCode(strSecret);
		return objAuth.getAuthorizationURL();
	}
}
