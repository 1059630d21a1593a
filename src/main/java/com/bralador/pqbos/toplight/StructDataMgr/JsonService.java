/*
 * Builds a JSON or text request from the document's structured-data definitions, sends it over
 * HTTP or HTTPS, and binds the JSON reply back into script variables. executeService chooses one
 * of two routes. A relay ("MBiz") route POSTs to the relay URL with the query parameters
 * Base64-encoded into it. OpenAPI requests go directly to their URL as a GET or POST. The request
 * body comes from getSendParameterObject, which uses the two writeJsonString overloads and
 * WriteJsonStringArray recursively. A reply that starts with "{" or "[" goes to
 * bindingResponseService, which walks it with bindingJsonObject and bindingJsonArray and stores
 * each leaf through setStructValue. The bAES field decides whether the OpenAPI POST body is
 * encrypted and the reply decrypted.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import android.util.Log;
import android.widget.Toast;

import com.bralador.kakaolink.util.helper.Utility;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.AES128Cipher;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.server.JsonServer;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.IStructDataNode;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Structured-data service for JSON. It overrides executeService, bindingResponseService and
 * getSendParameterObject of StructDataService and uses the inherited members m_resR and m_objDoc.
 */
public class JsonService extends StructDataService {
	
	// 암호화 설정 여부
	protected boolean bAES = false;
	
	/**
	 * The document is handed to the base class before initJsonService runs. initJsonService has an
	 * empty body, so construction sets no further state.
	 */
	public JsonService (LightJDoc objDoc) {
		super(objDoc);
		initJsonService();
	}

