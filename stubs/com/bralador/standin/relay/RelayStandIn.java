package com.bralador.standin.relay;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;

/**
 * Stands in, on this machine's loopback address, for the outside services the smart atoms talk to:
 * the SMS gateway (InfobankSMS: token, file upload, send), the AlimTalk relay (KakaoAlimTalk.do),
 * and the OAuth providers of the social login (sign-in page, request token, token, profile, one test
 * user). Every request is printed; Twitter's posts without an OAuth 1.0a signature are refused, the
 * rest accepted. (A messenger's push goes to the licence server's
 * firebasepush.do over HTTPS, not here.)
 *
 * Start: RelayStandIn.start(port) (0: a free port), or its main with the port. The code reaches it
 * through its own settings: the AlimTalk URL given to KakaoAlimTalk, the server address given to
 * the OAuth helpers, Twitter's API address (TwitterService.s_strApiHost) and InfobankSMS's settings
 * (InfobankSMS.s_strAuthURL = http://&lt;loopback&gt;:&lt;port&gt;/auth/v3/token, ...).
 */
public class RelayStandIn {

	private static final String[]	s_arUser = { "standin-user", "Stand-in User", "standin", "standin@example.com", "" };
	private static final HashMap<String, String>	s_mapTwitter = new HashMap<>();	// Twitter's request tokens: the callback, after the sign-in the verifier

