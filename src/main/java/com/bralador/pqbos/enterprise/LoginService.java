/*
 * Logs a user in with two GET requests. It first fetches a key from Login.do and uses it to
 * transform the password, then sends the credentials as query parameters. A reply of "Y" means
 * success; any other non-empty text is stored in UserInfo as the failure reason. Both requests
 * share the same HTTP/HTTPS branching, headers and 16 KB buffered read. Failures surface as a
 * PQRemoteException carrying a localized message.
 */
package com.bralador.pqbos.enterprise;

import com.bralador.lib.library.SecurityLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.codec.binary.Base64;

public class LoginService extends BaseService {
	/**
	 * Prefixed to the caller's license code in the login request.
	 */
	private String m_strProjectCode;
	/**
	 * Joined directly with "Login.do", with no separator added; its scheme alone picks the HTTP or
	 * HTTPS branch.
	 */
	private String m_strServerUrl;

	public LoginService(String p_Code, String p_URL)
	{
		m_strProjectCode = p_Code;
		m_strServerUrl = p_URL;
	}

	/**
	 * Returns the raw body of the getKey request as text, which executeLogin converts with
	 * TypeX.toInt. Any exception, including a connection or read failure, is rethrown as a
	 * PQRemoteException with the msg_loginservice_1 text.
	 */
	private String executeGetKey() throws PQRemoteException
	{
		try
		{
			URL url = new URL(m_strServerUrl + "Login.do?ServiceName=getKey");
			InputStream inputStream = null;
			// url을 http와 https를 구분하여 처리한다.
			if(StringLib.isHttpSecure(m_strServerUrl))
			{
				HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
				// Uses the default SSLSocketFactory; the request headers match the plain HTTP
				// branch.
				connection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());

				connection.setRequestProperty("User-Agent","Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
				connection.setRequestProperty("Content-Type", "text/html");
				inputStream = connection.getInputStream();

				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[16384];
				int bytesRead = -1;
				while ((bytesRead = inputStream.read(buffer)) != -1)
				{
					outputStream.write(buffer, 0, bytesRead);
				}
				outputStream.flush();
				// The body is decoded with the platform default charset.
				String strReturn = outputStream.toString();

				inputStream.close();
				connection.disconnect();
				inputStream = null;
				connection = null;

				return strReturn;
			}
			else
			{
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();

				connection.setRequestProperty("User-Agent","Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
				connection.setRequestProperty("Content-Type", "text/html");
				inputStream = connection.getInputStream();

				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[16384];
				int bytesRead = -1;
				while ((bytesRead = inputStream.read(buffer)) != -1)
				{
					outputStream.write(buffer, 0, bytesRead);
				}
				outputStream.flush();
				String strReturn = outputStream.toString();

				inputStream.close();
				connection.disconnect();
				inputStream = null;
				connection = null;

				return strReturn;
			}
		}
		catch (Exception exception)
		{
			throw PQRemoteException.create(this, exception.getMessage(), ContextApplication.getInstance().getResources().getString(R.string.msg_loginservice_1));
		}
	}

	/**
	 * Returns true only when the server replies exactly "Y". The key request runs outside the try
	 * block, so its PQRemoteException reaches the caller as thrown, not rewrapped with
	 * msg_loginservice_2.
	 */
	public boolean executeLogin(String p_UserID, String p_UserPW, String p_ProjectCode, String p_DepartmentCode, String p_ProjectLicenseCode) throws PQRemoteException
	{
		InputStream inputStream = null;
		String strResult = "";

		// 서버에서 받은 키로 비밀번호를 암호화한다.
		strResult = executeGetKey();
		// The key text becomes an integer for SecurityLib.xorEncrypt, and only this transformed
		// password is placed in the URL.
		String strKey = SecurityLib.xorEncrypt(p_UserPW, TypeX.toInt(strResult));

		try
		{
			// The transformed password is Base64-encoded, and each "+" is replaced by "-" so it is
			// not read as a space in the query; e.g. "+w==" is sent as "-w==". The license
			// parameter joins the stored project code and the caller's code, e.g. "PQ" and "123"
			// give "PQ123".
			String s_Parameter =
					"?ServiceName=login" +
					"&pn=android" +
					"&clk=android" +
					"&userId=" + p_UserID +
					"&password=" + new String(Base64.encodeBase64(strKey.getBytes()),"utf-8").replaceAll("[+]", "-") +
					"&depCode=" + p_DepartmentCode +
					"&loginType=1" +
					"&projectLicenseCode=" + m_strProjectCode + p_ProjectLicenseCode;

			URL url = new URL(m_strServerUrl + "Login.do" + s_Parameter);
			// url을 http와 https를 구분하여 처리한다.
			if(StringLib.isHttpSecure(m_strServerUrl))
			{
				HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();

				connection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());

				connection.setRequestProperty("User-Agent","Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
				connection.setRequestProperty("Content-Type", "text/html");

				inputStream = connection.getInputStream();

				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

				byte[] buffer = new byte[16384];
				int bytesRead = -1;
				while ((bytesRead = inputStream.read(buffer)) != -1)
				{
					outputStream.write(buffer, 0, bytesRead);
				}
				outputStream.flush();
				strResult = outputStream.toString();

				inputStream.close();
				connection.disconnect();
				inputStream = null;
				connection = null;
			}
			else
			{
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	
				connection.setRequestProperty("User-Agent","Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
				connection.setRequestProperty("Content-Type", "text/html");

				inputStream = connection.getInputStream();

				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

				byte[] buffer = new byte[16384];
				int bytesRead = -1;
				while ((bytesRead = inputStream.read(buffer)) != -1)
				{
					outputStream.write(buffer, 0, bytesRead);
				}
				outputStream.flush();
				strResult = outputStream.toString();

				inputStream.close();
				connection.disconnect();
				inputStream = null;
				connection = null;
			}
		}
		catch (Exception exception)
		{
			throw PQRemoteException.create(this, exception.getMessage(), ContextApplication.getInstance().getResources().getString(R.string.msg_loginservice_2));
		}

		// Any other reply, including an empty one, returns false. Only a non-empty reply
		// overwrites the login result in UserInfo, so an empty reply leaves the earlier value in
		// place.
		if (strResult != null && strResult.equals("Y"))
		{
			return true;
		}
		else
		{
			// 로그인 실패 원인은 UserInfo를 통해서 참조한다.
			if (!StringLib.isEmpty(strResult))
			{
				UserInfo.setLoginResult(strResult);
			}

			return false;
		}
	}
}
