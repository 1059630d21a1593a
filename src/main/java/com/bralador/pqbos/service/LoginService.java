/*
 * Logs a user in with two HTTP round trips through excuteUrlConnection. The getKey request returns
 * a numeric key as its body and a JSESSIONID response header, and the login request then sends the
 * password XOR-encrypted with that key. excuteUrlConnection leaves each response's headers in
 * objMap, so executeGetKey reads the session id straight after its request and then clears the
 * map. A non-empty id is copied into the static session fields of InstantService, DataService,
 * MobileService and PortalService. HTTPS or plain HTTP, and the port, follow the static s_bSSL set
 * by the constructor.
 */
package com.bralador.pqbos.service;

import com.bralador.lib.library.SecurityLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.conn.ConnectTimeoutException;

public class LoginService extends InstantService{
	
	private String m_strProjectCode;
	private int nPostPort;
	private int nSSLPort;
	/**
	 * Static, so constructing any LoginService switches the transport for every instance and for
	 * any code reading LoginService.s_bSSL.
	 */
	public static boolean s_bSSL;
	private boolean isTest = false;
	
	public LoginService(String strProjectCode, String strServerUrl, int nPostPort, int nSSLPort, boolean bSSL)
	{
		super(strProjectCode, strServerUrl);
		
		m_strProjectCode = strProjectCode;
		this.nPostPort = nPostPort;
		this.nSSLPort = nSSLPort;
		s_bSSL = bSSL;
	}
	
	/**
	 * Header map of the most recent excuteUrlConnection response. It is null before the first
	 * request and is reset to null by executeGetKey after JSESSIONID is read.
	 */
	private Map<String, List<String>> objMap ;
	
	private String executeGetKey() throws PQRemoteException, ConnectTimeoutException {
		try{
			// The body of this reply is the integer key that executeLogin uses to encrypt the
			// credentials. It is sent with whatever session is stored at the time.
			String strData = excuteUrlConnection("Login.do?ServiceName=getKey", super.m_strJSESSION);
			
			String strJSESSION = null;
			
			// Only the first JSESSIONID value is taken. If objMap or the entry is missing, the
			// exception is swallowed and strJSESSION stays null.
			try{
				List<String> objJList = objMap.get("JSESSIONID");
				
				strJSESSION = objJList.get(0);
			}
			catch(Exception e){
				
			}
			
			// An empty or missing id keeps the previously stored session in every service.
			if(!StringLib.isEmpty(strJSESSION)){
				// JSESSIONID 获取
				InstantService.m_strJSESSION = strJSESSION;
				DataService.s_strJSessionKey = strJSESSION;
				MobileService.s_strSessionID = strJSESSION;
				PortalService.s_strJSessionKey = strJSESSION;
				LogWriterLib.writeQueryLog("Key Session ", "****");
			}			
			objMap = null;
			return strData;			
		}
		catch (Exception e) {
			// Any failure, including the RuntimeException that excuteUrlConnection throws on I/O
			// errors, is reported as a PQRemoteException with the msg_loginservice_1 text.
			throw PQRemoteException.create(this, e.getMessage(), ContextApplication.getInstance().getResources().getString(R.string.msg_loginservice_1));
		}
	}
	
