package com.bralador.pqbos.topsmartatom.OAuth.Helper;

import android.util.Base64;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * One OAuth sign-in with a provider: the address of its sign-in page, the exchange of the code the
 * page returns for an access token, and the user's profile (id, name, nickname, e-mail, picture)
 * read with that token. The provider's server address is a setting given by the caller; each
 * provider adds its own paths and field names.
 */
public abstract class BaseOpenAuth {

	protected final String	m_strServer;
	protected final String	m_strClientID;
	protected final String	m_strClientSecret;
	protected final String	m_strRedirectURL;
	/**
	 * Set only through setAccessToken; the token calls return their token without storing it.
	 */
	private String			m_strAccessToken	= "";
	private String			m_strErrorDescription = "";

	protected BaseOpenAuth(String strServer, String strClientID, String strClientSecret, String strRedirectURL) {
		m_strServer = strServer;
		m_strClientID = strClientID;
		m_strClientSecret = strClientSecret;
		m_strRedirectURL = strRedirectURL;
	}

	/** The page the user signs in on; it ends at the redirect URL with a code. */
	public abstract String GetAuthorizationURL();

	/** The token path on the provider's server. */
	protected abstract String getTokenPath();

	/** The profile path on the provider's server. */
	protected abstract String getProfilePath();

	/** The profile object in the reply: the reply itself unless the provider nests it. */
	protected JSONObject getProfileObject(JSONObject objReply) throws Exception {
		return objReply;
	}

	/** The profile's five fields: id, name, nickname, e-mail, picture. */
	protected abstract String[] getProfileKeys();

	/** A token for the application itself (client credentials); "" on failure. */
	public String GetAccessToken() {
		return requestToken("grant_type=client_credentials");
	}

	/** Exchanges the page's code; "" on failure, with the reason in getErrorDescription. */
	public String GetAccessToken(String strCode) {
		// The code and the redirect URL are form-encoded. The redirect must match the one in the
		// sign-in address.
		return requestToken("grant_type=authorization_code&code=" + encode(strCode) + "&redirect_uri=" + encode(m_strRedirectURL));
	}

	public String GetAccessToken(String strCode, String strState) {
		return requestToken("grant_type=authorization_code&code=" + encode(strCode) + "&state=" + encode(strState)
				+ "&redirect_uri=" + encode(m_strRedirectURL));
	}

	/** Null when the profile cannot be read. */
	public ArrayList<String> GetProfileValues(String strClientID, String strClientSecret, String strAccessToken) {
		try {
			JSONObject objProfile = getProfileObject(new JSONObject(requestProfile(strAccessToken)));
			ArrayList<String> alValues = new ArrayList<String>();
			for (String strKey : getProfileKeys())
				alValues.add(strKey == null ? "" : objProfile.optString(strKey, ""));
			return alValues;
		} catch (Exception e) {
			// Null means failure; the reason is in getErrorDescription.
			setErrorDescription("Cannot read the profile: " + e.getMessage());
			return null;
		}
	}

	/** The profile reply, read with the access token. */
	protected String requestProfile(String strAccessToken) throws Exception {
		return request(m_strServer + getProfilePath(), null, "Bearer " + strAccessToken);
	}

	private String requestToken(String strGrant) {
		try {
			// Credentials go both in the body and as a Basic header, because providers accept one
			// or the other.
			String strBody = strGrant + "&client_id=" + encode(m_strClientID) + "&client_secret=" + encode(m_strClientSecret);
			String strBasic = "Basic " + Base64.encodeToString((m_strClientID + ":" + m_strClientSecret).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
			JSONObject objReply = new JSONObject(request(m_strServer + getTokenPath(), strBody, strBasic));
			// error_description is preferred to error. Either way the result is "".
			if (objReply.has("error")) {
				setErrorDescription(objReply.optString("error_description", objReply.optString("error")));
				return "";
			}
			// A reply without access_token also gives "", but sets no error description.
			return objReply.optString("access_token", "");
		} catch (Exception e) {
			setErrorDescription("Cannot get a token: " + e.getMessage());
			return "";
		}
	}

	/**
	 * A POST when there is a body, else a GET. The sign-in page calls back on the main thread, so
	 * the request runs on its own thread and is waited for.
	 */
	protected static String request(final String strURL, final String strBody, final String strAuthorization) throws Exception {
		// One-element arrays carry the reply and the error out of the thread.
		final String[] arReply = new String[1];
		final Exception[] arError = new Exception[1];
		Thread objThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection objConn = (HttpURLConnection) new URL(strURL).openConnection();
					objConn.setConnectTimeout(10000);
					objConn.setReadTimeout(10000);
					objConn.setRequestProperty("Accept", "application/json");
					if (strAuthorization != null)
						objConn.setRequestProperty("Authorization", strAuthorization);
					if (strBody != null) {
						objConn.setDoOutput(true);
						objConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
						try (OutputStream objOut = objConn.getOutputStream()) {
							objOut.write(strBody.getBytes(StandardCharsets.UTF_8));
						}
					}
					// Codes of 400 and up are read from the error stream, so the provider's error
					// JSON reaches the caller instead of an exception.
					InputStream objIn = objConn.getResponseCode() < 400 ? objConn.getInputStream() : objConn.getErrorStream();
					ByteArrayOutputStream objBytes = new ByteArrayOutputStream();
					byte[] arBuf = new byte[8192];
					int nRead;
					// A null stream gives an empty reply, which then fails to parse as JSON.
					while (objIn != null && (nRead = objIn.read(arBuf)) != -1)
						objBytes.write(arBuf, 0, nRead);
					arReply[0] = objBytes.toString("UTF-8");
					objConn.disconnect();
				} catch (Exception e) {
					arError[0] = e;
				}
			}
		});
		objThread.start();
		// Blocks the calling thread until the request ends. The timeouts bound each connect and
		// each read, not the whole request.
		objThread.join();
		if (arError[0] != null) {
			Log.e("BaseOpenAuth", "Request failed: " + arError[0].getMessage());
			// The thread's exception is thrown again here, so callers handle it as their own.
			throw arError[0];
		}
		return arReply[0];
	}

	protected static String encode(String strValue) {
		try {
			// Null is encoded as "", and spaces become "+".
			return URLEncoder.encode(strValue == null ? "" : strValue, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getRedirectURL() {
		return m_strRedirectURL;
	}

	public String getAccessToken() {
		return m_strAccessToken;
	}

	public void setAccessToken(String strAccessToken) {
		m_strAccessToken = strAccessToken;
	}

	public String getErrorDescription() {
		return m_strErrorDescription;
	}

	public void setErrorDescription(String strErrorDescription) {
		m_strErrorDescription = strErrorDescription;
	}
}
