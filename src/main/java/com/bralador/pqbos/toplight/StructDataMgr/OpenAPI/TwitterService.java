package com.bralador.pqbos.toplight.StructDataMgr.OpenAPI;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.JsonService;
import com.bralador.pqbos.toplight.StructDataMgr.OAuth.OAuthConsumer;
import com.bralador.pqbos.toplight.StructDataMgr.OAuth.OAuthRequest;
import com.bralador.pqbos.toplight.StructDataMgr.OAuth.QueryParameter;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.IStructDataNode;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;

/**
 * Twitter API calls signed with OAuth 1.0. getOAuthClient keeps the application's key and secret,
 * gets a request token and returns the page where the user authorizes it. A call sends its
 * request parameters signed with the user's token (the parameters oauth_token and
 * oauth_token_secret) and binds the JSON reply.
 */
public class TwitterService extends JsonService {

	/** The Twitter API's address (scheme and host), a setting. */
	public static String s_strApiHost = "https://api.twitter.com";
	private static final String s_strRequestTokenPath = "/oauth/request_token";
	private static final String s_strAuthorizePath = "/oauth/authorize?oauth_token=";

	/**
	 * The key and secret are static, shared by every instance. Calls sign with the last pair given
	 * to getOAuthClient, and with "" before that.
	 */
	private static String s_strConsumerKey = "";
	private static String s_strConsumerSecret = "";

	public TwitterService(LightJDoc objDoc) {
		super(objDoc);
	}

	/** The authorization page for a new request token, or "" when none was issued. */
	public String getOAuthClient(String strKey, String strSecret) {
		s_strConsumerKey = strKey;
		s_strConsumerSecret = strSecret;
		// The request token is asked for by POST with no token, token secret or parameters.
		String strReply = new OAuthRequest(new OAuthConsumer(strKey, strSecret)).request(s_strApiHost + s_strRequestTokenPath, "POST", "", "", new ArrayList<QueryParameter>());
		for (String strPair : strReply.split("&")) {
			if (strPair.startsWith("oauth_token=")) {
				// The 12 is the length of "oauth_token=". Example:
				// "oauth_token=abc&oauth_token_secret=x" gives
				// ".../oauth/authorize?oauth_token=abc". The secret pair does not match because
				// '_' follows "oauth_token".
				return s_strApiHost + s_strAuthorizePath + strPair.substring(12);
			}
		}
		return "";
	}

	@Override
	public Object executeService(StructDataObject objStructData) {
		String strToken = "";
		String strTokenSecret = "";
		ArrayList<QueryParameter> alParameter = new ArrayList<QueryParameter>();
		for (IStructDataNode objNode : objStructData.getRequestParamList()) {
			// A variable starting with "#" is looked up by its name without the "#". Any other
			// value is sent as written, and null ends up as "".
			String strValue = objNode.getVariable() != null && objNode.getVariable().startsWith("#")
					? getRequestParameterValue(objNode.getVariable().substring(1), objNode.getVariable()) : objNode.getVariable();
			// The token and its secret are taken out of the parameters and passed to the signing
			// separately.
			if ("oauth_token".equals(objNode.getKey())) {
				strToken = strValue;
			} else if ("oauth_token_secret".equals(objNode.getKey())) {
				strTokenSecret = strValue;
			} else {
				alParameter.add(new QueryParameter(objNode.getKey(), strValue));
			}
		}
		OAuthConsumer objConsumer = new OAuthConsumer(s_strConsumerKey, s_strConsumerSecret);
		objConsumer.getOAuthConfig().setOauthToken(strToken);
		// Request type 1 means GET. Any other type is sent as POST.
		String strMethod = objStructData.getExtEnv(m_resR).getRequestType() == 1 ? "GET" : "POST";
		String strResult = new OAuthRequest(objConsumer).request(getRequestURL(objStructData), strMethod, strToken, strTokenSecret, alParameter);
		// An empty reply, or one that starts with neither "{" nor "[", gives null and binds
		// nothing.
		if (StringLib.isEmpty(strResult) || !(strResult.startsWith("{") || strResult.startsWith("["))) {
			return null;
		}
		// A top-level array is wrapped as the value of mbizjsondata. Example: "[1,2]" becomes
		// "{mbizjsondata:[1,2]}".
		return bindingResponseService(objStructData, strResult.startsWith("[") ? "{mbizjsondata:" + strResult + "}" : strResult);
	}
}
