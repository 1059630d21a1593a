/*
 * Asks the server to close a model by sending "ServiceName=executeCloseModel&ModelUID=..." twice.
 * The first send is a raw UTF-8 body to PortalService.do, on a connection built from DataService's
 * static ports and settings, with HTTPS chosen by the scheme of m_strServerUrl. The second goes
 * through excuteUrlConnection to the stored server URL as a form-encoded body carrying the static
 * InstantService.m_strJSESSION, with HTTPS chosen by the static m_bIsSSL. Neither step reports a
 * result to the caller, and exceptions are printed and swallowed.
 */
package com.bralador.pqbos.service;

import com.bralador.pqcore.library.StringLib;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class PortalService extends InstantService {
	
	/*********************** 포트 정보 설정	***********************/
	private int nPostPort;
	private int nSSLPort;
	private String strServerUrl;
	/**
	 * Static, so the most recently constructed PortalService sets the SSL mode for every instance.
	 */
	public static boolean m_bIsSSL;
	
	// 세션키
	public static String s_strJSessionKey;
	
	/**
	 * @param strServerUrl
	 * @param nPostPort
	 * @param nSSLPort
	 */
	public PortalService(String strProjectCode, String strServerUrl, int nPostPort, int nSSLPort, boolean bIsSSL) {
		super(strProjectCode, strServerUrl);
		
		this.strServerUrl = strServerUrl;
		this.nPostPort = nPostPort;
		this.nSSLPort = nSSLPort;
		m_bIsSSL = bIsSSL;
	}
	
	/**
	 * 서버에 모델 종료(executeCloseModel)를 요청하는 메소드
	 * @param strModelUID
	 */
	public void executePost(String strModelUID) {
		
		// Both requests below send this same parameter string, with the UID appended without URL
		// encoding.
		String strParam = "ServiceName=executeCloseModel";
		strParam += "&ModelUID="+strModelUID;
		
		try {
			if (StringLib.isHttpSecure(m_strServerUrl)) {
				URL objLoginURI = new URL(m_strServerUrl + "PortalService.do");
				
				URL url = DataService.createURLobj(objLoginURI, DataService.s_nSSLPort);
				
				HttpsURLConnection objSSLConn = (HttpsURLConnection) url.openConnection();
				
				objSSLConn.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
				
				objSSLConn.setHostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String hostname, SSLSession session) {
						return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
					}
				});
				
				DataService.setPropertyUrlConnection(objSSLConn, 0);
				
				objSSLConn.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
				objSSLConn.setRequestProperty("Content-Type","application/octet-stream");
				
				OutputStream objPutStream = objSSLConn.getOutputStream();
				
				// The body is written as UTF-8 even though the content type says octet-stream, and
				// no reply is read before disconnecting.
				objPutStream.write(strParam.getBytes(StandardCharsets.UTF_8));
				objPutStream.close();
				
				objSSLConn.disconnect();
				
			} else {
				URL objLoginURI = new URL(m_strServerUrl + "PortalService.do");
				
				URL url = DataService.createURLobj(objLoginURI, DataService.s_nPostPort);
				
				// 연결 객체 생성
				HttpURLConnection objConn = (HttpURLConnection)url.openConnection();
				
				DataService.setPropertyUrlConnection(objConn, 0);
				
				objConn.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
				objConn.setRequestProperty("Content-Type","application/octet-stream");
				
				OutputStream objPutStream = objConn.getOutputStream();
				
				objPutStream.write(strParam.getBytes(StandardCharsets.UTF_8));
				objPutStream.close();
				
				objConn.disconnect();
				
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			// The path is empty, so the target URL is built from the constructor's strServerUrl
			// alone rather than PortalService.do.
			excuteUrlConnection(strServerUrl, "", strParam);
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
		}
		catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Posts strData as a form-encoded body with the stored session and waits for the response. The
	 * body itself is ignored, and timeouts and I/O errors are only printed.
	 */
	private void excuteUrlConnection(String strUrl, String strPath, String strData)
	{
		try {
			// 접속하고자 하는 URL 객체를 생성한다.    
			URL url = createURLobj(strUrl, strPath, nPostPort);
			
			if(m_bIsSSL){
				url = createURLobj(url, nSSLPort);
			}
			
			// 접속 일반 호출
			HttpURLConnection objConn = (HttpURLConnection)url.openConnection();
			
			// SSL 을 이용한 호출
			HttpsURLConnection objSSLConn = m_bIsSSL ? (HttpsURLConnection)url.openConnection() : null;			
			
			if(m_bIsSSL){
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
				
				setPropertyUrlConnection(objSSLConn, InstantService.m_strJSESSION, "application/x-www-form-urlencoded");
			}
			else{
				setPropertyUrlConnection(objConn, InstantService.m_strJSESSION, "application/x-www-form-urlencoded");
			}
			
			InputStream objIStream = null;
			
			if(!m_bIsSSL){
				
				// getBytes here uses the platform default charset, unlike the explicit UTF-8 in
				// executePost.
				sendRequest(objConn, strData.getBytes());
				objIStream = objConn.getInputStream();
			}
			else{
				
				sendRequest(objSSLConn, strData.getBytes());
				objIStream = objSSLConn.getInputStream();
			}
			
			// The stream is closed unread. Obtaining it is what completes the request, and an HTTP
			// error status makes getInputStream throw an IOException that is printed.
			objIStream.close();
			
			// 연결을 끊는다.
			objConn.disconnect();
			
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
