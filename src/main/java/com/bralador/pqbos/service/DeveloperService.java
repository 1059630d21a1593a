/*
 * Sends HTTP GET requests to a developer server and returns what the server sends back. The base
 * URL lives in one static field that initDeveloperService fills, so that call must come first.
 * Each request method appends a fixed Emulate.do query to that base. It then either reads the
 * whole body into a string or, for the model download, saves it to a file. The scheme, HTTPS or
 * plain HTTP, is chosen on every call by testing the base URL. A static connection flag is kept
 * through two accessors, and failures are swallowed and reported as an empty string or null.
 */
package com.bralador.pqbos.service;

import android.util.Log;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqcore.library.StringLib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class DeveloperService {


	private static String s_strDeveloperUrl = "";

	/**
	 * Flag written and read only through the two accessors below; nothing else in this class reads
	 * it.
	 */
	protected static boolean m_bConnectStatus= false;
	/**
	 * Copies the developer URL into the static field, so a later call changes the target of every
	 * method.
	 */
	public static void initDeveloperService(EnvironmentInfo environmentInfo)
	{
		s_strDeveloperUrl = environmentInfo.getDeveloperUrl();
	}

	public static void setConnectStatus(boolean bConnectStatus)
	{
		m_bConnectStatus= bConnectStatus;
	}
	public static boolean isConnectStatus()
	{
		return m_bConnectStatus;
	}
	/**
	 * Opens, but does not connect, a connection to base+action with the browser-like User-Agent
	 * and the given Content-Type. No request method is set, so choosing one is left to the caller.
	 * Returns null when building the URL or opening the connection throws.
	 */
	protected static HttpURLConnection getHttpPost(String strAction, String strContentType) 
	{

		HttpURLConnection conn = null;
		try 
		{
			URL url = new URL(s_strDeveloperUrl + strAction);
			// The scheme is decided from the base URL, not from strAction.
			if(StringLib.isHttpSecure(s_strDeveloperUrl)){
				conn = (HttpsURLConnection) url.openConnection();

				SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
				((HttpsURLConnection)conn).setSSLSocketFactory(sslSocketFactory);
				((HttpsURLConnection)conn).setHostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String arg0, SSLSession arg1) {
						return HttpsURLConnection.getDefaultHostnameVerifier().verify(arg0, arg1);
					}
				});
				conn.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)"); 
				conn.setRequestProperty("Content-Type", strContentType);

			}
			else
			{
				conn = (HttpURLConnection)url.openConnection();
				conn.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
				conn.setRequestProperty("Content-Type", strContentType);

			}
		}
		catch(Exception exception)
		{
			conn = null;
		} 

		return conn;
	}

	/**
	 * Sends a GET for sn=startEmulating and returns the body as text. Returns "" if anything
	 * throws before the body has been fully read. The four methods below repeat these steps with
	 * another sn value.
	 */
	public static String executePrestartEmulator()
	{
		int nLength = 0;
		// Read buffer: each read copies at most 16384 bytes, so a 40000-byte body needs at least
		// three reads (16384, 16384, 7232).
		byte[] data = new byte[16384];
		HttpURLConnection conn = null;
		HttpsURLConnection connHttps = null;

		String strResponseMsg = "";

		try 
		{

			URL url = new URL(s_strDeveloperUrl + "Emulate.do?sn=startEmulating");			

			// Only one of connHttps and conn is filled, depending on the scheme. The later
			// isHttpSecure checks test the same static base URL again, so they pick that same
			// non-null connection as long as the base is not replaced in between.
			if(StringLib.isHttpSecure(s_strDeveloperUrl)){
				connHttps = (HttpsURLConnection) url.openConnection();

				SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
				connHttps.setSSLSocketFactory(sslSocketFactory);
				connHttps.setHostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String arg0, SSLSession arg1) {
						return HttpsURLConnection.getDefaultHostnameVerifier().verify(arg0, arg1);
					}
				});
				connHttps.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)"); 
				connHttps.setRequestProperty("Content-Type", "text/html");
			}
			else
			{
				conn = (HttpURLConnection)url.openConnection();

				conn.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
				conn.setRequestProperty("Content-Type", "text/html");
			}

			// getInputStream is what actually sends the request; with no method set, it goes out
			// as a GET.
			InputStream inStream = null;

			if(StringLib.isHttpSecure(s_strDeveloperUrl))
			{
				inStream = connHttps.getInputStream();


			}
			else
			{
				inStream = conn.getInputStream(); 

			}

			ByteArrayOutputStream outStream = new ByteArrayOutputStream();

			while((nLength = inStream.read(data)) != -1) 
			{

				outStream.write(data, 0, nLength);
			}
			outStream.flush();

			// toString decodes the bytes with the platform default charset.
			strResponseMsg = outStream.toString();

			// The stream is closed and the connection dropped only on the success path; an
			// exception skips both.
			inStream.close();

			if(StringLib.isHttpSecure(s_strDeveloperUrl))
			{
				connHttps.disconnect();
			}
			else
			{
				conn.disconnect();
			}

		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return strResponseMsg;
	}

	/**
	 * Same request cycle as executePrestartEmulator, with sn=starting; returns "" on failure.
	 */
	public static String executeStartingEmulator()
	{
		int nLength = 0;
		byte[] data = new byte[16384];

		HttpURLConnection conn = null;
		HttpsURLConnection connHttps = null;

		String strResponseMsg = "";
		try 
		{
			URL url = new URL(s_strDeveloperUrl + "Emulate.do?sn=starting");			

			if(StringLib.isHttpSecure(s_strDeveloperUrl)){
				connHttps = (HttpsURLConnection) url.openConnection();

				SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
				connHttps.setSSLSocketFactory(sslSocketFactory);
				connHttps.setHostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String arg0, SSLSession arg1) {
						return HttpsURLConnection.getDefaultHostnameVerifier().verify(arg0, arg1);
					}
				});
				connHttps.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)"); 
				connHttps.setRequestProperty("Content-Type", "text/html");
			}
			else
			{
				conn = (HttpURLConnection)url.openConnection();
				conn.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");  
				conn.setRequestProperty("Content-Type", "text/html");
			}


			InputStream inStream = null;

			if(StringLib.isHttpSecure(s_strDeveloperUrl))
			{
				inStream = connHttps.getInputStream();

			}
			else
			{
				inStream = conn.getInputStream(); 
			}

			ByteArrayOutputStream outStream = new ByteArrayOutputStream();

			while((nLength = inStream.read(data)) != -1) 
			{

				outStream.write(data, 0, nLength);
			}
			outStream.flush();

			strResponseMsg = outStream.toString();

			inStream.close();

			if(StringLib.isHttpSecure(s_strDeveloperUrl))
			{
				connHttps.disconnect();
			}
			else
			{
				conn.disconnect();
			}

		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return strResponseMsg;
	}

	/**
	 * Same request cycle, with sn=stop; returns "" on failure.
	 */
	public static String executeStopEmulator()
	{

		int nLength = 0;
		byte[] data = new byte[16384];
		HttpURLConnection conn = null;
		HttpsURLConnection connHttps = null;

		String strResponseMsg = "";
		try 
		{
			URL url = new URL(s_strDeveloperUrl + "Emulate.do?sn=stop");			

			if(StringLib.isHttpSecure(s_strDeveloperUrl)){
				connHttps = (HttpsURLConnection) url.openConnection();

				SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
				connHttps.setSSLSocketFactory(sslSocketFactory);
				connHttps.setHostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String arg0, SSLSession arg1) {
						return HttpsURLConnection.getDefaultHostnameVerifier().verify(arg0, arg1);
					}
				});
				connHttps.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)"); 
				connHttps.setRequestProperty("Content-Type", "text/html");
			}
			else
			{
				conn = (HttpURLConnection)url.openConnection();

				conn.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
				conn.setRequestProperty("Content-Type", "text/html");
			}

			InputStream inStream = null;

			if(StringLib.isHttpSecure(s_strDeveloperUrl))
			{
				inStream = connHttps.getInputStream();

			}
			else
			{
				inStream = conn.getInputStream(); 
			}

			ByteArrayOutputStream outStream = new ByteArrayOutputStream();

			while((nLength = inStream.read(data)) != -1) 
			{

				outStream.write(data, 0, nLength);
			}
			outStream.flush();

			strResponseMsg = outStream.toString();

			inStream.close();

			if(StringLib.isHttpSecure(s_strDeveloperUrl))
			{
				connHttps.disconnect();
			}
			else
			{
				conn.disconnect();
			}

		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return strResponseMsg;
	}
	/**
	 * Same request cycle, with sn=logininfo; the text is returned unparsed.
	 */
	public static String getEmulatorLoginInfo()
	{
		int nLength = 0;
		byte[] data = new byte[16384];
		HttpURLConnection conn = null;
		HttpsURLConnection connHttps = null;

		String strResponseMsg = "";

		try 
		{
			URL url = new URL(s_strDeveloperUrl + "Emulate.do?sn=logininfo");			

			if(StringLib.isHttpSecure(s_strDeveloperUrl)){
				connHttps = (HttpsURLConnection) url.openConnection();

				SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
				connHttps.setSSLSocketFactory(sslSocketFactory);
				connHttps.setHostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String arg0, SSLSession arg1) {
						return HttpsURLConnection.getDefaultHostnameVerifier().verify(arg0, arg1);
					}
				});
				connHttps.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)"); 
				connHttps.setRequestProperty("Content-Type", "text/html");
			}
			else
			{
				conn = (HttpURLConnection)url.openConnection();

				conn.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
				conn.setRequestProperty("Content-Type", "text/html");
			}

			InputStream inStream = null;

			if(StringLib.isHttpSecure(s_strDeveloperUrl))
			{
				inStream = connHttps.getInputStream();


			}
			else
			{
				inStream = conn.getInputStream(); 

			}

			ByteArrayOutputStream outStream = new ByteArrayOutputStream();

			while((nLength = inStream.read(data)) != -1) 
			{

				outStream.write(data, 0, nLength);
			}
			outStream.flush();

			strResponseMsg = outStream.toString();

			inStream.close();

			if(StringLib.isHttpSecure(s_strDeveloperUrl))
			{
				connHttps.disconnect();
			}
			else
			{
				conn.disconnect();
			}

		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return strResponseMsg;

	}

	/**
	 * Same request cycle, with sn=depinfo; the text is returned unparsed.
	 */
	public static String getEmulatorDepinfo()
	{
		int nLength = 0;
		byte[] data = new byte[16384];
		HttpURLConnection conn = null;
		HttpsURLConnection connHttps = null;

		String strResponseMsg = "";

		try 
		{

			URL url = new URL(s_strDeveloperUrl + "Emulate.do?sn=depinfo");			

			if(StringLib.isHttpSecure(s_strDeveloperUrl)){
				connHttps = (HttpsURLConnection) url.openConnection();

				SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
				connHttps.setSSLSocketFactory(sslSocketFactory);
				connHttps.setHostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String arg0, SSLSession arg1) {
						return HttpsURLConnection.getDefaultHostnameVerifier().verify(arg0, arg1);
					}
				});
				connHttps.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)"); 
				connHttps.setRequestProperty("Content-Type", "text/html");
			}
			else
			{
				conn = (HttpURLConnection)url.openConnection();

				conn.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
				conn.setRequestProperty("Content-Type", "text/html");
			}

			InputStream inStream = null;

			if(StringLib.isHttpSecure(s_strDeveloperUrl))
			{
				inStream = connHttps.getInputStream();


			}
			else
			{
				inStream = conn.getInputStream(); 

			}

			ByteArrayOutputStream outStream = new ByteArrayOutputStream();

			while((nLength = inStream.read(data)) != -1) 
			{

				outStream.write(data, 0, nLength);
			}
			outStream.flush();

			strResponseMsg = outStream.toString();

			inStream.close();

			if(StringLib.isHttpSecure(s_strDeveloperUrl))
			{
				connHttps.disconnect();
			}
			else
			{
				conn.disconnect();
			}

		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return strResponseMsg;
	}

	/**
	 * Downloads sn=model into a file named Developer.QPM in the deploy directory and returns its
	 * path. Returns "" when the directory cannot be written or anything throws.
	 */
	public static String getEmulatorModelFile()
	{
		String strResultFileName = "";
		try 
		{
			HttpURLConnection connection = null; 
			URL url = new URL(s_strDeveloperUrl + "Emulate.do" + "?sn=model");
			// The plain HttpURLConnection cast also works for HTTPS URLs, since HttpsURLConnection
			// is a subclass. No socket factory or verifier is set here.
			connection = (HttpURLConnection) url.openConnection(); 
			connection.setRequestMethod("GET");
			connection.setDoOutput(true);
			connection.connect();

			InputStream is = connection.getInputStream();

			if(is != null)
			{
				File deployDir = FileLib.getDeployDir();
				// mkdir creates only the last directory level. If the parent is missing it fails
				// without throwing, and the canWrite check below then skips the save.
				if(!deployDir.exists())
				{
					deployDir.mkdir();
				}
				if(deployDir.canWrite())
				{
					File modelFile = new File(deployDir,"Developer.QPM");
					FileLib.writeFile(modelFile, is);

					// The path is returned only after writeFile has returned without throwing.
					strResultFileName = modelFile.getPath();
				}

			}

		} catch (Exception e) {
			// The failure is logged under the tag "test", and the result stays "".
			Log.e("test", "download fail : " + e.getMessage());
		}

		return strResultFileName;

	}

}
