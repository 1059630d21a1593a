/*
 * Runs the OAuth 2.0 authorization-code flow with the out-of-band redirect. getAuthorizationURL
 * builds the consent page address from the stored client ID. getRequestAccessToken then posts the
 * code the user copied back, together with the client ID and secret, to the token endpoint and
 * pulls access_token out of the JSON reply. The token is returned but not stored; only
 * setAccessToken stores it.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OAuth;

import com.bralador.pqbos.service.DataService;
import com.bralador.pqcore.library.TypeX;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeAuth {
	
	private String m_strClientID = "";
	private String m_strClientSecret = "";
	private String m_strAccessToken = "";
	public String getClientID() {
		return m_strClientID;
	}
	public void setClientID(String m_strClientID) {
		this.m_strClientID = m_strClientID;
	}
	public String getClientSecret() {
		return m_strClientSecret;
	}
	public void setClientSecret(String m_strClientSecret) {
		this.m_strClientSecret = m_strClientSecret;
	}
	public String getAccessToken() {
		return m_strAccessToken;
	}
	public void setAccessToken(String m_strAccessToken) {
		this.m_strAccessToken = m_strAccessToken;
	}

	public String getAuthorizationURL(){
		// The client ID is inserted exactly as stored, and the redirect URI here must equal the
		// one in the token request, or the code is refused.
		String url = "https://accounts.google.com/o/oauth2/auth?client_id=" + getClientID() + "&redirect_uri=urn:ietf:wg:oauth:2.0:oob&scope=https://gdata.youtube.com&response_type=code";
		
		return url;
	}
	
	public String getRequestAccessToken(String code){
		String result = "";
	
		String url = this.getAccessTokenURL();
    	String format = "code=%s&client_id=%s&client_secret=%s&redirect_uri=urn:ietf:wg:oauth:2.0:oob&grant_type=authorization_code";
    	// code, client ID and secret are inserted exactly as given, in that order.
    	String strParam = String.format(format, code, getClientID(), getClientSecret());
    	
    	try{
	    	URL u = new URL(url);
			HttpsURLConnection urlConnection = (HttpsURLConnection) u.openConnection();
			
			SSLSocketFactory socketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
			urlConnection.setSSLSocketFactory(socketFactory);
            DataService.setPropertyUrlConnection(urlConnection, 0);
            
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    		
    		OutputStream outputPost = urlConnection.getOutputStream();
           	outputPost.write(strParam.getBytes(StandardCharsets.UTF_8));
        	outputPost.close();
    		
    		InputStream is= urlConnection.getInputStream();
            
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            int r = 0;
            while((r=is.read(buffer)) != -1) {
                os.write(buffer, 0,  r);
            }
            os.flush();
            String s = os.toString();
            // The whole reply is buffered first, because getBindingAccessToken needs the complete
            // JSON text.
            result = getBindingAccessToken(s);
            is.close();
            
            urlConnection.disconnect();
        }
    	catch(IOException e){
    		e.printStackTrace();
    	}
    	return result;
	}
	/**
	 * Looks through the object's top-level keys for access_token and converts its value with
	 * TypeX.toString; if the key is absent or the text is not JSON, the result is an empty string.
	 */
	private String getBindingAccessToken(String s){
		String result = "";
		try {
			JSONObject obj = new JSONObject(s);
			JSONArray arrs = obj.names();
			for (int i = 0; i < arrs.length(); i++) {
				Object ob = arrs.get(i);
				if (ob instanceof String) {
					String string = (String)ob;
					if (string.equals("access_token")) {
						Object object = obj.get(string);
						result = TypeX.toString(object);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;	
	}
	public String getAccessTokenURL(){
		return "https://accounts.google.com/o/oauth2/token";
	}
}