	public static HttpServer start(int nPort) throws IOException {
		HttpServer objServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), nPort), 0);
		objServer.createContext("/", RelayStandIn::handle);
		objServer.start();
		return objServer;
	}

	private static void handle(HttpExchange objExchange) throws IOException {
		String strPath = objExchange.getRequestURI().getPath();
		String strBody = new String(objExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		HashMap<String, String> mapQuery = parse(objExchange.getRequestURI().getRawQuery());
		if (!strBody.startsWith("{") && !strBody.startsWith("--"))
			mapQuery.putAll(parse(strBody));
		System.out.println("relay stand-in: " + objExchange.getRequestMethod() + " " + strPath);

		try {
			if (strPath.endsWith("/authorize") || strPath.endsWith("/auth")) {
				// a sign-in page that signs the test user in at once
				String strTarget = mapQuery.getOrDefault("redirect_uri", "") + "?code=" + UUID.randomUUID()
						+ "&state=" + URLEncoder.encode(mapQuery.getOrDefault("state", ""), "UTF-8");
				if (mapQuery.containsKey("oauth_token")) {
					// OAuth 1.0a: back to the request token's callback with the token and a verifier
					String strVerifier = UUID.randomUUID().toString();
					strTarget = s_mapTwitter.put(mapQuery.get("oauth_token"), strVerifier) + "?oauth_token=" + mapQuery.get("oauth_token") + "&oauth_verifier=" + strVerifier;
				}
				objExchange.getResponseHeaders().set("Location", strTarget);
				objExchange.sendResponseHeaders(302, -1);
				objExchange.close();
				return;
			}
			String strReply;
			switch (strPath) {
				case "/auth/v3/token":
					String strClient = objExchange.getRequestHeaders().getFirst("X-IB-Client-Id");
					strReply = strClient == null || strClient.isEmpty()
							? new JSONObject().put("errorCode", "401").put("errorText", "No client id").toString()
							: new JSONObject().put("accessToken", UUID.randomUUID().toString()).put("schema", "Bearer").toString();
					break;
				case "/sms/v3/file":
					strReply = new JSONObject().put("fileKey", UUID.randomUUID().toString()).toString();
					break;
				case "/sms/v3/multiple-destinations":
					JSONArray arTo = new JSONObject(strBody).getJSONArray("destinations");
					JSONArray arResult = new JSONArray();
					for (int i = 0; i < arTo.length(); i++)
						arResult.put(new JSONObject().put("to", arTo.getJSONObject(i).getString("to")).put("status", "R000").put("errorText", "Accepted"));
					strReply = new JSONObject().put("destinations", arResult).toString();
					break;
				case "/KakaoAlimTalk.do":
					strReply = new JSONObject().put("code", "0").put("message", "Accepted").toString();
					break;
				case "/oauth/request_token":
					// Only an oauth_signature in the query or form body counts, and only its
					// presence. Twitter also reads the Authorization header and verifies the
					// signature.
					if (!mapQuery.containsKey("oauth_signature")) {
						reply(objExchange, 401, "Not signed");
						return;
					}
					String strToken = UUID.randomUUID().toString();
					s_mapTwitter.put(strToken, mapQuery.getOrDefault("oauth_callback", ""));
					strReply = "oauth_token=" + strToken + "&oauth_token_secret=" + UUID.randomUUID();
					break;
				case "/oauth/access_token":
					// the user's token, for a signed request with the verifier the sign-in gave its request token
					if (!mapQuery.containsKey("oauth_signature") || !s_mapTwitter.remove(mapQuery.get("oauth_token"), mapQuery.get("oauth_verifier"))) {
						reply(objExchange, 401, "Invalid request token");
						return;
					}
					strReply = "oauth_token=" + UUID.randomUUID() + "&oauth_token_secret=" + UUID.randomUUID();
					break;
				// The code is not checked here, while the providers refuse an unknown one.
				case "/oauth2.0/token":
				case "/token":
				case "/2/oauth2/token":
					strReply = new JSONObject().put("access_token", UUID.randomUUID().toString()).put("token_type", "bearer").toString();
					break;
				// The profile calls need no Authorization header here, while the providers refuse
				// a call without a valid bearer token.
				case "/v1/nid/me":
					strReply = new JSONObject().put("resultcode", "00").put("response", profile("id", "name", "nickname", "email", "profile_image")).toString();
					break;
				case "/oauth2/v3/userinfo":
					strReply = profile("sub", "name", "given_name", "email", "picture").toString();
					break;
				case "/1.1/account/verify_credentials.json":
					if (!mapQuery.containsKey("oauth_signature")) {
						reply(objExchange, 401, "Not signed");
						return;
					}
					strReply = profile("id_str", "name", "screen_name", "email", "profile_image_url_https").toString();
					break;
				case "/2/users/me":
					strReply = new JSONObject().put("data", profile("id", "name", "username", "email", "profile_image_url")).toString();
					break;
				default:
					reply(objExchange, 404, "No such service");
					return;
			}
			reply(objExchange, 200, strReply);
		} catch (Exception e) {
			reply(objExchange, 400, e.getMessage() == null ? "Bad request" : e.getMessage());
		}
	}

	private static JSONObject profile(String... arKeys) throws Exception {
		JSONObject objProfile = new JSONObject();
		for (int i = 0; i < arKeys.length; i++)
			objProfile.put(arKeys[i], s_arUser[i]);
		return objProfile;
	}

	private static HashMap<String, String> parse(String strQuery) {
		HashMap<String, String> mapPairs = new HashMap<>();
		if (strQuery == null || strQuery.isEmpty())
			return mapPairs;
		for (String strPair : strQuery.split("&")) {
			int nEq = strPair.indexOf('=');
			if (nEq > 0)
				mapPairs.put(URLDecoder.decode(strPair.substring(0, nEq), StandardCharsets.UTF_8), URLDecoder.decode(strPair.substring(nEq + 1), StandardCharsets.UTF_8));
		}
		return mapPairs;
	}

	private static void reply(HttpExchange objExchange, int nStatus, String strBody) throws IOException {
		byte[] arBody = strBody.getBytes(StandardCharsets.UTF_8);
		objExchange.getResponseHeaders().set("Content-Type", strBody.startsWith("{") ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8");
		objExchange.sendResponseHeaders(nStatus, arBody.length);
		try (OutputStream objOut = objExchange.getResponseBody()) {
			objOut.write(arBody);
		}
	}

	public static void main(String[] args) throws IOException {
		HttpServer objServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("relay stand-in (SMS, AlimTalk, OAuth) on port " + objServer.getAddress().getPort());
	}
}
