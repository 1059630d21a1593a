package com.bralador.pqbos.toplight.StructDataMgr.OpenAPI;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.JsonService;
import com.bralador.pqbos.toplight.StructDataMgr.OAuth.YoutubeAuth;

/**
 * YouTube API calls (JSON); getOAuthClient gives the page where the user authorizes the
 * application.
 */
public class YoutubeService extends JsonService {

	public YoutubeService(LightJDoc objDoc) {
		super(objDoc);
	}

	/**
	 * A new YoutubeAuth is built on each call. The client ID and secret are not kept on this
	 * service.
	 */
	public String getOAuthClient(String strClientID, String strSecret) {
		YoutubeAuth objAuth = new YoutubeAuth();
		objAuth.setClientID(strClientID);
		objAuth.setClientSecret(strSecret);
		return objAuth.getAuthorizationURL();
	}
}