	/**
	 * Returns true only when the reply body is exactly "Y". Any other non-empty body is stored via
	 * UserInfo.setLoginResult and false is returned, and an empty body returns false without
	 * storing anything. Transport failures throw PQRemoteException.
	 */
	public boolean executeLogin(String strUserID, String strUserPWD, String strVersion, String strDepCode, String strInsID) throws PQRemoteException
	{
		String strData1;
		try
		{
			
			
			String strData = executeGetKey();
			LogWriterLib.writeQueryLog("executeGetKey", "****");
			
			int nKey = TypeX.toInt(strData);
			
			String strData2 = SecurityLib.xorEncrypt(strUserPWD, nKey );
			
			// The encrypted text is Base64-encoded from default-charset bytes, and each '+'
			// becomes '-' because a '+' in a query string decodes as a space. For example, "ab+c/"
			// is sent as "ab-c/".
			byte[] b = Base64.encodeBase64(strData2.getBytes());  
			strData2 = new String(b , "utf-8").replaceAll("[+]", "-");
			
			// Values are concatenated without URL encoding, and strVersion is appended as-is, so
			// the caller passes it already formatted as extra query parameters with its leading
			// '&'.
			String strParam = "";
			strParam = "?ServiceName=login";
			strParam += "&pn=android";
			strParam += "&clk=android";
			strParam += "&userId=" + strUserID;
			strParam += "&password=" + strData2;
			strParam += "&depCode=" + strDepCode;
			strParam += "&loginType=1";
			strParam += "&projectLicenseCode=" + m_strProjectCode;
			strParam += strVersion;
			
			// Cloud mode rebuilds the whole query. The user id is encrypted with the same key and
			// encoding as the password, and encrypt=Y is added.
			if(UserInfo.getisCloud() == true){
				String strEncrypt = "";
				
				strEncrypt = SecurityLib.xorEncrypt(strUserID, nKey ); 
				
				b = Base64.encodeBase64(strEncrypt.getBytes());  
				strEncrypt = new String(b , "utf-8").replaceAll("[+]", "-");
				
				strParam = "?ServiceName=login";
				strParam += "&pn=android";
				strParam += "&clk=android";
				strParam += "&userId=" + strEncrypt;
				strParam += "&password=" + strData2;
				strParam += "&depCode=" + strDepCode;
				strParam += "&loginType=1";
				strParam += "&projectLicenseCode=" + m_strProjectCode;
				strParam += strVersion;
				strParam += "&encrypt=" + "Y";
			}
			
			// Uses the session that executeGetKey may just have replaced.
			strData1 = excuteUrlConnection("Login.do"+ strParam,  super.m_strJSESSION);
		}
		catch (ConnectTimeoutException e) {
			// A connect timeout also records the msg_dataservice_9 text as the login result before
			// the exception is thrown.
			UserInfo.setLoginResult(ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_9));
			throw PQRemoteException.create(this, e.getMessage(), ContextApplication.getInstance().getResources().getString(R.string.msg_loginservice_2));
		} 
		catch (Exception e) {
			throw PQRemoteException.create(this, e.getMessage(), ContextApplication.getInstance().getResources().getString(R.string.msg_loginservice_2));
		}
		
		if(strData1 != null && strData1.equals("Y")){
			
			return true;
		}
	
		if(!StringLib.isEmpty(strData1))
		{
			UserInfo.setLoginResult(strData1);
		}
		
		return false;
	}
	
	/**
	 * Requests strPath over HTTPS on nSSLPort when s_bSSL is set, otherwise over HTTP on
	 * nPostPort. It returns the whole body as text and stores the response headers in objMap.
	 * Timeouts and other I/O errors are printed and rethrown unchecked.
	 */
	private String excuteUrlConnection(String strPath, String strSessionID)
	{
		
		String strData ="";
		try {
			// 접속하고자 하는 URL 객체를 생성한다.    
			URL url = createURLobj(getServerUrl(), strPath, nPostPort);
					

			if(s_bSSL){
				url = createURLobj(getServerUrl().replace("http://", "https://"), strPath, nSSLPort);
			}
			
			if(s_bSSL){
				// SSL 을 이용한 호출
				HttpsURLConnection objSSLConn = (HttpsURLConnection)url.openConnection();
				objSSLConn.setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
				
				// The verifier only delegates to the platform default, so hostname checking
				// behaves as if no verifier were set.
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
				
				setPropertyUrlConnection(objSSLConn, strSessionID, "text/html");
				
				InputStream objIStream = objSSLConn.getInputStream();
				
				strData= getStringFromInputStream(objIStream);
				
				// The headers are captured before the connection is closed, so executeGetKey can
				// read this response's JSESSIONID.
				objMap = objSSLConn.getHeaderFields();
				
				objIStream.close();
				// 연결을 끊는다.
				objSSLConn.disconnect();
			}
			else{
				// 접속 일반 호출
				HttpURLConnection objConn = (HttpURLConnection)url.openConnection();
				
				setPropertyUrlConnection(objConn, strSessionID, "text/html");
				
				InputStream objIStream = objConn.getInputStream();
				
				strData = getStringFromInputStream(objIStream);
				
				objMap = objConn.getHeaderFields();
				
				objIStream.close();
				
				// 연결을 끊는다.
				objConn.disconnect();
			}
			
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
		return strData;
	}
	
	/**
	 * Copies the stream in 16 KB chunks until read returns -1 and decodes the bytes with the
	 * platform default charset. Any read error yields an empty string instead of an exception.
	 */
	private String getStringFromInputStream(InputStream objIStream) {
		try
		{
			ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
			byte[] buff = new byte[16384];
			
			int nReadSize;
			while((nReadSize = objIStream.read(buff)) != -1)
			{
				byteOutput.write(buff, 0, nReadSize);
			}
			
			byteOutput.flush();
			return new String(byteOutput.toByteArray());
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			return "";
		}
	}
}
