/*
 * Exchanges serialized MobileServiceParameter objects with the server's MobileService.do endpoint.
 * It is used to get a model UID for a LightJDoc and to fetch the department list as a
 * JBinDataTable. executePost first writes the serialized parameter through a connection built from
 * DataService's static ports and settings, choosing HTTPS by the scheme of m_strServerUrl, without
 * reading any reply. It then makes the request that yields the reply through
 * excuteSSLUrlConnection or excutePostUrlConnection, chosen by the static s_bSSL. Those methods
 * send the static s_strSessionID that LoginService fills in and decode the reply with
 * MobileServiceResponseHandler. A null result means the exchange failed.
 */
package com.bralador.pqbos.service;

import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.param.MobileServiceParameter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class MobileService extends InstantService {
	
	/*********************** 포트 정보 설정	***********************/
	private int nPostPort;
	private int nSSLPort;
	/**
	 * Static and not set by the constructor, so its value is shared by every instance and comes
	 * from outside this class. It only decides the transport of the reply-bearing request.
	 */
	public static boolean s_bSSL;
	/**
	 * Server URL whose scheme executePost rewrites to match s_bSSL before each reply-bearing
	 * request. The rewrite persists across calls.
	 */
	private String strServerURl;

	/************************ Get JSESSION ***********************/
	// LoginService에서 발급받은 JSESSION으로 서비스 연결 
	public static String s_strSessionID;
	
	/**
	 * ModelUid 발금을 위한 Class 호출
	 * @param strServerUrl
	 * @param nPostPort
	 * @param nSSLPort
	 */
	public MobileService(String strProjectCode, String strServerUrl, int nPostPort, int nSSLPort) {
		super(strProjectCode, strServerUrl);
		
		strServerURl = strServerUrl;
		this.nPostPort = nPostPort;
		this.nSSLPort = nSSLPort;
	}

	/**
	 * LightJDoc 에서 Model을 초기화을 위해 호출되는 메모드
	 * @param objJDoc
	 * @return
	 * @throws PQRemoteException
	 */
	public String executeModelInit(LightJDoc objJDoc) throws PQRemoteException {
		// AP서버에 전달하는 parameter.
		MobileServiceParameter objParam = new MobileServiceParameter("TransactionManagerForAndroid");
		// The frame attribute name is the only value set on the parameter before it is sent.
		objParam.setModelName(objJDoc.getFrameAttrib().getName());
			
		// AP서버와 전송
		objParam = executePost(objParam);			
		
		// When the reply has an empty UID, a LOGIN_AGAIN event is fired on objJDoc and the reply
		// object itself is posted once more. The UID of that second reply is returned even if
		// empty. A null reply at either step gives null.
		if(objParam != null){
			if(!StringLib.isEmpty(objParam.getModelUID())){
				return objParam.getModelUID();
			}else{
				objJDoc.fireModelEvent(new ModelEvent(new Object(), ModelEventType.LOGIN_AGAIN));
				objParam = executePost(objParam);
				
				if(objParam != null){
					return objParam.getModelUID();
				}
			}
		}		
		return null;
	}
	
	/**
	 * 부서 리스트를 불러오는 메소드
	 * @return
	 * @throws PQRemoteException
	 */
	public JBinDataTable getDepList() throws PQRemoteException
	{
		MobileServiceParameter objParam = new MobileServiceParameter("GetDepList");
		
		objParam = executePost(objParam);
		
		// A failed exchange surfaces here as a PQRemoteException carrying the msg_mobileservice
		// texts, not as a null table.
		if(objParam == null)
			throw PQRemoteException.create(this, ContextApplication.getInstance().getResources().getString(R.string.msg_mobileservice_1),ContextApplication.getInstance().getResources().getString(R.string.msg_mobileservice_2));
		else
			return objParam.getResultTable();
	}
	
	
	/**
	 * Returns the server's reply, or null when the reply request fails or its content can't be
	 * decoded. IOException and IllegalStateException become PQRemoteException. Any other exception
	 * is printed, and the caller's own objParam is returned if no reply was assigned yet.
	 */
	private MobileServiceParameter executePost(MobileServiceParameter objParam) throws PQRemoteException {
		
		try {
			// 접속하고자 하는 URL 객체를 생성한다.
			
			if(StringLib.isHttpSecure(m_strServerUrl))
			{
				// 접속하고자 하는 URL 객체를 생성한다.
				URL objLoginURI = new URL(m_strServerUrl + "MobileService.do");
				
				// The port comes from DataService.s_nSSLPort, not this instance's nSSLPort, which
				// is used only for the reply-bearing request.
				URL url = DataService.createURLobj(objLoginURI, DataService.s_nSSLPort);
				
				HttpsURLConnection objSSLConn = (HttpsURLConnection)url.openConnection();
				
				objSSLConn.setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
				
				objSSLConn.setHostnameVerifier(new HostnameVerifier()
				{  
					@Override  
					public boolean verify(String hostname, SSLSession session)
					{  
						// 기본 호스트 이름 검증을 사용한다.
						return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);  
					}  
				}
				);


				DataService.setPropertyUrlConnection(objSSLConn, 0);
				
				objSSLConn.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
				objSSLConn.setRequestProperty("Content-Type","application/octet-stream");
				
				ObjectOutputStream objPutStream = new ObjectOutputStream(objSSLConn.getOutputStream());
				
				// Nothing is read from this connection. The reply comes only from the second
				// request below.
				objPutStream.writeObject(objParam);
				objPutStream.close();
				
				objSSLConn.disconnect();
			}
			else{
				URL objLoginURI = new URL(m_strServerUrl + "MobileService.do");
				
				URL url = DataService.createURLobj(objLoginURI, DataService.s_nPostPort);
				
				// 연결 객체 생성
				HttpURLConnection objConn = (HttpURLConnection)url.openConnection();
				
				DataService.setPropertyUrlConnection(objConn, 0);
				
				objConn.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
				objConn.setRequestProperty("Content-Type","application/octet-stream");
				
				ObjectOutputStream objPutStream = new ObjectOutputStream(objConn.getOutputStream());
				
				objPutStream.writeObject(objParam);
				objPutStream.close();
			}
			
			if(s_bSSL){
				strServerURl = strServerURl.replace("http://", "https://");
			}
			else{
				strServerURl = strServerURl.replace("https://", "http://");
				
			}
			if(s_bSSL){	
				objParam = excuteSSLUrlConnection(objParam);	
			}
			else{
				objParam = excutePostUrlConnection(objParam);
			}
			
		}
		catch (IOException e) {
			throw PQRemoteException.create(this, ContextApplication.getInstance().getResources().getString(R.string.msg_mobileservice_1), "IOException");
		}
		catch (IllegalStateException e) {
			throw PQRemoteException.create(this, ContextApplication.getInstance().getResources().getString(R.string.msg_mobileservice_1), "IllegalStateException");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		return objParam;
	}

	// ----------------------------------------------- SSL Method -----------------------------------------------
	private MobileServiceParameter excuteSSLUrlConnection(MobileServiceParameter objParam)
	{
		// Returns the decoded reply, or null on a timeout, any other I/O error, or a reply that
		// isn't exactly a MobileServiceParameter. The URL is built with nSSLPort and then passed
		// through createURLobj again with the same port.
		try {
			URL url = createURLobj(strServerURl, "MobileService.do", nSSLPort);
			
			url = createURLobj(url, nSSLPort);
			
			HttpsURLConnection objSSLConn = (HttpsURLConnection)url.openConnection();
			
			objSSLConn.setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
			
			objSSLConn.setHostnameVerifier(new HostnameVerifier()
			{  
				@Override  
				public boolean verify(String hostname, SSLSession session)
				{  
					// 기본 호스트 이름 검증을 사용한다.
					return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);  
				}  
			}
			);
			
			// Carries the session id that LoginService stored after its getKey request.
			setPropertyUrlConnection(objSSLConn, s_strSessionID, "application/octet-stream");
			
			sendRequest(objSSLConn, objParam);
			
			InputStream objIStream = objSSLConn.getInputStream();
			
			objParam = new MobileServiceResponseHandler().handleResponse(objIStream);
			
			objIStream.close();
			
			// 연결을 끊는다.
			objSSLConn.disconnect();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		return objParam;
	}

	/**
	 * Plain HTTP counterpart of excuteSSLUrlConnection on nPostPort, with POST set explicitly. It
	 * has the same null result on I/O errors or an undecodable reply.
	 */
	private MobileServiceParameter excutePostUrlConnection(MobileServiceParameter objParam)
	{
		try {
			URL url = createURLobj(strServerURl, "MobileService.do", nPostPort);
			
			HttpURLConnection objSSLConn = (HttpURLConnection)url.openConnection();
			
			objSSLConn.setRequestMethod("POST");
			
			setPropertyUrlConnection(objSSLConn, s_strSessionID, "application/octet-stream");
			
			sendRequest(objSSLConn, objParam);
						
			InputStream objIStream = objSSLConn.getInputStream();
			
			objParam = new MobileServiceResponseHandler().handleResponse(objIStream);
			
			objIStream.close();
			
			// 연결을 끊는다.
			objSSLConn.disconnect();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		return objParam;
	}
	
	/**
	 * Turns a reply body back into a MobileServiceParameter. Every failure yields null instead of
	 * an exception.
	 */
	private class MobileServiceResponseHandler
	{
		/**
		 * Any exception, including a ClassCastException from an unexpected object type, is
		 * swallowed without logging.
		 */
		public MobileServiceParameter handleResponse(HttpResponse response)
		{
			MobileServiceParameter result = null;
			
			HttpEntity objData = response.getEntity();
			
			try{
				InputStream objInputStream = objData.getContent();

				result = (MobileServiceParameter)new ObjectInputStream(
						new BufferedInputStream(objInputStream)).readObject();
				
			}
			catch(Exception e){
			}
			
			return result;
		}
		public MobileServiceParameter handleResponse(InputStream objIStream)
		{
			MobileServiceParameter objParam = null;
			
			try{
		        BufferedInputStream bufferedInputStream = new BufferedInputStream(objIStream);
	
		        Object object = new ObjectInputStream(
		                bufferedInputStream).readObject();            
		        // Exact class equality rejects subclass instances, which give null. A null object
		        // read from the stream raises an exception that the generic catch logs.
		        if (object.getClass() == MobileServiceParameter.class) {
					objParam = (MobileServiceParameter) object;
				}
			}
			catch(StreamCorruptedException ex){
		        // Only the cause, or a fixed text when there is none, is logged under the tag
		        // "DataServiceResponseHandler"; the exception's own message is not.
		        String strMessage = ex.getCause() != null ? 
		                ex.getCause().toString() : "Stream Corrupted Exception";
		        Log.e("DataServiceResponseHandler", strMessage);
			}
			catch(Exception ex)
			{
				
				String strMessage = ex.getCause() != null ? 
						ex.getCause().toString() : "Exception occured";
				Log.e("DataServiceResponseHandler", strMessage);
				
			}
			
			return objParam;
		}
		
	}

	
}
