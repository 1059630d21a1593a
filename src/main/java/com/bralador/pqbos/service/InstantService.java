/*
 * Base for services that talk to the server by writing Java-serialized objects over HTTP(S). The
 * server URL, session id and Wi-Fi MAC are statics, so every instance and subclass shares them,
 * and each construction replaces the URL. Subclasses rebuild URLs with an explicit port through
 * createURLobj and set headers, cookie and timeouts with setPropertyUrlConnection. They then write
 * the body with sendRequest before reading the reply.
 */
package com.bralador.pqbos.service;

import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqcore.library.StringLib;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class InstantService {
 
	public String m_strMacAddress = "";
	public static String s_strWifiMac = "";
	/**
	 * Static, so the most recently constructed service decides the URL that every instance uses.
	 */
	public static String m_strServerUrl = "";

	public static String m_strJSESSION = "";

	private String m_strProjectCode = "";

	/**
	 * The constructor also looks up the device MAC through PhoneManager, using the application
	 * context from ContextApplication.
	 */
	public InstantService( String strServiceId, String strServerUrl) {
		this.m_strProjectCode = strServiceId;
		m_strServerUrl = strServerUrl;
		getMacAddress();
	}
 
	public void getMacAddress()
	{
		PhoneManager pm = new PhoneManager();
		m_strMacAddress = pm.getMacAddress(ContextApplication.getInstance().getApplicationContext());
	}
	
	public String getServerUrl() {
		return m_strServerUrl;
	}
	
	public URL createURLobj(String strServerUrl, String action, int nPort)
	{
		URL url = null;
		try {
			url = new URL(strServerUrl + action);
			url = new URL(url.getProtocol(), url.getHost(), nPort, url.getFile());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}
	
	public URL createURLobj(URL url, int nPort)
	{
		URL tempURL = null;
		try {
			tempURL = new URL(url.getProtocol(), url.getHost(), nPort, url.getFile());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempURL;
	}
 
	/**
	 * The cookie is "platform=Android;", followed by "JSESSIONID=<id>;" only when an id is set.
	 * The mac header sends the static s_strWifiMac, not the instance's m_strMacAddress.
	 * setDoOutput(true) lets sendRequest obtain the output stream, and HttpURLConnection then
	 * sends the request as a POST.
	 */
	public void setPropertyUrlConnection(URLConnection urlConnection, String strSessionID, String strContentType) 
	{
		urlConnection.setUseCaches(true);
		urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
		urlConnection.setRequestProperty("Content-Type", strContentType);  
		
	
		StringBuffer buffer = new StringBuffer();
		buffer.append("platform=Android" + ";");
		if (!StringLib.isEmpty(strSessionID)) {
			StringBuffer sbufSessionID = new StringBuffer();
			sbufSessionID.append("JSESSIONID").append("=").append(strSessionID);
			buffer.append(sbufSessionID.toString() + ";");
		}
		urlConnection.setRequestProperty("Cookie", buffer.toString());
		urlConnection.setRequestProperty("mac", s_strWifiMac);
		
		// Both timeouts are in milliseconds.
		urlConnection.setConnectTimeout(5000);
		urlConnection.setReadTimeout(5000);
		urlConnection.setDoInput(true);
		urlConnection.setDoOutput(true);
	}

	/**
	 * Closing in finally flushes the buffered serialized object to the connection; the reply
	 * cannot be read until this has happened.
	 */
	public void sendRequest(HttpURLConnection urlConnection, Object requestObj) 
	{

		ObjectOutputStream out = openOutputStream(urlConnection);
		// The stream could not be opened; the caller's read will report the failure
		if (out == null) 
		{
			return;
		}
		
		try 
		{
			out.writeObject(requestObj);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
			closeOutputStream(out);
		}
	}

	/**
	 * The ObjectOutputStream constructor writes the serialization header into the buffer at once.
	 * Returns null if the output stream cannot be opened.
	 */
	public ObjectOutputStream openOutputStream(HttpURLConnection urlConnection) 
	{
		ObjectOutputStream out = null;
		try {

			OutputStream output = null;
			output = urlConnection.getOutputStream();
			if (output != null) 
			{
				BufferedOutputStream bO = new BufferedOutputStream(output);
				out = new ObjectOutputStream(bO);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}


		 
		return out;
	}
	
	/**
	 * Same steps as the HttpURLConnection overload; Java picks this one for HttpsURLConnection
	 * arguments.
	 */
	public void sendRequest(HttpsURLConnection urlConnection, Object requestObj) 
	{

		ObjectOutputStream out = openOutputStream(urlConnection);
		// The stream could not be opened; the caller's read will report the failure
		if (out == null) 
		{
			return;
		}
		
		try 
		{
			out.writeObject(requestObj);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
			closeOutputStream(out);
		}
	}
	
	public ObjectOutputStream openOutputStream(HttpsURLConnection urlConnection) 
	{
		ObjectOutputStream out = null;
		try {

			OutputStream output = null;
			output = urlConnection.getOutputStream();
			if (output != null) 
			{
				BufferedOutputStream bO = new BufferedOutputStream(output);
				out = new ObjectOutputStream(bO);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}


		 
		return out;
	}
	
	/**
	 * Accepts null, and a failure to close is only printed.
	 */
	public void closeOutputStream(ObjectOutputStream out) 
	{
		if (out != null) 
		{
			try 
			{
				out.close();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
	}
}
