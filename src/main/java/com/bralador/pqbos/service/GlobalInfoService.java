/*
 * Fetches global information by sending a serialized GlobalInfoParameter tagged GLOBALINFO and
 * deserializing the reply. executeGlobalInfoService builds the request and hands it to
 * executePost, which first writes the object over a connection built with DataService helpers.
 * executePost then calls excuteUrlConnection, which opens its own connection, sends the same
 * object again with the shared session cookie from InstantService, and reads the reply through
 * GlobalInfoResponseHandler. executePost picks its scheme from the server URL, while
 * excuteUrlConnection follows m_bIsSSL and the two port fields.
 */
package com.bralador.pqbos.service;

import com.bralador.pqcore.define.service.SERVICE_DEFINE;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.param.GlobalInfoParameter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class GlobalInfoService extends InstantService {

	/**
	 * Port used when m_bIsSSL is false; m_nSSLPort is used when it is true.
	 */
	public int m_nPostPort;
	public boolean m_bIsSSL;
	public int m_nSSLPort;

	public GlobalInfoService(String strServiceId, String strServerUrl, int nPostPort, int nSSLPort, boolean bIsSSL) {
		super(strServiceId, strServerUrl);

		this.m_nPostPort = nPostPort;
		this.m_nSSLPort = nSSLPort;
		this.m_bIsSSL = bIsSSL;
	}

	/**
	 * Returns null if the first send throws an IOException. Otherwise it returns whatever
	 * excuteUrlConnection returns, which is the reply actually read.
	 */
	private GlobalInfoParameter executePost(String strAction, GlobalInfoParameter globalInfoParam) 
	{
		
		GlobalInfoParameter packetParam = null;

		HttpsURLConnection connection = null;
		HttpURLConnection connectionHttp = null;

		try
		{

			if(StringLib.isHttpSecure(m_strServerUrl)){
				URL url = new URL(m_strServerUrl + strAction);
				
				// The port substitution uses DataService's static ports, not this instance's port
				// fields.
				connection = (HttpsURLConnection) DataService.createURLobj(url, DataService.s_nSSLPort).openConnection();

				SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
				connection.setSSLSocketFactory(sslSocketFactory);
				connection.setHostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String arg0, SSLSession arg1) {
						return HttpsURLConnection.getDefaultHostnameVerifier().verify(arg0, arg1);
					}
				});

				DataService.setPropertyUrlConnection(connection, 0);		
				
				connection.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)"); 
			
				connection.setRequestProperty("Content-Type", "application/octet-stream");
				ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream());
				out.writeObject(globalInfoParam);
				out.close();

				connection.disconnect();
			}
			else
			{
				URL urlHttp = new URL(m_strServerUrl + strAction);
				
				connectionHttp = (HttpURLConnection) DataService.createURLobj(urlHttp, DataService.s_nPostPort).openConnection();

				DataService.setPropertyUrlConnection(connectionHttp, 0);
				
				connectionHttp.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)"); 
				
				connectionHttp.setRequestProperty("Content-Type", "application/octet-stream");
				ObjectOutputStream out = new ObjectOutputStream(connectionHttp.getOutputStream());
				out.writeObject(globalInfoParam);
				out.close();

			}
			
			// The reply is read from a second connection opened there, separate from the one
			// written above.
			packetParam = excuteUrlConnection(strAction, globalInfoParam);
		}
		catch (IOException e) {
		}

		return packetParam;
	}
	
	/**
	 * Starts from an empty GlobalInfoParameter, so an IOException before the reply is read yields
	 * that empty object. A reply that fails to deserialize yields null from the handler.
	 */
	private GlobalInfoParameter excuteUrlConnection(String strAction, GlobalInfoParameter param )
	{
		GlobalInfoParameter packetParam = new GlobalInfoParameter();
		try 
		{
			
			URL url = createURLobj(getServerUrl(), strAction, m_nPostPort);
			
			if(m_bIsSSL){
				url = createURLobj(getServerUrl().replace("http://", "https://"), strAction, m_nSSLPort);
			}
			
			InputStream input = null;
			
			if (m_bIsSSL){
				
				HttpsURLConnection httpsConnection = (HttpsURLConnection) url.openConnection();
				SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
				httpsConnection.setSSLSocketFactory(sslSocketFactory);
				httpsConnection.setHostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String urlHostName, SSLSession session) {
						return HttpsURLConnection.getDefaultHostnameVerifier().verify(urlHostName, session);
					}
				});
				
				setPropertyUrlConnection(httpsConnection, InstantService.m_strJSESSION, "application/octet-stream");
				// The body must be written and closed before getInputStream, which sends the
				// request and waits for the reply within the 5000 ms read timeout.
				sendRequest(httpsConnection, param);
                input = httpsConnection.getInputStream(); 	
				
				GlobalInfoResponseHandler responseHandler = new GlobalInfoResponseHandler();
				packetParam = responseHandler.handleResponse(input);
				
				input.close();

				httpsConnection.disconnect();
			}else{
				
				HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
				setPropertyUrlConnection(httpConnection, InstantService.m_strJSESSION, "application/octet-stream");
				sendRequest(httpConnection, param);
				input = httpConnection.getInputStream(); 	
				
				GlobalInfoResponseHandler responseHandler = new GlobalInfoResponseHandler();
				packetParam = responseHandler.handleResponse(input);
				
				input.close();
				
				httpConnection.disconnect();
			}

		}
		catch (SocketTimeoutException e)
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		return packetParam; 
	}
	

	/**
	 * Reads one serialized GlobalInfoParameter. Any failure, including a reply of another class,
	 * is swallowed and gives null.
	 */
	private class GlobalInfoResponseHandler
	{
    
		/**
		 * Variant for an Apache HttpResponse; it reads from the content of the response's entity.
		 */
		public GlobalInfoParameter handleResponse(HttpResponse response)  
		{

			HttpEntity resEntity = response.getEntity();
			GlobalInfoParameter param = null;
			try 
			{
				InputStream in = resEntity.getContent();
				ObjectInputStream oinput = new ObjectInputStream(new BufferedInputStream(in));

				param = (GlobalInfoParameter) oinput.readObject();

			} catch (Exception e) 
			{
			
			}

			return param;
		}
		
		public GlobalInfoParameter handleResponse(InputStream response) 
		{

			GlobalInfoParameter param = null;
			try 
			{

				ObjectInputStream oinput = new ObjectInputStream(new BufferedInputStream(response));

				param = (GlobalInfoParameter) oinput.readObject();

			} catch (Exception e) 
			{
			
			}

			return param;
		}
	};

	/**
	 * The request object carries only the GLOBALINFO service id.
	 */
	public GlobalInfoParameter executeGlobalInfoService() 
	{
		GlobalInfoParameter globalInfoParam = new GlobalInfoParameter();
		
		globalInfoParam.setService(SERVICE_DEFINE.GLOBALINFO); 

		return executePost("GlobalInfoService.do?", globalInfoParam);

	}
}
