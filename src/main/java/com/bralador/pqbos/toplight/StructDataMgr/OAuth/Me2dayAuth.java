/*
 * Obtains an authorization token and then a full authorization token from the service's XML API,
 * keyed by an app key. getRequestAuthTokenURL fetches the URL from getAuthorizationURL, and
 * handleString fills the auth URL and token from the reply. After the user opens that URL,
 * getRequestFullAuthToken sends the app key and token through getFullAuthURL, and the same parser
 * fills the full token and user ID. Both requests share the fields handleString writes, so the
 * second request needs the token the first one stored. Each request method returns a field rather
 * than a local, so on failure it returns whatever that field held before.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OAuth;

import android.util.Log;

import com.bralador.pqbos.service.DataService;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Me2dayAuth
{
	private String m_strAppKey = "";
	private String m_strAuthToken = "";
	private String m_strFullAuthToken = "";
	private String m_strUserID = "";
	private String m_strAuthURL = "";

	public String getAppKey()
	{
		return m_strAppKey;
	}

	public void setAppKey(String strAppKey)
	{
		m_strAppKey = strAppKey;
	}

	public String getAuthToken()
	{
		return m_strAuthToken;
	}

	public void setAuthToken(String strAuthToken)
	{
		m_strAuthToken = strAuthToken;
	}
	
	public String getFullAuthToken()
	{
		return m_strFullAuthToken;
	}

	public void setFullAuthToken(String strFullAuthToken)
	{
		m_strFullAuthToken = strFullAuthToken;
	}

	public String getUserID()
	{
		return m_strUserID;
	}

	public void setUserID(String strUserID)
	{
		m_strUserID = strUserID;
	}

	public String getAuthURL()
	{
		return m_strAuthURL;
	}

	public void setAuthURL(String strAuthURL)
	{
		m_strAuthURL = strAuthURL;
	}

	public String getAuthorizationURL()
	{
		String strUrl = "";
		strUrl = "https://me2day.net/api/get_auth_url.xml?akey=" + getAppKey();
		return strUrl;
	}

	/**
	 * Built from the stored token, so it only holds a token after getRequestAuthTokenURL or
	 * setAuthToken has set one.
	 */
	public String getAuthTokenURL()
	{
		String strUrl = "";
		strUrl = "https://me2day.net/api/start_auth?token=" + getAuthToken();
		return strUrl;
	}

	public String getFullAuthURL()
	{
		String strUrl = "";
		strUrl = "https://me2day.net/api/get_full_auth_token.xml?akey=" + getAppKey() + "&" + "token=" + getAuthToken();
		return strUrl;
	}

	public String getRequestAuthTokenURL()
	{
		String strUrl = "";
		strUrl = getAuthorizationURL();
		
		try
		{
			URL url = new URL(strUrl);
			HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
			httpsURLConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
			
			DataService.setPropertyUrlConnection(httpsURLConnection,0);
			
		    InputStream inputStream = httpsURLConnection.getInputStream();
		    InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8); 
	        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);		
	        
	        // strUrl is reused as the line buffer, and lines are joined without their line breaks
	        // before parsing.
	        StringBuilder sb = new StringBuilder();
	        while (true)
	        {
	        	strUrl = bufferedReader.readLine();
	        	if (strUrl == null)
	        		break;
	        	sb.append(strUrl);
	        }
	        
	        handleString(sb.toString());
		}
		catch (Exception e)
		{
			Log.e("Me2day", e.getMessage());
		}		

		// Holds the URL from the reply only if the reply had a url element; otherwise the earlier
		// value (initially empty) comes back.
		return m_strAuthURL;
	}

	public String getRequestFullAuthToken()
	{
		String strUrl = "";
		strUrl = getFullAuthURL();
		
		try
		{
			URL url = new URL(strUrl);
			HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
			httpsURLConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
			
			DataService.setPropertyUrlConnection(httpsURLConnection,0);
			
		    InputStream inputStream = httpsURLConnection.getInputStream();
		    InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8); 
	        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);		
	        
	        StringBuilder sb = new StringBuilder();
	        while (true)
	        {
	        	strUrl = bufferedReader.readLine();
	        	if (strUrl == null)
	        		break;
	        	sb.append(strUrl);
	        }
	        
	        handleString(sb.toString());
		}
		catch (Exception e)
		{
			Log.e("Me2day", e.getMessage());
		}		

		// As above, a failed request or a reply without full_auth_token returns the previous
		// value.
		return m_strFullAuthToken;
	}
	
	// Reads url, token, user_id and full_auth_token from the <auth_token> response
	private void handleString(String strData)
	{
		try
		{
			// The joined text is turned back into UTF-8 bytes because the parser reads from a
			// stream.
			ByteArrayInputStream bis = new ByteArrayInputStream(strData.getBytes("UTF-8"));
			
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// Refuse DTDs so the response cannot pull in external entities
			try
			{
				documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}
			catch (ParserConfigurationException e)
			{
				// If the parser does not know the DTD feature, setFeature throws and entity
				// expansion is switched off instead.
				documentBuilderFactory.setExpandEntityReferences(false);
			}
			DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
			Document doc = builder.parse(bis);
			if (doc != null)
			{
				// Only the document's top-level children are checked, so the reply's root element
				// must itself be named auth_token.
				NodeList nodeList = doc.getChildNodes();
				if (nodeList != null)
				{
					NodeList nodeList2;
					Node node;
					for(int i=0; i<nodeList.getLength(); i++)
					{
						node = nodeList.item(i);

						if (node.getNodeName().equals("auth_token"))
						{
							nodeList2 = node.getChildNodes();
							
							for (int j=0; j<nodeList2.getLength(); j++)
							{
								// Reassigning node here does not affect the outer loop, which
								// reads nodeList.item(i) afresh. Whitespace text nodes are named
								// "#text" and match no branch.
								node = nodeList2.item(j);
								
								String name = node.getNodeName();
								// For <auth_token><url>U</url><token>T</token></auth_token>, this
								// sets the auth URL to U and the token to T and leaves the user ID
								// and full token as they were. An empty element has no first
								// child, so the resulting exception is not among the catches
								// below. It reaches the caller's catch, with any earlier fields
								// already set.
								if (name.equals("url"))
									m_strAuthURL = node.getFirstChild().getNodeValue();
								else if (name.equals("token"))
									m_strAuthToken = node.getFirstChild().getNodeValue();
								else if (name.equals("user_id"))
									m_strUserID = node.getFirstChild().getNodeValue();
								else if (name.equals("full_auth_token"))
									m_strFullAuthToken = node.getFirstChild().getNodeValue();
							}
						}
					}
				}
			}
		}
		catch (ParserConfigurationException e)
		{
			// Setup, read and parse failures are printed and leave every field unchanged, since
			// all of them happen before any assignment.
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
	}
}
