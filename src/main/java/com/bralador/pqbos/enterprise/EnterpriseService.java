/*
 * Runs a named server service for a ServiceParameter. The parameter is tagged with service and
 * event enums, turned into an XML request, and POSTed to the server's EnterpriseService.do
 * endpoint. The reply is then handed back to the helpers. ServiceHelper, AtomHelper and
 * QueryHelper each write their own section of the request, and the service and query helpers read
 * the response. Open-blob events take a raw stream path instead of a string, and the query helper
 * can be swapped through setQueryHelper before a call.
 */
package com.bralador.pqbos.enterprise;

import android.util.Log;

import com.bralador.pqbos.enterprise.define.QUERY_EVENT;
import com.bralador.pqbos.enterprise.define.SERVICE_DEFINE;
import com.bralador.pqbos.enterprise.define.SERVICE_EVENT_DEFINE;
import com.bralador.pqbos.enterprise.helper.AtomHelper;
import com.bralador.pqbos.enterprise.helper.QueryHelper;
import com.bralador.pqbos.enterprise.helper.ServiceHelper;
import com.bralador.pqbos.enterprise.library.XmlLib;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqcore.library.StringLib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Standard Service를 처리하는 클래스이다.<BR>
 * MakeRequest, ResponseResult, OpenBlob Event를 사용한다.
 * 
 */
public class EnterpriseService extends BaseService
{
	/**
	 * The helpers are created once per service object and reused for every call. The service and
	 * query helpers take part in both MakeRequest and ResponseResult; the atom helper only in
	 * MakeRequest.
	 */
	protected ServiceHelper m_serviceHelper;
	protected AtomHelper m_atomHelper;
	protected QueryHelper m_queryHelper;

	public EnterpriseService() {
		m_serviceHelper = new ServiceHelper();
		m_atomHelper = new AtomHelper();
		m_queryHelper = new QueryHelper ();
	}

	public void setQueryHelper(QueryHelper q) {
		m_queryHelper = q;
	}

	public QueryHelper getQueryHelper() {
		return m_queryHelper;
	}

	/**
	 * Maps the main/sub flag and index to enum names through ServiceHelper. For a sub service the
	 * event is forced to TRANSACTIONEX before dispatch, so the OPENBLOB check in the next overload
	 * sees the replaced event.
	 */
	public boolean ExecuteService(ServiceParameter param, boolean mainService, int index) {
		SERVICE_DEFINE defServiceName;
		SERVICE_EVENT_DEFINE defServiceEventName;
		defServiceName = ServiceHelper.GetServiceName(mainService, index);
		defServiceEventName = ServiceHelper.GetServiceEventName(mainService, index);
		if (!mainService)
			param.setEventName(QUERY_EVENT.TRANSACTIONEX);
		return ExecuteService(param, defServiceName, defServiceEventName);
	}

	/**
	 * Stores the enums on param before MakeRequest, which reads them to decide whether a WebQuery
	 * section is added. Returns false on every path, whatever the server answers.
	 */
	public boolean ExecuteService(ServiceParameter param, SERVICE_DEFINE defServiceName, SERVICE_EVENT_DEFINE defServiceEventName) {
		param.setServiceName(defServiceName);
		param.setServiceEventName(defServiceEventName);
		String strXmlString = MakeRequest(param);
		String encode_ModelName = "";
		try {
			// The model name is URL-encoded to fit in a query value, e.g. "My Model/A" becomes
			// "My+Model%2FA". If encoding throws, ModelPath is sent empty.
			encode_ModelName = URLEncoder.encode(param.getModelName(), "UTF-8");
		}
		catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// m_strServerAddress is joined directly with the endpoint name, with no separator added,
		// and the ModelUID value is fixed.
		String URL_MAKE = m_strServerAddress + "EnterpriseService.do?pn=" + getProjectName() + "&ServiceName=" + "executeService"
				+ "&ModelPath=" + encode_ModelName + "&ModelUID=" + "1332306319887";

		// OpenBlob에 대한 요청은 response 결과를 InputStream으로 리턴받는다.
		if (param.getEventName() == QUERY_EVENT.OPENBLOB) {
			// The stream is null after a failed connection; ResponseResultBlob skips that case.
			InputStream in = executeHttpPostActionStream(URL_MAKE, strXmlString, null);
			ResponseResultBlob(in);
		}
		else {
			// An empty string comes back on failure or an unaccepted status. It still goes to
			// ResponseResult, where any parse exception is only logged.
			String strResult = executeHttpPostActionString(URL_MAKE, strXmlString, null);
			ResponseResult(param, strResult);
		}

		return false;
	}

