package com.bralador.pqbos.toplight.StructDataMgr.OpenAPI;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.JsonService;
import com.bralador.pqbos.toplight.StructDataMgr.OAuth.Me2dayAuth;

/**
 * Me2day API calls; getOAuthClient gives the page where the user authorizes the application key.
 */
public class Me2dayService extends JsonService {

	public Me2dayService(LightJDoc objDoc) {
		super(objDoc);
	}

	/**
	 * A new Me2dayAuth is built on each call. The key is not kept on this service.
	 */
	public String getOAuthClient(String strAppKey) {
		Me2dayAuth objAuth = new Me2dayAuth();
		objAuth.setAppKey(strAppKey);
		return objAuth.getAuthorizationURL();
	}
}
