/*
 * Sends OAuth 1.0 requests to a local service that rebuilds the signature base string from the
 * parameters it receives. That string is signed with HMAC-SHA1, and the service replies "ok" plus
 * the status only when the signature and the token "tok" match. Because the status text holds "+",
 * "&" and spaces, a correct reply shows that encoding, signing and transport all agree.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OAuth;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Signed OAuth 1.0 calls to a service on 127.0.0.1 that checks the signature as RFC 5849 sets it. */
@RunWith(RobolectricTestRunner.class)
public class OAuthRequestTest {
	private HttpServer m_objService;
	private String m_strUrl;

	private static String encode(String strText) throws Exception {
		// URLEncoder produces form encoding, and the replacements turn it into percent-encoding:
		// "a+b & c 0" becomes "a%2Bb%20%26%20c%200".
		return URLEncoder.encode(strText, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	// "ok" when oauth_signature is the HMAC-SHA1 of the request (secret "cs", token secret "ts").
	private String verify(String strMethod, String strPath, String strParams) throws Exception {
		// The TreeMap sorts the parameters by name, the order the base string needs. A repeated
		// name keeps only its last value.
		TreeMap<String, String> tmParams = new TreeMap<String, String>();
		for (String strPair : strParams.split("&")) {
			// The limit of 2 keeps any "=" inside a value. A pair with no "=" throws, and the
			// handler answers "error".
			String[] arPair = strPair.split("=", 2);
			tmParams.put(URLDecoder.decode(arPair[0], "UTF-8"), URLDecoder.decode(arPair[1], "UTF-8"));
		}
		// The signature is taken out first, because it is not part of what was signed.
		String strSignature = tmParams.remove("oauth_signature");
		StringBuilder sbParams = new StringBuilder();
		for (String strName : tmParams.keySet()) {
			sbParams.append(sbParams.length() > 0 ? "&" : "").append(encode(strName)).append('=').append(encode(tmParams.get(strName)));
		}
		String strBase = strMethod + "&" + encode(m_strUrl + strPath) + "&" + encode(sbParams.toString());
		Mac objMac = Mac.getInstance("HmacSHA1");
		// The key is the consumer secret and the token secret joined by "&", matching "cs" and
		// "ts" in the test.
		objMac.init(new SecretKeySpec("cs&ts".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		String strExpected = Base64.getEncoder().encodeToString(objMac.doFinal(strBase.getBytes(StandardCharsets.UTF_8)));
		return strExpected.equals(strSignature) && "tok".equals(tmParams.get("oauth_token")) ? "ok " + tmParams.get("status") : "bad";
	}

	@Before
	public void setUp() throws Exception {
		m_objService = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_objService.createContext("/", objExchange -> {
			String strReply;
			try {
				String strMethod = objExchange.getRequestMethod();
				// GET parameters come from the raw query, and any other method's parameters come
				// from the body.
				String strParams = "GET".equals(strMethod) ? objExchange.getRequestURI().getRawQuery()
						: new String(objExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				strReply = verify(strMethod, objExchange.getRequestURI().getPath(), strParams);
			} catch (Exception e) {
				// The exception text becomes the reply, so a failing assertion shows the cause.
				strReply = "error " + e;
			}
			byte[] arReply = strReply.getBytes(StandardCharsets.UTF_8);
			objExchange.sendResponseHeaders(200, arReply.length);
			try (OutputStream objOut = objExchange.getResponseBody()) {
				objOut.write(arReply);
			}
		});
		m_objService.start();
		m_strUrl = "http://127.0.0.1:" + m_objService.getAddress().getPort();
	}

	@After
	public void tearDown() {
		m_objService.stop(0);
	}

	@Test
	public void getAndPostCallsReachTheServiceOnItsPortWithAValidSignature() throws Exception {
		// Sixteen rounds with both methods, and each round changes the status text, so every
		// request is signed afresh.
		for (int i = 0; i < 16; i++) {
			for (String strMethod : Arrays.asList("GET", "post")) {
				ArrayList<QueryParameter> alParams = new ArrayList<QueryParameter>(Arrays.asList(new QueryParameter("status", "a+b & c " + i)));
				String strReply = new OAuthRequest(new OAuthConsumer("ck", "cs")).request(m_strUrl + "/1/statuses", strMethod, "tok", "ts", alParams);
				assertEquals(strMethod + " " + i, "ok a+b & c " + i, strReply);
			}
		}
	}
}