	public boolean ExecuteService(ServiceParameter param, String serviceName, String serviceEventName) {
		SERVICE_DEFINE defServiceName;
		SERVICE_EVENT_DEFINE defServiceEventName;
		defServiceName = ServiceHelper.GetServiceName(serviceName);
		defServiceEventName = ServiceHelper.GetServiceEventName(serviceEventName);
		return ExecuteService(param, defServiceName, defServiceEventName);
	}

	/**
	 * Builds a Request element holding a Model element, with Service and Atom children filled by
	 * their helpers. Any exception is logged and an empty string is returned in place of the XML.
	 */
	protected String MakeRequest(ServiceParameter param) {
		Document xmlDocumentMain = null;

		try {
			xmlDocumentMain = XmlLib.createXmlDocument();
			Node nodeRequest = XmlLib.createChild(xmlDocumentMain, "Request");
			Node nodeModel = XmlLib.createChild(nodeRequest, "Model");
			Node nodeSrv = XmlLib.createChild(nodeModel, "Service");
			Node nodeAtoms = XmlLib.createChild(nodeModel, "Atom");

			m_serviceHelper.MakeRequest(param, nodeSrv);
			m_atomHelper.MakeRequest(param, nodeAtoms);
			// WebQuery is added unless the service is MODEL or the event is PREV or NEXT. For
			// example, a MODEL call yields only Service and Atom.
			if (param.getServiceName() != SERVICE_DEFINE.MODEL &&
					param.getServiceEventName() != SERVICE_EVENT_DEFINE.PREV &&
					param.getServiceEventName() != SERVICE_EVENT_DEFINE.NEXT) {
				Node nodeWebQuery = XmlLib.createChild(nodeModel, "WebQuery");
				m_queryHelper.MakeRequest(param, nodeWebQuery);
			}
			return XmlLib.toXmlString(xmlDocumentMain);
		}
		catch (Exception ex) {
			Log.e("EnterpriseService", "MakeRequest : ");
		}

		return "";
	}

	/**
	 * Parses the reply once, then lets the service helper and then the query helper read the same
	 * node. Any exception, e.g. from parsing, is logged and otherwise ignored.
	 */
	protected void ResponseResult(ServiceParameter param, String strResult) {
		try {
			XmlLib.createXmlDocument();
			Node nRequest = XmlLib.loadXmlDocument(strResult);
			m_serviceHelper.ResponseResult(param, nRequest);
			m_queryHelper.ResponseResult(param, nRequest);
		}
		catch (Exception ex) {
			Log.e("EnterpriseService", "ResponseResult : ");
		}
	}

	// openBlob 요청에 대한 response 를 InputStream으로 처리한다.
	protected void ResponseResultBlob(InputStream strResult) {
		try {
			// A null stream from a failed connection is skipped. The stream is not closed here.
			if (strResult != null) m_queryHelper.ResponseResultMemoryStream(strResult);
		}
		catch (Exception ex) {
			Log.e("EnterpriseService", "ResponseResult : ");
		}
	}

	/**
	 * A new map replaces param's filter atoms on every call. It holds at most one entry, the
	 * atom's variable name as both key and value, and stays empty when atom is null.
	 */
	public void SetFilterAtomMap(ServiceParameter param, Atom atom, DocQueryMgr q) {
		Hashtable<String, String> args = new Hashtable<String, String>();
		param.setFilterAtoms(args);

		if (atom != null) {
			String varName = atom.getVarName();
			args.put(varName, varName);
		}

		StringLib.isEmpty(q.getWhere());
	}