	@Override
	public Object executeService(StructDataObject objStructData) {
		// Non-negative request types take the relay route. With the OpenAPI flag set, 1 is
		// remapped to -1 (GET) and 0 to -2 (POST). Any other non-negative value stays on the relay
		// route.
		int nRequestType = objStructData.getExtEnv(m_resR).getRequestType();
		
		// The same parameter string is used Base64-encoded on the relay route and raw on the
		// OpenAPI route.
		String strParam = getRequestParameters(objStructData); 
		String strURL = "";
		String strResult = ""; // 요청결과
		// This body is built with an empty encoding. The -2 branch rebuilds it with the configured
		// encoding before sending.
		String strPostData = getSendParameterObject(objStructData, ""); //Post 전송데이터
		String strCookie = getRequestCookie(objStructData); // 요청전문 쿠키
		
		// OpenAPI 요청이면 GET/POST 를 OpenAPI 요청 타입으로 변환
		if (objStructData.getExtEnv(m_resR).getOpenAPI() != null && objStructData.getExtEnv(m_resR).getOpenAPI().equals("true")) {
			// Worked example: with OpenAPI set to "true", nRequestType 1 becomes -1 and goes to
			// executeHttpGetAction, while 0 becomes -2 and is POSTed.
			if ( 1 == nRequestType )
				nRequestType = -1;
			else if ( 0 == nRequestType )
				nRequestType = -2;
		}
		
		// MBiz
		if ( 0 <= nRequestType ) {
			// The relay receives the real content type as a "_ct" query parameter. It is
			// form-urlencoded when the send struct type is 2 and the configured content type
			// otherwise.
			String strContentType = "";
			if ( 2 == objStructData.getExtEnv(m_resR).getSendStructType() )
				strContentType = "&_ct=application/x-www-form-urlencoded"; // urlencode
			else
				strContentType = "&_ct=" + objStructData.getExtEnv(m_resR).getContentType();
		
			String strHostURL = objStructData.getMbizRequestURL();
			String strHostParam = objStructData.getMbizRequestParam();
			
			//파라미터 변경
			String strEncodedParam;
			try {
				// The parameters are Base64-encoded so they can ride in the URL. For example,
				// "a=1" becomes "YT0x". Base64 output is ASCII, so the fallback to raw parameters
				// is taken only if UTF-8 is unsupported.
				strEncodedParam = new String(Base64.encodeBase64(strParam.getBytes()), "utf-8");
			} catch (UnsupportedEncodingException e) {
				strEncodedParam = strParam;
			}
			
			// Cookie 값이 있으면 요청전문에 쿠키값도 추가하여 서버에 전송한다.
			if ( !StringLib.isEmpty(strCookie) )
				strPostData += "-----w-o-n-d-e-r-f-u-l-s-o-f-t-----" + strCookie;
			
			// strHostParam is concatenated directly in front of the encoded parameters, followed
			// by "&_ct=...". If a cookie exists, it has already been appended to the body after
			// the separator string, not sent as a header.
			strURL = strHostURL + "?" + strHostParam + strEncodedParam + strContentType;
			// The relay POST always declares "text/html" and sends no Cookie header and no extra
			// headers.
			strResult = executeHttpPostAction(strURL, strPostData, null, "text/html", null);
			
			// The URL is rebuilt with the unencoded parameters. It is used only for the logging in
			// the failure branch below.
			strURL = strHostURL + "?" + strHostParam + strParam;
		}
		
		else {
			String strEncoding = objStructData.getExtEnv(m_resR).getEncoding();
			strURL = getRequestURL(objStructData);
			
			// Each header is a String[] pair. Entries whose length is not exactly two are skipped
			// when the request is sent.
			ArrayList<String[]> listHttpHeader = getRequestHeaders(objStructData);

			// Get 파라미터 넣어주기
			String strGetParam = "?" + strParam;
			// The "?" is appended even when strParam is empty, which leaves a URL ending in "?".
			strURL += strGetParam;
			
			if (-1 == nRequestType) {
				// If no content type is configured, the type follows the send struct type: 0 gives
				// application/json, 1 gives application/xml, and anything else gives text/html.
				// Otherwise the configured content type is used as is.
				String strContentType = StringLib.isEmpty(objStructData.getExtEnv(m_resR).getContentType()) ? "" : "application/x-www-form-urlencoded";
				if ( StringLib.isEmpty(strContentType) ) {
					if ( 0 ==objStructData.getSendStructType() ) 
						strContentType = "application/json";
					else  if ( 1 ==objStructData.getSendStructType() ) 
						strContentType = "application/xml";
					else  
						strContentType = "text/html";
				}
				else 
					strContentType = objStructData.getExtEnv(m_resR).getContentType();
				
				// The cookie is passed to the GET request. There it becomes a Cookie header and
				// also changes the User-Agent.
				strResult = executeHttpGetAction(strURL, strEncoding, strCookie, strContentType, listHttpHeader);
			}
			else if (-2 == nRequestType) {
				// POST defaults to form-urlencoded when no content type is configured.
				String strContentType = StringLib.isEmpty(objStructData.getExtEnv(m_resR).getContentType()) ? "application/x-www-form-urlencoded" : objStructData.getExtEnv(m_resR).getContentType();
				// The body is regenerated with the configured encoding so the text form can encode
				// with it.
				strPostData = getSendParameterObject(objStructData, strEncoding);
				
				/* AES 암호화 */
				if(bAES) {
					String secretKey = "AES128_KEY_HERE!"; // 암호화 키
					try {
						// The ciphertext is sent as a single form field, data=<URL-encoded
						// ciphertext>. If encryption throws, the plain body is sent. If only the
						// URL encoding throws, the ciphertext is sent without the "data=" prefix.
						strPostData = AES128Cipher.AES_Encode(strPostData, secretKey); 
					    strPostData = "data=" + URLEncoder.encode(strPostData, strEncoding);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// An empty cookie argument means no Cookie header is set on this POST, even when
				// strCookie has a value.
				strResult = executeHttpPostAction(strURL, strPostData, "", strContentType, listHttpHeader);
				
				/* AES 복호화 */
				if(bAES) {
					String secretKey = "AES128_KEY_HERE!"; // 암호화 키
					try {
						// If decryption throws, strResult keeps the raw reply and is then tested
						// like any other reply.
						strResult = AES128Cipher.AES_Decode(strResult, secretKey);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		// Only replies that look like JSON are bound. An empty reply, a null reply or any other
		// text falls to the else branch and yields null.
		if(StringLib.isEmpty(strResult) == false && (strResult.startsWith("{") || strResult.startsWith("["))) {
			// After trimReceiveCookie, every "_s.jpg" in the whole text is turned into "_b.jpg",
			// including any occurrence inside values.
			strResult = trimReceiveCookie(objStructData, strResult);
			// JSON _s.jpg 이미지
			strResult = strResult.replace("_s.jpg", "_b.jpg");
			
			// A top-level array is wrapped so JSONObject can parse it. For example, [{"a":1}]
			// becomes {mbizjsondata:[{"a":1}]}, and org.json accepts the unquoted key. Bound keys
			// then start with "mbizjsondata".
			if(strResult.startsWith("[") && strResult.endsWith("]")) {
				strResult = "{mbizjsondata:" + strResult + "}";
			}
			
			// bindingResponseService returns null when parsing fails, and this method returns null
			// in that case too.
			Object objResponse = bindingResponseService(objStructData, strResult);
			return objResponse != null ? (JsonServer) objResponse : null;
		}
		
		else {
			// Every path through this branch returns null. The logging below runs only for a
			// non-null reply that contains no "{".
			if ( null == strResult || strResult.contains("{")  ) {
				Log.e("JsonService", "strResult Empty");
				return null;
			}
			
			// ****************************************
			// 입력값 로그에 표시 및 저장
			// ---------------------------
			String strQuery = strURL;
			// The failed request's URL and any POST body are written to the query log to help
			// trace it.
			LogWriterLib.writeQueryLog("JsonService", strQuery);
			// ----------------------------
			if ( !StringLib.isEmpty(strPostData) )
				LogWriterLib.writeQueryLog("JsonService Post", strPostData);
			// ****************************************
			
			Log.e("JsonService", "strURL : " + strURL);
			Log.e("JsonService", "strResult Empty");
			return null;
		}
		
	}

	/**
	 * Parses the reply into a JSONObject and binds it from the root, with an empty key prefix and
	 * row -1. If the constructor fails, the method returns null. If binding throws partway
	 * through, the parsed object is still returned and the values bound before the failure stay
	 * set.
	 */
	@Override
	public Object bindingResponseService(StructDataObject objStructData, String strResult) {
		JSONObject objJSONResult = null;
		try {
			objJSONResult = new JSONObject(strResult);
			bindingJsonObject(objStructData, objJSONResult, "", -1);
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}
		
		if ( null != objJSONResult )
			return new JsonServer(m_objDoc, objJSONResult);
		else
			return null;
	}
	
	/**
	 * Has no body, so the constructor's call to it changes nothing.
	 */
	private void initJsonService() {
		
	}
	
	/**
	 * Sends a POST-style request and returns the response body decoded as text. The test on strURL
	 * chooses between an HttpsURLConnection and an HttpURLConnection. A body is written only when
	 * strPostData is non-empty. Any exception shows a short toast, logs the message and leaves the
	 * result null.
	 */
	private String executeHttpPostAction(String strURL, String strPostData, String strCookies, String strContentType, ArrayList<String[]> alHttpHeaders) {
		String strResponse = null;
		
		try {
			URL objURL = new URL(strURL);
			
			if(StringLib.isEmpty(strURL)) {
				final HttpsURLConnection objHttpsURLConn = (HttpsURLConnection) objURL.openConnection();
			    
				// The platform's default SSL socket factory is installed explicitly on the HTTPS
				// connection.
				SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
				objHttpsURLConn.setSSLSocketFactory(sslSocketFactory); 
				
				// DataService applies its shared connection settings, with argument 0, before any
				// request properties are added here.
				DataService.setPropertyUrlConnection(objHttpsURLConn, 0);
				
				if ( !StringLib.isEmpty(strPostData) ) {
					// Content-Type, Cookie and custom headers must be set before getOutputStream.
					// Once the connection is open, HttpURLConnection rejects changes to request
					// properties.
					objHttpsURLConn.setRequestProperty("Content-Type", strContentType);
					
					if ( null != strCookies && strCookies.length() > 0 )
						objHttpsURLConn.setRequestProperty("Cookie", strCookies);
					
					if ( null != alHttpHeaders ) {
						for(String[] strHttpHeader : alHttpHeaders) {
							// Malformed header entries are ignored rather than failing the
							// request.
							if ( 2 != strHttpHeader.length )
								continue;
							
							objHttpsURLConn.setRequestProperty(strHttpHeader[0], strHttpHeader[1]);
						}
					}
					
					OutputStream ostPost = objHttpsURLConn.getOutputStream();
					// The body is always written as UTF-8 bytes, whatever encoding was used to
					// build it.
					ostPost.write(strPostData.getBytes(StandardCharsets.UTF_8));
					ostPost.close();
					
				} 
				else {
					// When there is no body, only the cookie and custom headers are applied before
					// the response is read.
					if ( null != strCookies && strCookies.length() > 0 )
						objHttpsURLConn.setRequestProperty("Cookie", strCookies);
					
					if ( null != alHttpHeaders ) {
						for(String[] strHttpHeader : alHttpHeaders) {
							if ( 2 != strHttpHeader.length )
								continue;
							
							objHttpsURLConn.setRequestProperty(strHttpHeader[0], strHttpHeader[1]);
						}
					}
					
				}
				
				// Get Response from the Stream
				InputStream istResponse = objHttpsURLConn.getInputStream();
				ByteArrayOutputStream baosResponse = new ByteArrayOutputStream();
				
				int length = 0;
				// The response is copied in 16 KB chunks until read returns -1, so a body of any
				// length is collected whole in memory.
				byte[] buffer = new byte[16384];

				while((length = istResponse.read(buffer)) != -1) {
					baosResponse.write(buffer, 0, length);
				}
				baosResponse.flush();
				
				String strEncoding = StandardCharsets.UTF_8.toString();
				// The content type is uppercased before the charset check. For example,
				// "text/html; charset=euc-kr" selects EUC-KR, and anything else decodes as UTF-8.
				if ( null != objHttpsURLConn.getContentType() && objHttpsURLConn.getContentType().toUpperCase().contains("EUC-KR") )
					strEncoding = "EUC-KR";
		        strResponse = baosResponse.toString(strEncoding);
		        istResponse.close();
		        objHttpsURLConn.disconnect();
		        
			}else {
				// Plain HTTP path, following the same steps as the HTTPS path without the socket
				// factory.
				final HttpURLConnection objHttpURLConn = (HttpURLConnection) objURL.openConnection();
			    
				DataService.setPropertyUrlConnection(objHttpURLConn, 0);
				
				if ( !StringLib.isEmpty(strPostData) ) {
					objHttpURLConn.setRequestProperty("Content-Type", strContentType);
					
					if ( null != strCookies && strCookies.length() > 0 )
						objHttpURLConn.setRequestProperty("Cookie", strCookies);
					
					if ( null != alHttpHeaders ) {
						for(String[] strHttpHeader : alHttpHeaders) {
							if ( 2 != strHttpHeader.length )
								continue;
							
							objHttpURLConn.setRequestProperty(strHttpHeader[0], strHttpHeader[1]);
						}
					}
					
					// As on the HTTPS path, all headers are in place before the output stream
					// opens the connection, and the body is written as UTF-8.
					OutputStream ostPost = objHttpURLConn.getOutputStream();
					ostPost.write(strPostData.getBytes(StandardCharsets.UTF_8));
					ostPost.close();
					
				} 
				else {
					if ( null != strCookies && strCookies.length() > 0 )
						objHttpURLConn.setRequestProperty("Cookie", strCookies);
					
					if ( null != alHttpHeaders ) {
						for(String[] strHttpHeader : alHttpHeaders) {
							if ( 2 != strHttpHeader.length )
								continue;
							
							objHttpURLConn.setRequestProperty(strHttpHeader[0], strHttpHeader[1]);
						}
					}
					
				}
				
				// Get Response from the Stream
				InputStream istResponse = objHttpURLConn.getInputStream();
				ByteArrayOutputStream baosResponse = new ByteArrayOutputStream();
				
				int length = 0;
				byte[] buffer = new byte[16384];

				while((length = istResponse.read(buffer)) != -1) {
					baosResponse.write(buffer, 0, length);
				}
				baosResponse.flush();
				
				String strEncoding = StandardCharsets.UTF_8.toString();
				// The charset is chosen the same way: EUC-KR when the content type mentions it,
				// otherwise UTF-8.
				if ( null != objHttpURLConn.getContentType() && objHttpURLConn.getContentType().toUpperCase().contains("EUC-KR") )
					strEncoding = "EUC-KR";
		        strResponse = baosResponse.toString(strEncoding);
		        istResponse.close();
		        objHttpURLConn.disconnect();
		        
			}
			
		} 
		catch (Exception e) {
			// The failure message comes from the activity's string resources and is shown through
			// the document's activity context. The exception message goes to the query log.
			String strMsg = m_objDoc.getActivityCtx().getText(R.string.msg_cfuncserver_6).toString();
			Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_SHORT).show();
			LogWriterLib.writeQueryLog("JsonService", e.getMessage());
			
		}
		
		// Returns null when any step threw. Otherwise it returns the decoded body, which may be an
		// empty string.
		return strResponse;
	}
	
	/**
	 * Sends a GET request and returns the body only on HTTP 200. Default headers are set first:
	 * Content-Type, a fixed User-Agent, and, when cookies exist, a different User-Agent plus
	 * Cookie. Custom headers are applied last, so they override any header with the same name.
	 * IOException and IllegalStateException are caught and lead to a null result.
	 */
	private String executeHttpGetAction(String strURL, String strEncoding, String strCookies, String strContentType, ArrayList<String[]> alHttpHeaders) {
		String strResponse = null;
		HttpURLConnection objHttpURLConn;
		HttpsURLConnection objHttpsURLConn;
		InputStream istResponse;	
		ByteArrayOutputStream baosResponse = null;
		try {
			URL objURL = new URL(strURL);
			// The scheme check is case-sensitive, so a URL starting with "HTTPS" takes the
			// HttpURLConnection path.
			if(strURL.startsWith("https")) {
				objHttpsURLConn = (HttpsURLConnection) objURL.openConnection();
				SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
				objHttpsURLConn.setSSLSocketFactory(sslSocketFactory); 
				
				DataService.setPropertyUrlConnection(objHttpsURLConn, 0);
				
				objHttpsURLConn.setDoInput(true);
				objHttpsURLConn.setDoOutput(false);
				objHttpsURLConn.setRequestMethod("GET");
				objHttpsURLConn.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
				objHttpsURLConn.setRequestProperty("Content-Type", strContentType);
				if ( null != strCookies && strCookies.length() > 0 ) {
					// Setting a cookie also replaces the User-Agent set just above.
					objHttpsURLConn.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)"); 
					objHttpsURLConn.setRequestProperty("Cookie", strCookies);
				}
				
				// Custom headers come after the defaults, so a header with the same name replaces
				// the default value.
				if ( null != alHttpHeaders ) {
					for(String[] strHttpHeader : alHttpHeaders) {
						if ( 2 != strHttpHeader.length )
							continue;
						
						objHttpsURLConn.setRequestProperty(strHttpHeader[0], strHttpHeader[1]);
					}
				}
				
				LogWriterLib.writeQueryLog("JsonService", strURL);
				Log.d("JsonService", strURL);
				// Get Response from the Stream
				istResponse = objHttpsURLConn.getInputStream();
				// Only status 200 is read. Other success or redirect codes, such as 204, return
				// null. HttpURLConnection throws IOException from getInputStream for error
				// statuses, so those end in the catch block.
				if (objHttpsURLConn.getResponseCode() == 200 ) {
					baosResponse = new ByteArrayOutputStream();
					int length = 0;
					byte[] buffer = new byte[16384];
					while((length = istResponse.read(buffer)) != -1) {
						baosResponse.write(buffer, 0, length);
					}
					baosResponse.flush();
					
					String strContentEncoding = StandardCharsets.UTF_8.toString();
					if ( null != objHttpsURLConn.getContentType() && objHttpsURLConn.getContentType().toUpperCase().contains("EUC-KR") )
						strContentEncoding = "EUC-KR";
		 			// The same EUC-KR/UTF-8 rule as the POST path decides the charset.
		 			strResponse = baosResponse.toString(strContentEncoding);
				}
				else {
					Log.e("JsonService", "Status Code : "  + objHttpsURLConn.getResponseCode());
					return null;
				}
				
				if ( null != istResponse )
					istResponse.close();
				
				if ( null != objHttpsURLConn )
					objHttpsURLConn.disconnect();
				
			}else {
				// Plain HTTP GET path, with the same header order and status handling as the HTTPS
				// path.
				objHttpURLConn = (HttpURLConnection) objURL.openConnection();
				
				DataService.setPropertyUrlConnection(objHttpURLConn, 0);
				
				objHttpURLConn.setDoInput(true);
				objHttpURLConn.setDoOutput(false);
				objHttpURLConn.setRequestMethod("GET");
				objHttpURLConn.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
				objHttpURLConn.setRequestProperty("Content-Type", strContentType);
				if ( null != strCookies && strCookies.length() > 0 ) {
					objHttpURLConn.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)"); 
					objHttpURLConn.setRequestProperty("Cookie", strCookies);
				}
				
				if ( null != alHttpHeaders ) {
					for(String[] strHttpHeader : alHttpHeaders) {
						if ( 2 != strHttpHeader.length )
							continue;
						
						objHttpURLConn.setRequestProperty(strHttpHeader[0], strHttpHeader[1]);
					}
				}
				
				LogWriterLib.writeQueryLog("JsonService", strURL);
				Log.d("JsonService", strURL);
				// Get Response from the Stream
				istResponse = objHttpURLConn.getInputStream();
				if (objHttpURLConn.getResponseCode() == 200 ) {
					baosResponse = new ByteArrayOutputStream();
					
					int length = 0;
					byte[] buffer = new byte[16384];
	
					while((length = istResponse.read(buffer)) != -1) {
						baosResponse.write(buffer, 0, length);
					}
					baosResponse.flush();
					
					String strContentEncoding = StandardCharsets.UTF_8.toString();
					if ( null != objHttpURLConn.getContentType() && objHttpURLConn.getContentType().toUpperCase().contains("EUC-KR") )
						strContentEncoding = "EUC-KR";
		 			strResponse = baosResponse.toString(strContentEncoding);
				}
				else {
					Log.e("JsonService", "Status Code : "  + objHttpURLConn.getResponseCode());
					return null;
				}
				
				if ( null != istResponse )
					istResponse.close();
				
				if ( null != objHttpURLConn )
					objHttpURLConn.disconnect();
				
			}
			
		} 
		catch (IOException | IllegalStateException e) {
			e.printStackTrace();
			
		}
		
		return strResponse;
	}
	
	/**
	 * Walks a JSON object and binds its leaves to receive nodes found by dotted key path. For
	 * example, {"a":{"b":1}} looks up the node "a.b". Nested objects pass nRow through unchanged.
	 * An array whose node has value type 2 binds only its first element, as an object. Any other
	 * array goes to bindingJsonArray, where each element's index becomes its row.
	 */
	protected void bindingJsonObject(StructDataObject objStructData, JSONObject objJO, String strKeyRoot, int nRow) throws JSONException {
		JSONArray objJSONKeys = objJO.names();
		// names() returns null for an empty object, so nothing is bound in that case.
		if ( null == objJSONKeys )
			return;
		
		for(int ni = 0; ni < objJSONKeys.length(); ni++) {
			Object objKey = objJSONKeys.get(ni);
			
			if ( objKey instanceof String ) {
				String strKey = (String) objKey;
				Object objValue = objJO.get(strKey);
				
				if ( null == objValue )
					continue; // null 값은 무시한다.

				// Child keys get the parent path in front, so a third level becomes "a.b.c".
				if ( 0 < strKeyRoot.length() ) { // 하위 항목은 상위 키를 붙인다
					strKey = strKeyRoot + "." + strKey;
				}
				
				if (objValue instanceof JSONObject) {
					bindingJsonObject(objStructData, (JSONObject) objValue, strKey, nRow);
				}
				else if (objValue instanceof JSONArray) {
					IStructDataNode objDataNode = objStructData.findReceiveStructDataNode(strKey);
					// For example, with node "list" of value type 2 and
					// {"list":[{"x":1},{"x":2}]}, only "list.x"=1 is bound, at the current row.
					if ( null != objDataNode && objDataNode.getValueType() == 2 && 0 < ((JSONArray) objValue).length() ) {
						bindingJsonObject(objStructData, ((JSONArray) objValue).getJSONObject(0), strKey, nRow);
					}
					else {
						bindingJsonArray(objStructData, (JSONArray) objValue, strKey);
					}
				}
				else {
					IStructDataNode objDataNode = objStructData.findReceiveStructDataNode(strKey);
					// JSON keys with no matching receive node are skipped silently.
					if ( null == objDataNode )
						continue;
					
					String strVariable = objDataNode.getVariable();
					if ( !StringLib.isEmpty(strVariable) ) 
						setStructValue(strVariable, objValue, nRow);
				}
			}
		}
	}
	
	/**
	 * Binds each array element with its index as the row. For example, under key "list",
	 * [{"n":"p"},{"n":"q"}] binds "list.n" to "p" at row 0 and to "q" at row 1. A scalar array
	 * ["p","q"] binds "list" itself at rows 0 and 1. Nested arrays reuse the same key and restart
	 * their rows at 0.
	 */
	protected void bindingJsonArray(StructDataObject objStructData, JSONArray objJSONArray, String strKey) throws JSONException {
		for(int ni = 0; ni < objJSONArray.length(); ni++) {
			Object objItem = objJSONArray.get(ni);
			
			if ( null == objItem )
				continue;
			
			if (objItem instanceof JSONObject) 
				bindingJsonObject(objStructData, (JSONObject) objItem, strKey, ni);
			else if (objItem instanceof JSONArray) {
				IStructDataNode objDataNode = objStructData.findReceiveStructDataNode(strKey);
				if ( null != objDataNode && objDataNode.getValueType() == 2 && 0 < ((JSONArray) objItem).length() ) {
					bindingJsonObject(objStructData, ((JSONArray) objItem).getJSONObject(0), strKey, ni);
				}
				else {
					bindingJsonArray(objStructData, (JSONArray) objItem, strKey);
				}
			}
			else {
				IStructDataNode objStructNode = objStructData.findReceiveStructDataNode(strKey);
				if ( null == objStructNode )
					continue;
				
				String strVariable = objStructNode.getVariable();
				if ( !StringLib.isEmpty(strVariable) ) 
					setStructValue(strVariable, objItem, ni);
			}
		}
	}
	
	/**
	 * A leading "#" is stripped, so "#name" and "name" address the same variable. The value is
	 * converted to a string through TypeX and wrapped in a CVariantX before it is stored at nRow.
	 * Top-level values arrive with row -1.
	 */
	protected void setStructValue(String strVariable, Object objValue, int nRow) {
		if ( strVariable.indexOf("#") == 0 ) 
			strVariable = strVariable.substring(1);
		
		String strValue = TypeX.toString(objValue);
		CVariantX objV = new CVariantX(strValue);
		
		setValueOfVariable(strVariable, objV, nRow);
	}

    /**
     * Send struct type 2 delegates to the text form, and that path alone uses strEncoding.
     * Otherwise the output is "{ ", then each top-level node written by the two-argument
     * writeJsonString, then " }". If any exception occurs, an empty string is returned instead of
     * partial JSON.
     */
    @Override
    public String getSendParameterObject(StructDataObject objStructData, String strEncoding) {
        if ( 2 == objStructData.getExtEnv(m_resR).getSendStructType() ) {
            return getSendParameterText(objStructData, strEncoding);
        }
        
        ArrayList<IStructDataNode> listSendStruct = objStructData.getSendStructDataList();
        StringWriter sWriter = new StringWriter();
        
        try {
            sWriter.append("{ ");
            
            int nCnt = 0;
            for(IStructDataNode objSendStructData : listSendStruct) { 
                writeJsonString(objSendStructData, sWriter);
                // Commas go only between nodes. Three nodes produce two commas.
                if( nCnt < listSendStruct.size() - 1 )
                    sWriter.append(",");
                
                nCnt++;
            }
            sWriter.append(" }");
        }
        catch(Exception e) {
            e.printStackTrace();
            return "";
        }
        
        return sWriter.toString();
    }
    
    //스크롤 변수 리스트 정보 얻기
    protected ArrayList<String> getRequestparameterScrollValueList(Atom objAtom) {
    	// Only an atom whose class is exactly Input qualifies. Subclasses also return null.
    	if (objAtom.getClass() != Input.class) 
    		return null;
    	
    	ArrayList<String> arrValue = new ArrayList<String>();
    	// Values are read by row and variable name for an ExtensionScrollAtom. For any other
    	// scroll, each row's view is treated as an EditofAtom and its value is read.
    	Scrollable objScroll = objAtom.getScrollAtom();
    	if ( objScroll instanceof ExtensionScrollAtom ) {
    		for(int nRow = 0; nRow < objScroll.getDataRowCount(); nRow++)  {
    			arrValue.add(objScroll.getValue(nRow, objAtom.getVarName()));
    		}
    	}
    	else {
    		for(int nRow = 0; nRow < objScroll.getDataRowCount(); nRow++) 
    			arrValue.add(((EditofAtom)objScroll.getAtomView(objAtom, nRow)).getValue());
    	}
    	return arrValue;
    }
    
    // 복합구조체 처리
    protected void writeJsonString(IStructDataNode objStructNode, StringWriter sWriter, int nSerialIndex) {
        // Writes one "key": value member for a node inside an array row. A "#"-prefixed variable
        // is resolved at row nSerialIndex when that index is 0 or more, and without a row when it
        // is negative. Nested nodes are written with the same nSerialIndex.
        String strKey = objStructNode.getKey();
        String strVariable = objStructNode.getVariable();
        
        sWriter.append("\n");
        if ( null != strVariable && 0 < strVariable.length() && strVariable.charAt(0) == '#' ) {
            if ( 0 > nSerialIndex )
                strVariable = getRequestParameterValue(strVariable.substring(1), strVariable);
            else
                strVariable = getRequestParameterValue(strVariable.substring(1), strVariable, nSerialIndex);
        }
        
        // Any unresolved variable becomes "", so the steps below never see null.
        if ( null == strVariable ) 
            strVariable = "";
		
		// Data types 8 and 0 are treated as strings. Backslashes and quotes are escaped unless
		// value type is 3, and newlines are always escaped. For example, He said "hi" becomes He
		// said \"hi\".
		if ( 8 == objStructNode.getDataType() || objStructNode.getDataType() == 0) { 
			if ( objStructNode.getValueType() != 3 )
				strVariable = strVariable.replace("\\", "\\\\").replace("\"", "\\\"");
			strVariable = strVariable.replace("\n", "\\n");
		}
        
        sWriter.append(String.format("\"%s\":", strKey));
        
        // Value type 3 is an array of row objects. A count of -1 writes the resolved variable raw.
        // A count of 0 writes just the two brackets, an empty array, in contrast to the
        // two-argument overload.
        if ( objStructNode.getValueType() == 3 ) {
            int nCount = getRequestArrayCount(objStructNode);
            if( nCount != -1 ) {
                sWriter.append("\n[");
                int nIndex = 0;
                for(int nRow = 0; nRow < nCount; nRow++) {
                    sWriter.append("{");
                    
                    WriteJsonStringArray(objStructNode, sWriter, nRow);
                    
                    sWriter.append("}");
                    // For example, a count of 3 gives {...},{...},{...}, with no trailing comma.
                    if ( nIndex < nCount - 1 ) {
                        sWriter.append(",");
                    }
                    nIndex++;
                }
                sWriter.append("\n]");
            }
            else {
                sWriter.append(strVariable);
            }
        }
        else if ( objStructNode.getValueType() == 1 ) {
            // The lookup order is script variable first, then global info, then "". The result is
            // then used as an atom's variable name.
            String strValue = m_objDoc.getScriptVarValue(strVariable);
            if ( null == strValue )
                strValue = (CScriptApp.containsGlobalInfo(strVariable)) ? CScriptApp.lookupGlobalInfo(strVariable) : ""; 
            
            Atom objAtom = m_objDoc.getAtomByVarName(strValue);
            if ( null != objAtom ) {
                // With an atom and an array count other than -1, each scroll row's value is
                // written quoted and unescaped. For example, rows "a" and "b" give ["a","b"]. With
                // no scroll, the value itself is the single element.
                if ( -1 != getRequestArrayCount(objStructNode) ) {
                    sWriter.append("[");
                    Scrollable objScroll = objAtom.getScrollAtom();
                    if(objScroll != null) { 
	                    String strRow = "";
	                    for(int nRow = 0; nRow < objScroll.getDataRowCount(); nRow++) {
	                        if (nRow != 0) {
	                            strRow += ",";
	                        }
	                        strRow += "\""+objScroll.getValue(nRow, strValue)+"\"";
	                    }
	                    sWriter.append(strRow);
                    }
                    else {
                        sWriter.append("\"");
                    	sWriter.append(strValue);
                        sWriter.append("\"");
                    }
                    sWriter.append("]");
                }
                else {
                    // Without an array count, the value is written unquoted.
                    sWriter.append(strValue);
                }
            }
            else { 
              // With no matching atom, the children form a nested object. getValueList() must be
              // non-null here, because it is used without a check.
              sWriter.append("\n{");
              
              int nIndex = 0;
              for(int ni = 0; ni < objStructNode.getValueList().size(); ni++) {
                  IStructDataNode objSubStructNode = (IStructDataNode) objStructNode.getValueList().get(ni); 
                  writeJsonString(objSubStructNode, sWriter, nSerialIndex);
                  if ( nIndex < objStructNode.getValueList().size() - 1 ) {
                      sWriter.append(",");
                  }
                  nIndex++;
              }
              
              sWriter.append("\n}");
            }
        
        } 
        else if ( null != objStructNode.getValueList() && 0 < objStructNode.getValueList().size() ) {
            sWriter.append("\n{");
            
            for(int ni = 0; ni < objStructNode.getValueList().size(); ni++) {
                IStructDataNode objSubStructNode = (IStructDataNode) objStructNode.getValueList().get(ni);
                writeJsonString(objSubStructNode, sWriter, nSerialIndex);
                if ( ni < objStructNode.getValueList().size() - 1 ) {
                    sWriter.append(",");
                }
            }
            
            sWriter.append("\n}");
            
        }
        else {
			// A non-empty string-type value is quoted, and other types are written raw, so "12"
			// with a numeric type gives 12. An empty value is always written as "", which keeps
			// the JSON well-formed for any type.
			if ( !Utility.isNullOrEmpty(strVariable) ) {
				if ( 8 == objStructNode.getDataType() || objStructNode.getDataType() == 0) { 
					sWriter.append("\"");
					sWriter.append(strVariable);
					sWriter.append("\"");
				}
				else 
					sWriter.append(strVariable);
			}
			else {
				sWriter.append("\"");
				sWriter.append(strVariable);
				sWriter.append("\"");
			}
        }
    }
	
    /**
     * Top-level variant without a row index. Unlike the indexed overload, a null variable is
     * normalized only for string types, and an array count of 0 still writes one row from row 0.
     * An unresolved value-type-1 node with no children becomes a one-element array.
     */
    protected void writeJsonString(IStructDataNode objStructNode, StringWriter sWriter) {
        int nIndex;
        String strKey = objStructNode.getKey();
        String strVariable = objStructNode.getVariable();
        
        sWriter.append("\n");
        if ( null != strVariable && 0 < strVariable.length() && strVariable.charAt(0) == '#' )
            strVariable = getRequestParameterValue(strVariable.substring(1), strVariable);
        
        // 스트링 타입 이면 공백까지 포함하여 처리
        if ( 8 == objStructNode.getDataType() || objStructNode.getDataType() == 0) { 
            // For string types, null becomes "" so the replacements below can run.
            strVariable = (null == strVariable) ? "" : strVariable;
            if ( objStructNode.getValueType() != 3 )
                strVariable = strVariable.replace("\\", "\\\\").replace("\"", "\\\"");
            strVariable = strVariable.replace("\n", "\\n");
        }
        
        sWriter.append(String.format("\"%s\":", strKey));
        
        if ( objStructNode.getValueType() == 3 ) {
            int nCount = getRequestArrayCount(objStructNode);
            
            // Each row from 0 to nCount-1 becomes one object, built by WriteJsonStringArray.
            if( nCount > 0 ) {
                sWriter.append("\n[");
                nIndex = 0;
                for(int nRow = 0; nRow < nCount; nRow++) {
                    sWriter.append("{");
                    
                    WriteJsonStringArray(objStructNode, sWriter, nRow);
                    
                    sWriter.append("}");
                    if ( nIndex < nCount - 1 ) {
                        sWriter.append(",");
                    }
                    nIndex++;
                }
                sWriter.append("\n]");
            }
            else if ( nCount == 0 ){
                sWriter.append("\n[");
                
                sWriter.append("{");
                
                WriteJsonStringArray(objStructNode, sWriter, 0);
                
                sWriter.append("}");
                
                sWriter.append("\n]");
            }
            else {
                // A count of -1 means no array, and the variable text is written raw.
                sWriter.append(strVariable);
            }
        }
        else if ( objStructNode.getValueType() == 1 ) {
            // The lookup order is script variable, then global info. If neither has the name, the
            // name itself is kept as the value.
            String strValue = m_objDoc.getScriptVarValue(strVariable);
            if ( null != strValue )
                strVariable = strValue;
            else
                if ( CScriptApp.containsGlobalInfo(strVariable) )
                    strVariable = CScriptApp.lookupGlobalInfo(strVariable);
                else if(strVariable.isEmpty()){
                	strVariable = "";
                }
            
            // The resolved value is looked up as an atom variable name. With an atom, the output
            // matches the indexed overload: a quoted row array, or the raw value.
            Atom objAtom = m_objDoc.getAtomByVarName(strVariable);
            if ( null != objAtom ) {
                if ( -1 != getRequestArrayCount(objStructNode) ) {
                    sWriter.append("[");
                    
                    Scrollable objScroll = objAtom.getScrollAtom();
                    if(objScroll != null) {
                    	String strRow = "";
                    	for(int nRow = 0; nRow < objScroll.getDataRowCount(); nRow++) {
                    		if (nRow != 0) 
                    			strRow += ",";
                    		
                    		strRow += "\"" + objScroll.getValue(nRow, strVariable) + "\"";
                    	}
                    	sWriter.append(strRow);
                    }
                    else {
                        sWriter.append("\"");
                    	sWriter.append(strVariable);
                        sWriter.append("\"");
                    }
                    sWriter.append("]");
                }
                else {
                    sWriter.append(strVariable);
                }
                
            }
            else { 
                // With no atom and with children, the children form a nested object written by
                // this same overload.
                if ( null != objStructNode.getValueList() && 0 < objStructNode.getValueList().size() ) {
                    sWriter.append("\n{");
                    
                    nIndex = 0;
                    for(int ni = 0; ni < objStructNode.getValueList().size(); ni++) {
                        IStructDataNode objSubStructNode = (IStructDataNode) objStructNode.getValueList().get(ni);
                        writeJsonString(objSubStructNode, sWriter);
                        if ( nIndex < objStructNode.getValueList().size() - 1 ) 
                            sWriter.append(",");
                        
                        nIndex++;
                    }
                    
                    sWriter.append("\n}");
                }
                else {
                    // With no atom and no children, the value becomes a one-element string array.
                    // For example, "abc" gives ["abc"].
                    sWriter.append("\n[\"");
                    sWriter.append(strVariable);
                    sWriter.append("\"]");
                }
            }
        } 
        else if ( null != objStructNode.getValueList() && 0 < objStructNode.getValueList().size() ) {
            sWriter.append("\n{");
            
            for(int ni = 0; ni < objStructNode.getValueList().size(); ni++) {
                IStructDataNode objSubStructNode = (IStructDataNode) objStructNode.getValueList().get(ni);
                writeJsonString(objSubStructNode, sWriter);
                if ( ni < objStructNode.getValueList().size() - 1 ) {
                    sWriter.append(",");
                }
            }
            
            sWriter.append("\n}");
            
        }
        else {
			// A non-empty value is quoted for string types and raw otherwise. An empty value is
			// written as "".
			if (!Utility.isNullOrEmpty(strVariable)) {
				if ( 8 == objStructNode.getDataType() || objStructNode.getDataType() == 0) { 
					sWriter.append("\"");
					sWriter.append(strVariable);
					sWriter.append("\"");
				}
				else 
					sWriter.append(strVariable);
			}
			else {
				sWriter.append("\"");
				sWriter.append(strVariable);
				sWriter.append("\"");
			}
		}
    }

	/**
	 * Writes the members of one array row, without the surrounding braces, which the caller adds.
	 * A child with its own children becomes a nested object written at row nSerialIndex. A leaf
	 * child has any "#" variable resolved at that row, is quoted and escaped if it is a string
	 * type, and is written as "subkey":value.
	 */
	private void WriteJsonStringArray(IStructDataNode objStructNode, StringWriter sWriter, int nSerialIndex) {
		for(int nj = 0; nj < objStructNode.getValueList().size(); nj++) {
		    IStructDataNode objSubStructData = (IStructDataNode) objStructNode.getValueList().get(nj);
		    String strSubKey = objSubStructData.getKey();
		    String strSubVariable = objSubStructData.getVariable();
		    
		    if ( null != objSubStructData.getValueList() && 0 < objSubStructData.getValueList().size() ) {
                sWriter.append(String.format("\"%s\":", strSubKey));
                sWriter.append("\n{");
                
                int nIndex = 0;
                for(int ni = 0; ni < objSubStructData.getValueList().size(); ni++) {
                    IStructDataNode objSubStructNode = (IStructDataNode) objSubStructData.getValueList().get(ni);
                    writeJsonString(objSubStructNode, sWriter, nSerialIndex);
                    if ( nIndex < objSubStructData.getValueList().size() - 1 ) {
                        sWriter.append(",");
                    }
                    nIndex++;
                }
                
                sWriter.append("\n}");
            }
            else {
                // Only "#"-prefixed leaf variables are resolved per row. Any other text is used
                // literally as the value.
                if ( !StringLib.isEmpty(strSubVariable) && 0 < strSubVariable.length() && strSubVariable.charAt(0) == '#' )
                    strSubVariable = getRequestParameterValue(strSubVariable.substring(1), strSubVariable, nSerialIndex);
                
                // Null becomes "", so a string-type leaf is written as "" and any other type as an
                // empty raw value.
                strSubVariable = (null == strSubVariable) ? "" : strSubVariable;
                // 스트링 타입 이면 공백까지 포함하여 처리
                if ( 8 == objSubStructData.getDataType() || objSubStructData.getDataType() == 0)
                    strSubVariable = String.format("\"%s\"", strSubVariable.replace("\\", "\\\\").replace("\"", "\\\""));
                // Newlines are escaped after quoting, and this applies to non-string types as
                // well.
                strSubVariable = strSubVariable.replace("\n", "\\n");
        			
                sWriter.append(String.format("\"%s\":%s", strSubKey, strSubVariable));
            }
            
		    // Commas go only between members. A row with two children gives "k1":v1,"k2":v2.
		    if ( nj < objStructNode.getValueList().size() - 1 ) {
		        sWriter.append(",");
		    }
		}
	}

}
