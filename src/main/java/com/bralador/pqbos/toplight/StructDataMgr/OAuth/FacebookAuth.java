/*
 * Holds the credentials of an OAuth authorization-code flow against the Graph endpoints and builds
 * its two URLs. A caller sets the app ID and sends the user to getAuthorizationURL. It then puts
 * the code from the redirect into setAccessCode, sets the secret, and passes getAccessTokenURL to
 * getRequestAccessToken. That method returns the token but does not store it, so the caller keeps
 * it with setAccessToken. All fields start as empty strings, so an unset value adds nothing to a
 * URL.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OAuth;

import android.util.Log;

import com.bralador.pqbos.service.DataService;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class FacebookAuth
{
	private String m_strAppID = "";
	private String m_strSecretCode = "";
	private String m_strAccessCode = "";
	private String m_strAccessToken = "";

	public String getAppID()
	{
		return m_strAppID;
	}

	public void setAppID(String strAppID)
	{
		m_strAppID = strAppID;
	}

	public String getSecretCode()
	{
		return m_strSecretCode;
	}

	public void setSecretCode(String strSecretCode)
	{
		m_strSecretCode = strSecretCode;
	}
	
	public String getAccessCode()
	{
		return m_strAccessCode;
	}

	public void setAccessCode(String strAccessCode)
	{
		m_strAccessCode = strAccessCode;
	}

	public String getAccessToken()
	{
		return m_strAccessToken;
	}

	public void setAccessToken(String strAccessToken)
	{
		m_strAccessToken = strAccessToken;
	}

	/**
	 * Values are appended without encoding. The scope part is one comma-separated list whose last
	 * entry has no trailing comma, so a permission added at the end needs a comma before it.
	 */
	public String getAuthorizationURL()
	{
		/*
		 * OAuth authorization URL. The user is redirected to login_success.html,
		 * whose URL carries the authorization code ("code=").
		 */
		
		String strUrl = "";
		strUrl = "https://graph.facebook.com/oauth/authorize?";
		strUrl += "client_id=" + getAppID();
		strUrl += "&redirect_uri=http://www.facebook.com/connect/login_success.html";
		strUrl += "&scope=";
		strUrl += "user_about_me,friends_about_me,";
		strUrl += "user_birthday,friends_birthday,";
		strUrl += "user_education_history,friends_education_history,";
		strUrl += "user_groups,friends_groups,";
		strUrl += "user_hometown,friends_hometown,";
		strUrl += "user_interests,friends_interests,";
		strUrl += "user_likes,friends_likes,";
		strUrl += "read_friendlists,manage_friendlists,";
		strUrl += "read_stream,ads_management,";
		strUrl += "read_requests,";
		strUrl += "read_stream,";
		strUrl += "email,";
		strUrl += "user_location,";
		strUrl += "publish_actions,";
		strUrl += "publish_stream";

		return strUrl;
	}

	public String getAccessTokenURL()
	{
		/*
		 * URL that exchanges the authorization code for an access token.
		 */
		
		String strUrl = "";
		strUrl = "https://graph.facebook.com/oauth/access_token?";
		strUrl += "client_id=" + getAppID();
		strUrl += "&redirect_uri=http://www.facebook.com/connect/login_success.html";
		strUrl += "&client_secret=" + getSecretCode();
		// This needs setAccessCode first; with the default empty code, the parameter is sent as
		// "code=" with no value.
		strUrl += "&code=" + getAccessCode();
	
		return strUrl;
	}
	/**
	 * Reads every response line, and each line starting with "access_token=" overwrites the
	 * result. On any exception, the value found so far (initially empty) is returned.
	 */
	public String getRequestAccessToken(String strUrl)
	{
		String rVal = "";
		try
		{
			URL url = new URL(strUrl);
			HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
			httpsURLConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
			
			DataService.setPropertyUrlConnection(httpsURLConnection,0);
			
		    InputStream inputStream = httpsURLConnection.getInputStream();
		    InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8); 
	        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);	 
	        
	        // The response line looks like "access_token=XXX&..."
	        int nPos = -1;
	        String strText = "";
	        while (true)
	        {
	        	strText = bufferedReader.readLine();
	        	if (strText == null)
	        		break;
	        	nPos = strText.indexOf("access_token=");
	        	// For "access_token=abc&expires=5183", the split on "&" keeps "access_token=abc"
	        	// and the split on "=" yields "abc". A line of just "access_token=" gives a
	        	// one-element array, so arr[1] throws and the exception is caught.
	        	if (nPos == 0)
	        	{
	        		String arr[] = strText.split("&"); 
	        		arr = arr[0].split("=");
	        		rVal = arr[1];
	        	}
	        }
		}
		catch (Exception e)
		{
			Log.e("Facebook", e.getMessage());
		}		
		
		return rVal;
	}
}