	/**
	 * Opens a connection and returns its response stream without reading it or checking the status
	 * code. The stream and connection are not closed here. Returns null when an IOException or
	 * IllegalStateException is caught.
	 */
	private InputStream executeHttpPostActionStream(String uri, String xml, String cookie)
	{
		InputStream inputStream = null;

		try
		{
			// All spaces are stripped from the URL, e.g. "a b" becomes "ab".
			uri=uri.replaceAll(" ","");
			URL urlobj = new URL(uri);

			// HTTPS URLs go through DataService.createURLobj with s_nSSLPort and use the default
			// SSLSocketFactory; other URLs use s_nPostPort.
			if (StringLib.isHttpSecure(uri))
			{
				URL urlobjNew = DataService.createURLobj(urlobj, DataService.s_nSSLPort);
				HttpsURLConnection connection = (HttpsURLConnection) urlobjNew.openConnection();
				connection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());

				DataService.setPropertyUrlConnection(connection, 1);

				// The XML is sent as UTF-8 only when StringLib.isEmpty reports content, and it is
				// written before the response stream is requested.
				if (!StringLib.isEmpty(xml)) {
					connection.setRequestProperty("Content-Type", "text/xml");
					OutputStream os = connection.getOutputStream();
					os.write(xml.getBytes(StandardCharsets.UTF_8));
					os.close();
				}

				if (null != cookie && cookie.length() > 0) {
					connection.setRequestProperty("Cookie", cookie);
				}

				inputStream = connection.getInputStream();
			}
			else
			{
				URL urlobjNew = DataService.createURLobj(urlobj, DataService.s_nPostPort);
				HttpURLConnection connection = (HttpURLConnection) urlobjNew.openConnection();
	
				DataService.setPropertyUrlConnection(connection, 1);
	
				if (!StringLib.isEmpty(xml))
				{
					connection.setRequestProperty("Content-Type", "text/xml");
					OutputStream os = connection.getOutputStream();
					os.write(xml.getBytes(StandardCharsets.UTF_8));
					os.close();
				}

				if (null != cookie && cookie.length() > 0) {
					connection.setRequestProperty("Cookie", cookie);
				}

				inputStream = connection.getInputStream();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
		}

		return inputStream;
	}


	/**
	 * HTTP POST Event를 수행하는 함수
	 * 
	 * @param strURL url
	 * @param strContent 내용
	 * @param strCookie cookie
	 */
	protected String executeHttpPostActionString(String strURL, String strContent, String strCookie) {
		// Posts the content and returns the response body as text. Returns an empty string when
		// the status is outside 100–399, e.g. 500, or when an IOException is caught.
		OutputStream out = null;
		InputStream inputStream = null;
		HttpURLConnection connection = null;
		HttpsURLConnection sslconnection = null;
		try {
			strURL=strURL.replaceAll(" ","");
			URL url = new URL(strURL);
			if(StringLib.isHttpSecure(strURL)){
				URL newURLobj = DataService.createURLobj(url,DataService.s_nSSLPort);
				sslconnection = (HttpsURLConnection) newURLobj.openConnection();
 				sslconnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
				
 				DataService.setPropertyUrlConnection(sslconnection,1);

				if (!StringLib.isEmpty(strContent)) {
					
					sslconnection.setRequestProperty("Content-Type", "text/xml");
					out = sslconnection.getOutputStream();
					out.write(strContent.getBytes(StandardCharsets.UTF_8));
					out.close();
				}

				if (null != strCookie && strCookie.length() > 0) {
					sslconnection.setRequestProperty("Cookie", strCookie);
				}

				inputStream = sslconnection.getInputStream();

				// Only 1xx–3xx statuses are read into the result. For 200 or 302, the whole body
				// is buffered in 16 KB chunks.
				if (100 <= sslconnection.getResponseCode() && sslconnection.getResponseCode() <= 399)
				{
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					{
						byte[] buffer = new byte[16384];
						int bytesRead = -1;
						while ((bytesRead = inputStream.read(buffer)) != -1)
						{
							outputStream.write(buffer, 0, bytesRead);

						}
						outputStream.flush();
						// The buffered bytes are decoded with the platform default charset, and
						// strURL is reused to hold the body.
						strURL = outputStream.toString();
					}
					inputStream.close();
					sslconnection.disconnect();
					inputStream = null;
					sslconnection = null;
					return strURL;
				}

				return "";
			}
			else {
				URL newURLobj = DataService.createURLobj(url, DataService.s_nPostPort);
				connection = (HttpURLConnection) newURLobj.openConnection();
					
 				DataService.setPropertyUrlConnection(connection,1);

				if (!StringLib.isEmpty(strContent)) {
					
					connection.setRequestProperty("Content-Type", "text/xml");
					out = connection.getOutputStream();
					out.write(strContent.getBytes(StandardCharsets.UTF_8));
					out.close();
				}

				if (null != strCookie && strCookie.length() > 0) {
					connection.setRequestProperty("Cookie", strCookie);
				}
				inputStream = connection.getInputStream();

				// Same accepted status range and buffering as the HTTPS branch.
				if (100 <= connection.getResponseCode() && connection.getResponseCode() <= 399)
				{
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					{
						byte[] buffer = new byte[16384];
						int bytesRead = -1;
						while ((bytesRead = inputStream.read(buffer)) != -1)
						{
							outputStream.write(buffer, 0, bytesRead);
						}
						outputStream.flush();

						strURL = outputStream.toString();
					}
					inputStream.close();
					connection.disconnect();
					inputStream = null;
					connection = null;
					return strURL;
				}
				else
				{
					return "";
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
}
