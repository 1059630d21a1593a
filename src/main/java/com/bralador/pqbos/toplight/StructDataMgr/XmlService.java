/*
 * Sends a request described by a StructDataObject over HTTP or HTTPS, then binds the XML reply
 * into script variables and refreshes the screen. executeService picks one of two paths from the
 * request type: a relay POST that carries the parameters and content type in the URL, or a direct
 * GET or POST. A non-empty reply goes through trimReceiveCookie and bindingResponseService to
 * handleString. handleString parses the reply with DOM and walks it through the bindingXml*
 * methods. m_nRowIndex and m_strParentKey persist between array bindings, so sibling array blocks
 * under the same key keep numbering rows. Request bodies come from getSendParameterObject, which
 * serializes the send structure through writeXmlSerialize and writeXmlArrayDocument.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import android.text.Html;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.library.NetworkLib;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAttrib;
import com.bralador.pqbos.topatom.control.BrowseofAtom;
import com.bralador.pqbos.topatom.extra.SumInfoManager;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.IStructDataNode;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.MapEntry;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.XmlLib;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Relies on m_resR, m_objDoc, ms_strCookie and helpers such as getRequestParameters,
 * getFindReceiveStructDataNode and setValueOfVariable, all inherited from StructDataService.
 * Instances hold binding state in fields, so one reply should be bound at a time.
 */
public class XmlService extends StructDataService
{
  /**
   * Holds the XML text that last parsed successfully. handleString sets it after parsing and
   * before binding, so during binding it already reflects the current reply.
   */
  private String m_strResult = "";
  /**
   * Holds the next row index for the array whose key is in m_strParentKey. It is kept between
   * bindingXmlArrayObject calls so that consecutive array nodes with the same key keep counting
   * rows. For example, two <list> blocks of three items each fill rows 0 to 5 instead of rows 0 to
   * 2 twice.
   */
  private int m_nRowIndex = 0;
  /**
   * Holds the key of the last array parent that bindingXmlArrayObject bound. A different key
   * resets m_nRowIndex to 0.
   */
  private String m_strParentKey = "";
  private boolean m_bEncodingHtml = false;

	//-------------------------------------------------------------------------------
	// 생성자.
	public XmlService( LightJDoc clrDoc ) { super(clrDoc); }

	/**
	 * Builds the request from the structure's extended settings, sends it and returns the reply
	 * text after cookie trimming. A non-empty reply is also bound before returning. The direct GET
	 * path can hand back null on a 404 or 500 reply, and every other failure yields "".
	 */
	@Override
	public Object executeService( StructDataObject clrStructData )
	{
	  // Values of 0 and above select the relay POST branch below; -1 means direct GET and -2 means
	  // direct POST.
	  int nRequestType = clrStructData.getExtEnv(m_resR).getRequestType();
	  // OpenAPI 설정시 요청형식을 다이렉트 연결 형식(-1: GET, -2: POST)으로 전환한다.
	  if( clrStructData.getExtEnv(m_resR).getOpenAPI() != null )
	  {
	    // Only 1 and 0 are remapped. Any other value keeps its branch, so type 2 with OpenAPI set
	    // still uses the relay path. For example, OpenAPI with type 1 becomes -1, a direct GET,
	    // and type 0 becomes -2, a direct POST.
	    if( nRequestType == 1 )
	      nRequestType = -1;
        else if( nRequestType == 0 )
          nRequestType = -2;
	  }
		String strResult = "";

		// Relay path: the target takes the real content type and the encoded parameters from the
		// query string, while the HTTP body carries the serialized parameter document.
		if( -1 < nRequestType )
		{

			// Used only to serialize the body here. The relay reply is decoded from its own
			// Content-Type header in executeHttpPostActionString.
			String strCharSet = clrStructData.getExtEnv(m_resR).getEncoding();

			// http 요청정보를 구조화 한다.
			String strUrl = clrStructData.getMbizRequestURL();
			// Appended directly in front of the Base64 text with no separator. It therefore has to
			// end where the encoded key's value should start.
			String strParam = clrStructData.getMbizRequestParam();
			// The request parameters as a query-style string. This path sends them Base64-encoded
			// in the URL, not in plain form.
			String strKey = getRequestParameters( clrStructData );
			String strContentType = clrStructData.getExtEnv(m_resR).getContentType();
			// Send structure type 2 forces the form content type whatever is configured. Either
			// way the value travels as the "_ct" query parameter. The actual Content-Type header
			// on this request is strDataType.
			if(clrStructData.getExtEnv(m_resR).getSendStructType()==2)
				strContentType="&_ct=application/x-www-form-urlencoded";
			else
				strContentType="&_ct="+strContentType;
			// On this path the cookie goes into the POST body, not into a Cookie header.
			String strCookie = getRequestCookie( clrStructData );

			// The header content type for the relay request, regardless of the configured type.
			String strDataType = "text/xml";

			// 전송정보를 생성한다.
			String strSendData;
			// Base64 output uses only ASCII characters, so decoding it as UTF-8 gives the encoded
			// text unchanged. For example, the bytes of "x=1" become "eD0x". UTF-8 is a charset
			// every Java runtime must support, so the fallback to the raw key is not expected to
			// run.
			try
			{ strSendData = new String(Base64.encodeBase64( strKey.getBytes() ), "utf-8"); }
			catch( UnsupportedEncodingException e )
			{ strSendData = strKey; }

			// 송신정보를 나타낸다.
			String strParamData = getSendParameterObject( clrStructData, strCharSet );
			// When a cookie exists, the body becomes the parameter document, a fixed separator
			// string and then the cookie, so the relay receives both in one body.
			String strPostData = strParamData;
			if( !StringLib.isEmpty( strCookie ) )
			{ strPostData += "-----w-o-n-d-e-r-f-u-l-s-o-f-t-----" + strCookie; }

			// POST 요청기능을 수행하는 웹서비스를 실행한다.
			strResult = executeHttpPostActionString( strUrl + "?" + strParam + strSendData + strContentType, strPostData , null, strDataType, null );
			// The log shows the parameters before encoding, while the request carries the Base64
			// form.
			Log.i("XmlService : " , "executeHttpPostAction : " +strUrl + "?" + strParam+ strKey + strContentType + strParamData + " 암호화전" );
		}
		else
		{
			// http 요청정보를 구조화 한다.
			String strCharSet = clrStructData.getExtEnv(m_resR).getEncoding();
			// Direct requests use getRequestURL, not the relay URL used by the other branch.
			String strUrl = getRequestURL(clrStructData);
			String strKey = getRequestParameters( clrStructData );
			String strContentType = clrStructData.getExtEnv(m_resR).getContentType();
			// Name and value pairs. setRequestHeaders applies only entries with exactly two
			// elements.
			ArrayList<String[]> alHeaders = getRequestHeaders( clrStructData );

			// login.do 요청은 쿠키정보를 초기화한다.
			if( 0 < strUrl.indexOf("login.do") )
			{
				ms_strCookie = "";
			}

			// Cookie 정보를 얻는다.
			String strCookie = ms_strCookie;

			if( 0 < strKey.length() )
			{
				strUrl += "?";
				strUrl += strKey;
			}

			// Other negative types, such as -3, match neither branch and leave strResult as "".
			if( -1 == nRequestType )	// get방식은 strKey에 포함되어 있음.
			{
				// Without a configured content type the GET request declares text/html. The
				// caller's charset is the fallback for decoding the reply.
				strResult = executeHttpGetActionString( strUrl, strCookie, StringLib.isEmpty(strContentType)? "text/html" : strContentType, alHeaders, strCharSet);
			}
			else if( -2 == nRequestType )
			{
				// A direct POST defaults to form encoding. The relay path instead always sends
				// text/xml.
				if( StringLib.isEmpty(strContentType) )
					strContentType = "application/x-www-form-urlencoded";

				// 송신정보를 나타낸다.
				String strPostData = getSendParameterObject( clrStructData, strCharSet );
				// POST 요청기능을 수행하는 웹서비스를 실행한다.
				strResult = executeHttpPostActionString( strUrl, strPostData, strCookie, strContentType, alHeaders );

				// Logs the URL, which already carries the query string, together with the body
				// that was sent.
				Log.i("XmlService : " , "RequestType.POST : " +strUrl + "?" + strContentType + strPostData + " 다이렉트연결" );
			}

		}

		// Failed requests return null or "", and nothing is bound for them.
		if( !StringLib.isEmpty(strResult) )
		{
			Log.i("XmlService : ", "strResult : " + strResult);

			// trim된 쿠키정보를 세션의 쿠키에 Set하다.
			strResult = trimReceiveCookie( clrStructData, strResult );

			// 정보 문자열을 받는다.
			bindingResponseService( clrStructData, strResult );
		}

		return strResult;
	}

	/**
	 * Delegates to handleString and always returns null. The caller uses the reply text it already
	 * holds.
	 */
	@Override
	public Object bindingResponseService( StructDataObject clrStructData, String strResult )
	{
		// 응답정보를 Xml오브젝트 형식으로 바인딩한다.
		handleString( clrStructData, strResult );
		return null;
	}

	/**
	 * Joins the text, CDATA and entity-reference children that come before the first element
	 * child. Comments and other node types are skipped. For children "abc", CDATA "<b>", "def", an
	 * element <x/> and "ghi", the result is "abc<b>def"; the text after the element is not read.
	 */
	private String getNodeBodyValue( Node clrNode )
	{
		StringBuilder builder = new StringBuilder();
		for( Node node = clrNode.getFirstChild(); node != null && Node.ELEMENT_NODE != node.getNodeType(); node = node.getNextSibling() )
		{
			if( Node.TEXT_NODE == node.getNodeType() || Node.CDATA_SECTION_NODE == node.getNodeType() )
				builder.append( node.getNodeValue() );
			else if( Node.ENTITY_REFERENCE_NODE == node.getNodeType() )
				builder.append( node.getTextContent() );
		}
		return builder.toString();
	}

	/**
	 * Parses the reply and binds it. The three checked parser and IO exceptions are logged and end
	 * the method. Any other exception, including a runtime exception thrown during binding, moves
	 * on to a second attempt that renames tags containing Hangul and parses again.
	 */
	private void handleString( StructDataObject clrStructData, String strResult )
	{
		Exception exStream = null;
		String strXml = strResult;
		try{

			// Html 인코딩 설정시 응답을 디코딩한다.
			if( clrStructData.getExtEnv(m_resR).getEncodingHtml() != null
					&& clrStructData.getExtEnv(m_resR).getEncodingHtml().equals("true") ) {
				// Html.fromHtml turns an entity-escaped reply back into markup. For example,
				// "&lt;r&gt;1&lt;/r&gt;" becomes "<r>1</r>", which can then be parsed as XML.
				strXml = Html.fromHtml(strResult).toString();
			}

			// The default factory is not namespace-aware, so node names keep any prefix such as
			// "soap:Body". The structure keys must match those full names.
			DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// A malformed reply throws SAXException here, which is logged and ends the method
			// without a retry.
			Document xmlDoc = docBuilder.parse( new InputSource( new StringReader(strXml) ) );
			m_strResult = strXml;
			bindingXmlObject( clrStructData, xmlDoc );
			return;
		}
		catch( ParserConfigurationException e )
		{
			e.printStackTrace();
			LogWriterLib.writeQueryLog("WebService", e.getMessage());
			return;
		}
		catch( IOException e )
		{
			e.printStackTrace();
			LogWriterLib.writeQueryLog("WebService", e.getMessage());
			return;
		}
		catch( SAXException e )
		{
			e.printStackTrace();
			LogWriterLib.writeQueryLog("WebService", e.getMessage());
			return;
		}
		catch (Exception e) {
			exStream = e;
		}

		// Reached only from the generic catch, so exStream is set at this point.
		exStream.printStackTrace();
		Log.e("XmlService","Has NonAscII tag in Xml data");
		LogWriterLib.writeQueryLog("WebService", exStream.getMessage());

		// 한글이 포함된 태그명을 아스키 태그명(Koritem##)으로 변환하여 다시 분석한다.
		try
		{
			Log.i("XmlService", "Changing tag value in to ASCII");
			// result is a scan cursor that shrinks past each "<", while strConverted collects the
			// rewritten document that is finally parsed.
			String result= strXml;
			String strConverted = strXml;
			String key;
			// A fresh map for each retry records each substitute name against the original tag
			// name.
			data = new HashMap<>();
			int number = 1;
			// Each pass finds the next "<" and takes the text up to the next ">". It cuts that
			// text at the first whitespace or "/" to get the tag name. For "<이름 a='1'>" the name
			// is "이름". A closing tag such as "/이름" yields an empty name and is skipped, because
			// the opening tag's rename already covers it.
			while(true) {
				int start= result.indexOf("<");
				// With no "<" left, the rewritten text is parsed and bound. A failure here goes to
				// the catch below and is only logged.
				if(start==-1) {
					DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
					Document xmlDoc = docBuilder.parse( new InputSource( new StringReader(strConverted) ) );
					m_strResult = strConverted;
					bindingXmlObject( clrStructData, xmlDoc );
					break;
				}
				result= result.substring(start+1);
				// A "<" with no later ">" makes indexOf return -1, so substring throws and the
				// retry ends in the catch.
				key= result.substring(0, result.indexOf(">"));
				String strTagName = key.replaceAll("(?s)[\\s/].*", "");

				// Checks for any Hangul jamo or syllable in the tag name. ASCII names pass through
				// untouched.
				if(strTagName.matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*")) {

					// 사용되지 않은 Koritem 번호를 찾아 태그명을 치환한다.
					while(true) {
						if(!data.containsKey("Koritem"+number)) {
							break;
						}
						number++;
					}
					// Matches "<" or "</" followed by the exact name and then whitespace, "/" or
					// ">". Renaming "이름" therefore leaves "<이름2>" alone.
					String strTagRegex = "(</?)" + Pattern.quote(strTagName) + "(?=[\\s/>])";
					strConverted = strConverted.substring(0,start) + strConverted.substring(start).replaceAll(strTagRegex, "$1Koritem"+number);
					// The cursor is rewritten as well, so later copies of this name are already
					// ASCII and do not take a second number.
					result = result.replaceAll(strTagRegex, "$1Koritem"+number);
					data.put("Koritem"+number,strTagName);
				}else if(key.equals("item")) {
					number=1;
				}
			}


		}catch(Exception e) {
			Log.e("XmlService", "unable to parse File.");
		}
		Log.i("xmlPull",strResult);
	}

	/**
	 * Reads the whole stream in the platform default charset and rejoins its lines with "\n",
	 * which normalizes line endings and adds a trailing newline. It then logs, trims cookies and
	 * binds the text as executeService does. Closing the reader also closes the caller's stream.
	 * An IOException is logged and nothing is bound.
	 */
	protected void handleStream( StructDataObject clrStructData, InputStream inputStream )
	{
		try
		{
			InputStreamReader isr = new InputStreamReader(inputStream);
			BufferedReader reader = new BufferedReader(isr);

			String strResult = "";
			String strLine = "";
			while ((strLine = reader.readLine()) != null)
			{ strResult += strLine + "\n"; }

			reader.close();

			LogWriterLib.writeQueryLog( "WebService", strResult );

			// trim된 쿠키정보를 세션의 쿠키에 Set하다.
			strResult = trimReceiveCookie( clrStructData, strResult );

			Log.i("RfcService : " , "strResult : " + strResult);

			// 수신문자를 객체로 Binding한다.
			bindingResponseService( clrStructData, strResult );
		}
		catch( IOException e )
		{ e.printStackTrace();
			LogWriterLib.writeQueryLog( "WebService", e.getMessage() ); }
	}



	//-------------------------------------------------------------------------------
	// 									Http 요청처리.
	//-------------------------------------------------------------------------------
	// The extra request headers; only two-element entries are applied, as name and value.
	private static void setRequestHeaders( HttpURLConnection urlConnection, ArrayList<String[]> alHeaders )
	{
		if( alHeaders != null )
		{
			for( String[] strHeaderData : alHeaders )
			{
				if( 2 == strHeaderData.length )
				{
					// setRequestProperty replaces any earlier value with the same name. These
					// headers therefore override the Content-Type or Cookie that callers set
					// before calling this.
					urlConnection.setRequestProperty(strHeaderData[0], strHeaderData[1] );
				}
			}
		}
	}

	/**
	 * POSTs strPostData and returns the decoded reply for status 200 or 201. Every other outcome
	 * shows a toast from m_objDoc's activity and returns "". The body is encoded with the platform
	 * default charset. Passing a null cookie or null headers simply skips those headers.
	 */
	protected String executeHttpPostActionString( String strUrl, String strPostData, String strCookie, String strDataType, ArrayList<String[]> alHeaders )
	{
        try
        {
            URL url = new URL(strUrl);

            HttpURLConnection httpURLConnection;

            // An HTTPS URL gets its connection cast to HttpsURLConnection and the platform's
            // default SSL socket factory.
            if( StringLib.isHttpSecure(strUrl) )
            {
                httpURLConnection = (HttpsURLConnection)url.openConnection();
                ((HttpsURLConnection)httpURLConnection).setSSLSocketFactory( (SSLSocketFactory) SSLSocketFactory.getDefault() );
            }
            else
            {
				httpURLConnection = (HttpURLConnection) url.openConnection();
            }

			// http연결의 Set속성을 지정한다.
			DataService.setPropertyUrlConnection(httpURLConnection, 0);

            httpURLConnection.setRequestMethod( "POST" );
            httpURLConnection.setRequestProperty( "Content-Type", strDataType );

            if (null != strCookie && strCookie.length() > 0)
            {
                httpURLConnection.setRequestProperty("Cookie", strCookie);
            }

			setRequestHeaders( httpURLConnection, alHeaders );

            OutputStream os = httpURLConnection.getOutputStream();
            os.write( strPostData.getBytes() );

			// 응답코드를 얻는다.
            int nResponseCode = httpURLConnection.getResponseCode();
            // Only 200 and 201 return a body. A 404 and a 500 each get their own message, and all
            // other codes fall to default. Every case that breaks out of the switch ends at the
            // final return "".
            switch( nResponseCode )
            {
                case HttpURLConnection.HTTP_NOT_FOUND:
                	String strErr = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_1);
                	Toast.makeText( m_objDoc.getActivityCtx(), strErr, Toast.LENGTH_LONG).show();

                    httpURLConnection.disconnect();
                    break;

                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                	String strServerErr = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_2);
                	Toast.makeText( m_objDoc.getActivityCtx(), strServerErr, Toast.LENGTH_LONG).show();

                	httpURLConnection.disconnect();
                    break;

                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                    InputStream ins = httpURLConnection.getInputStream();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Copies the reply in 16 KB chunks, so the decoding charset can be chosen
                    // after all the bytes are in.
                    byte[] tmp = new byte[16 * 1024];
                    int k;
                    while( ( k = ins.read(tmp) ) != -1 )
                    {
                        bos.write(tmp, 0, k);
                    }
                    bos.flush();
                    String strCharSet = StandardCharsets.UTF_8.toString();
                    // The reply is decoded as EUC-KR when the Content-Type header contains
                    // "EUC-KR" in any case, and as UTF-8 otherwise. For example, "text/xml;
                    // charset=euc-kr" uppercases to a string containing EUC-KR. A missing header
                    // means UTF-8.
                    String strResult = bos.toString( httpURLConnection.getContentType() == null || !httpURLConnection.getContentType().toUpperCase().contains("EUC-KR")? strCharSet : "EUC-KR" );

                    ins.close();
                    httpURLConnection.disconnect();
                    return strResult;

                // For other statuses, including redirects the connection did not follow, the
                // message depends on whether the device reports network service.
                default:
					// 그 밖의 응답코드는 네트워크 상태에 따라 오류를 표시한다.
					if( !NetworkLib.isEnableNetworkService(m_objDoc.getActivityCtx()) )
					{
						String strNetworkErr = m_objDoc.getActivityCtx().getString(R.string.msg_developeractivity_4);
						Toast.makeText( m_objDoc.getActivityCtx(), strNetworkErr, Toast.LENGTH_LONG).show();
					}
					else
					{
						String strExitDefaultErr = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_3);
						Toast.makeText( m_objDoc.getActivityCtx(), strExitDefaultErr, Toast.LENGTH_LONG).show();
					}

					httpURLConnection.disconnect();
                    break;

            }
        }
        catch( java.net.SocketTimeoutException e )
        {
        	// SocketTimeoutException is a subclass of IOException, so this handler must come
        	// before the IOException one for the timeout message to show.
        	String strExitTimeErr = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_4);
        	Toast.makeText( m_objDoc.getActivityCtx(), strExitTimeErr, Toast.LENGTH_LONG).show();
        }
        catch( IOException e )
        {
            // Offline gets the network message. Otherwise the exception's own message is shown
            // when it is non-empty, and a generic message when the exception has none.
            if( !NetworkLib.isEnableNetworkService(m_objDoc.getActivityCtx()) )
            {
            	String strNetworkErr = m_objDoc.getActivityCtx().getString(R.string.msg_developeractivity_4);
            	Toast.makeText( m_objDoc.getActivityCtx(), strNetworkErr, Toast.LENGTH_LONG).show();
            }
            else
            {
            	if( e.getMessage() != null )
            	{
            		String strError = e.getMessage().toString();
            		if( !StringLib.isEmpty(strError) )
            			Toast.makeText( m_objDoc.getActivityCtx(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
            	}
            	else
            	{
            		String strExitConnectedErr = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_3);
            		Toast.makeText( m_objDoc.getActivityCtx(), strExitConnectedErr, Toast.LENGTH_LONG).show();
            	}
			}
        }

        return "";
	}

	/**
	 * Sends a text/xml POST with an optional cookie but no extra headers. It returns the reply
	 * stream as-is for status 200 or 201, and null after a toast otherwise.
	 */
	protected InputStream executeHttpPostAction( String strUrl, String strPostData, String strCookie )
	{
        try
        {
            URL url = new URL(strUrl);
            HttpURLConnection httpURLConnection;
            if( StringLib.isHttpSecure(strUrl) )
            {
				httpURLConnection = (HttpsURLConnection)url.openConnection();
				((HttpsURLConnection)httpURLConnection).setSSLSocketFactory( (SSLSocketFactory) SSLSocketFactory.getDefault() );
				httpURLConnection.setRequestMethod("POST");

				// http연결의 Set속성을 지정한다.
				DataService.setPropertyUrlConnection(httpURLConnection, 0);
            }
			else
			{
				httpURLConnection = (HttpURLConnection) url.openConnection();

				// http연결의 Set속성을 지정한다.
				DataService.setPropertyUrlConnection(httpURLConnection, 0);
				httpURLConnection.setRequestMethod("POST");
			}

            httpURLConnection.setRequestProperty("Content-Type", "text/xml");
            if (null != strCookie && strCookie.length() > 0)
            {
                httpURLConnection.setRequestProperty("Cookie", strCookie);
            }

            OutputStream os = httpURLConnection.getOutputStream();
            os.write(strPostData.getBytes());

			// 응답코드를 얻는다.
            int nResponseCode = httpURLConnection.getResponseCode();
            switch( nResponseCode )
            {
                case HttpURLConnection.HTTP_NOT_FOUND:
                    String strErr = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_1);
                    Toast.makeText( m_objDoc.getActivityCtx(), strErr, Toast.LENGTH_LONG).show();

                    httpURLConnection.disconnect();
                    break;

                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                    String strServerErr = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_2);
                    Toast.makeText( m_objDoc.getActivityCtx(), strServerErr, Toast.LENGTH_LONG).show();

                    httpURLConnection.disconnect();
                    break;

                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                    InputStream ins = httpURLConnection.getInputStream();
                    // The connection is not disconnected because the returned stream still reads
                    // from it. The caller must read and close the stream.
                    return ins;

                default:
					if( !NetworkLib.isEnableNetworkService(m_objDoc.getActivityCtx()) )
					{
						String strNetworkErr = m_objDoc.getActivityCtx().getString(R.string.msg_developeractivity_4);
						Toast.makeText( m_objDoc.getActivityCtx(), strNetworkErr, Toast.LENGTH_LONG).show();
					}
					else
					{
						String strExitDefaultErr = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_3);
						Toast.makeText( m_objDoc.getActivityCtx(), strExitDefaultErr, Toast.LENGTH_LONG).show();
					}

					httpURLConnection.disconnect();
                    break;

            }
        }
        catch( java.net.SocketTimeoutException e ) {
        	String strExitTimeErr = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_4);
        	Toast.makeText( m_objDoc.getActivityCtx(), strExitTimeErr, Toast.LENGTH_LONG).show();
        }
        catch (IOException e) {
            if( !NetworkLib.isEnableNetworkService(m_objDoc.getActivityCtx()) )
            {
            	String strNetworkErr = m_objDoc.getActivityCtx().getString(R.string.msg_developeractivity_4);
            	Toast.makeText( m_objDoc.getActivityCtx(), strNetworkErr, Toast.LENGTH_LONG).show();
            }
            else
            {
            	if( e.getMessage() != null )
            	{
            		String strError = e.getMessage().toString();
            		if( !StringLib.isEmpty(strError) )
            			Toast.makeText( m_objDoc.getActivityCtx(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
            	}
            	else
            	{
            		String strExitConnectedErr = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_3);
            		Toast.makeText( m_objDoc.getActivityCtx(), strExitConnectedErr, Toast.LENGTH_LONG).show();
            	}
			}
        }

        return null;
	}

	/**
	 * GETs the URL and returns the open reply stream on 200. A 404 or 500 shows a toast and
	 * returns null. Any other status is retried on a new connection through
	 * HttpLib.openConnectionCheckRedirects. The caller owns and must close any returned stream.
	 */
	protected InputStream executeHttpGetAction( String strUrl, String strCookie )
	{
    	try
		{
    		URL url = new URL( strUrl );
    		HttpURLConnection urlConnection;
    		if( StringLib.isHttpSecure(strUrl) )
    		{
				urlConnection = (HttpsURLConnection)url.openConnection();
				((HttpsURLConnection)urlConnection).setSSLSocketFactory( (SSLSocketFactory) SSLSocketFactory.getDefault() );
            }
			else
			{
				urlConnection = (HttpURLConnection) url.openConnection();
			}

			// http연결의 Set속성을 지정한다.
			DataService.setPropertyUrlConnection(urlConnection, 0);

			// http 요청을 Get방식으로 지정한다.
			urlConnection.setDoInput( true );
			// With output disabled, no body is sent and the request stays a plain GET.
			urlConnection.setDoOutput( false );

			urlConnection.setRequestMethod( "GET" );
			// A fixed desktop-browser User-Agent string. When a cookie is present, the next block
			// replaces it with a different one.
			urlConnection.setRequestProperty( "User-Agent",	"Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)" );

			if( !StringLib.isEmpty( strCookie ) )
			{
				urlConnection.setRequestProperty( "User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)" );
				urlConnection.setRequestProperty( "Cookie", strCookie );
			}

			// The logged URL includes the full query string with its parameters.
			LogWriterLib.writeQueryLog( "XmlService", strUrl );
			Log.d( "XmlService", strUrl);

			int respCode = urlConnection.getResponseCode();

			switch( respCode )
			{
				case HttpURLConnection.HTTP_OK:
				{
					InputStream ins = urlConnection.getInputStream();
					return ins;
				}
				case HttpURLConnection.HTTP_NOT_FOUND:
				{
					String strErr = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_1);
					Toast.makeText(m_objDoc.getActivityCtx(), strErr, Toast.LENGTH_LONG ).show();

					urlConnection.disconnect();
				} break;

				case HttpURLConnection.HTTP_INTERNAL_ERROR:
				{
					String strServerErr = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_2);  // 500
					Toast.makeText(m_objDoc.getActivityCtx(), strServerErr, Toast.LENGTH_LONG ).show();

					urlConnection.disconnect();
				} break;

				// Redirects that HttpURLConnection does not follow on its own, such as a switch
				// between http and https, arrive here as 3xx codes. The replacement connection
				// gets none of the settings above: no cookie, no User-Agent and no
				// setPropertyUrlConnection properties.
				default:
				{
					urlConnection.disconnect();

					// 새 연결을 열어 리다이렉트를 따라가며 스트림을 얻는다.
					HttpURLConnection redirectConnection = (HttpURLConnection) url.openConnection();
					// A null result is treated as failure and reported with the same
					// network-or-generic message as other statuses.
					InputStream ins = HttpLib.openConnectionCheckRedirects( redirectConnection );

					if( null == ins )
					{
						if( !NetworkLib.isEnableNetworkService(m_objDoc.getActivityCtx()) )
						{
							String strNetworkErr = m_objDoc.getActivityCtx().getString(R.string.msg_developeractivity_4);
							Toast.makeText( m_objDoc.getActivityCtx(), strNetworkErr, Toast.LENGTH_LONG).show();
						}
						else
						{
							String strExitDefaultErr = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_3);
							Toast.makeText( m_objDoc.getActivityCtx(), strExitDefaultErr, Toast.LENGTH_LONG).show();
						}

						redirectConnection.disconnect();
						return null;
					}

					return ins;

				}
			}
		}
    	catch( java.net.SocketTimeoutException e )
        {
    		String strExitTimeErr = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_4);
    		Toast.makeText( m_objDoc.getActivityCtx(), strExitTimeErr, Toast.LENGTH_LONG).show();
        }
		catch (IOException e)
		{
            if( !NetworkLib.isEnableNetworkService(m_objDoc.getActivityCtx()) )
            {
            	String strNetworkErr = m_objDoc.getActivityCtx().getString(R.string.msg_developeractivity_4);
            	Toast.makeText( m_objDoc.getActivityCtx(), strNetworkErr, Toast.LENGTH_LONG).show();
            }
            else
            {
            	if( e.getMessage() != null )
            	{
            		String strError = e.getMessage().toString();
            		if( !StringLib.isEmpty(strError) )
            			Toast.makeText( m_objDoc.getActivityCtx(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
            	}
            	else
            	{
            		String strExitConnectedErr = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_3);
            		Toast.makeText( m_objDoc.getActivityCtx(), strExitConnectedErr, Toast.LENGTH_LONG).show();
            	}
			}
		}
    	catch (IllegalStateException e) { e.printStackTrace(); }

		return null;
	}

	/**
	 * GETs the URL with optional cookie, content type and extra headers, and returns the decoded
	 * reply text. It returns null after a toast on 404 or 500, and "" when an exception is caught.
	 * Other statuses are retried on a fully configured new connection that follows redirects.
	 */
	protected String executeHttpGetActionString( String strUrl, String strCookie, String strDataType, ArrayList<String[]> alHeaders, String strCharSet )
	{
		try
		{
			URL url = new URL( strUrl );
			HttpURLConnection urlConnection;

			boolean bSecure = StringLib.isHttpSecure(strUrl);
			if( bSecure )
			{
				urlConnection = (HttpsURLConnection)url.openConnection();
				((HttpsURLConnection)urlConnection).setSSLSocketFactory( (SSLSocketFactory) SSLSocketFactory.getDefault() );
			}
			else
			{
				urlConnection = (HttpURLConnection) url.openConnection();
			}

			// http연결의 Set속성을 지정한다.
			DataService.setPropertyUrlConnection(urlConnection, 0);

			// http 요청을 Get방식으로 지정한다.
			urlConnection.setDoInput( true );
			urlConnection.setDoOutput( false );

			urlConnection.setRequestMethod( "GET" );
			urlConnection.setRequestProperty( "User-Agent",	"Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)" );

			if( !StringLib.isEmpty( strCookie ) )
			{
				urlConnection.setRequestProperty( "User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)" );
				urlConnection.setRequestProperty( "Cookie", strCookie );
			}

			// Sent as a header even though a GET carries no body.
			urlConnection.setRequestProperty( "Content-Type", strDataType );

			setRequestHeaders( urlConnection, alHeaders );

			LogWriterLib.writeQueryLog( "XmlService", strUrl );
			Log.d( "XmlService", strUrl);

			int respCode = urlConnection.getResponseCode();

			switch( respCode )
			{
				case HttpURLConnection.HTTP_OK:
				{
					InputStream ins = urlConnection.getInputStream();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] tmp = new byte[16 * 1024];
                    int k;
                    while( ( k = ins.read(tmp) ) != -1 )
                    {
                        bos.write(tmp, 0, k);
                    }
                    bos.flush();
					// Content-Type이 없으면 지정된 문자셋으로 디코딩한다.
					String strEncoding = urlConnection.getContentType() == null ? strCharSet
							: urlConnection.getContentType().toUpperCase().contains("EUC-KR") ? "EUC-KR" : StandardCharsets.UTF_8.toString();
                    String strResult = bos.toString( strEncoding );
                    ins.close();

					urlConnection.disconnect();
					return strResult;
				}
				case HttpURLConnection.HTTP_NOT_FOUND:
				{
					String strErr = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_1);
					Toast.makeText(m_objDoc.getActivityCtx(), strErr, Toast.LENGTH_LONG ).show();

					urlConnection.disconnect();
					return null;
				}
				case HttpURLConnection.HTTP_INTERNAL_ERROR:
				{
					String strServerErr = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_2);  // 500
					Toast.makeText(m_objDoc.getActivityCtx(), strServerErr, Toast.LENGTH_LONG ).show();

					urlConnection.disconnect();
					return null;
				}
				default:
				{
					// The first connection is closed before its replacement opens. The replacement
					// repeats the properties, User-Agent, cookie, content type and headers set on
					// the original request.
					urlConnection.disconnect();

					// 새 연결을 열어 리다이렉트를 따라가며 스트림을 얻는다.
					HttpURLConnection redirectConnection = (HttpURLConnection) url.openConnection();
					DataService.setPropertyUrlConnection(redirectConnection, 0);
					redirectConnection.setDoInput( true );
					redirectConnection.setDoOutput( false );
					redirectConnection.setRequestProperty( "User-Agent", StringLib.isEmpty( strCookie ) ? "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)" : "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)" );
					if( !StringLib.isEmpty( strCookie ) )
						redirectConnection.setRequestProperty( "Cookie", strCookie );
					redirectConnection.setRequestProperty( "Content-Type", strDataType );
					setRequestHeaders( redirectConnection, alHeaders );
					InputStream ins = HttpLib.openConnectionCheckRedirects( redirectConnection );

					if( null == ins )
					{
						if( !NetworkLib.isEnableNetworkService(m_objDoc.getActivityCtx()) )
						{
							String strNetworkErr = m_objDoc.getActivityCtx().getString(R.string.msg_developeractivity_4);
							Toast.makeText( m_objDoc.getActivityCtx(), strNetworkErr, Toast.LENGTH_LONG).show();
						}
						else
						{
							String strExitDefaultErr = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_3);
							Toast.makeText( m_objDoc.getActivityCtx(), strExitDefaultErr, Toast.LENGTH_LONG).show();
						}

						redirectConnection.disconnect();
						return null;
					}

					// https는 응답의 Content-Type으로, http는 지정된 문자셋으로 디코딩한다.
					String strEncoding = strCharSet;
					if( bSecure && redirectConnection.getContentType() != null )
					{
						strEncoding = redirectConnection.getContentType().toUpperCase().contains("EUC-KR") ? "EUC-KR" : StandardCharsets.UTF_8.toString();
					}

					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] tmp = new byte[16 * 1024];
					int k;
					while( ( k = ins.read(tmp) ) != -1 )
					{
						bos.write(tmp, 0, k);
					}
					bos.flush();
					String strResult = bos.toString( strEncoding );
					ins.close();

					// The raw bytes are still in bos, so they can be decoded again. If the first
					// decoding contains "euc-kr" anywhere, in any case, for example an XML
					// declaration with encoding="EUC-KR", the text is rebuilt as EUC-KR. ASCII
					// declarations read the same in either charset, which is why this check works
					// after a wrong guess.
					if( strResult.toLowerCase(Locale.ROOT).contains("euc-kr") ) {
						strResult = bos.toString("EUC-KR");
					}

					redirectConnection.disconnect();
					return strResult;
				}
			}
		}
		catch( java.net.SocketTimeoutException e )
		{
			String strExitTimeErr = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_4);
			Toast.makeText( m_objDoc.getActivityCtx(), strExitTimeErr, Toast.LENGTH_LONG).show();
		}
		catch (IOException e)
		{
			if( !NetworkLib.isEnableNetworkService(m_objDoc.getActivityCtx()) )
			{
				String strNetworkErr = m_objDoc.getActivityCtx().getString(R.string.msg_developeractivity_4);
				Toast.makeText( m_objDoc.getActivityCtx(), strNetworkErr, Toast.LENGTH_LONG).show();
			}
			else
			{
				if( e.getMessage() != null )
				{
					String strError = e.getMessage().toString();
					if( !StringLib.isEmpty(strError) )
						Toast.makeText( m_objDoc.getActivityCtx(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
				}
				else
				{
					String strExitConnectedErr = m_objDoc.getActivityCtx().getString(R.string.msg_xmlservice_3);
					Toast.makeText( m_objDoc.getActivityCtx(), strExitConnectedErr, Toast.LENGTH_LONG).show();
				}
			}
		}
		catch (IllegalStateException e) { e.printStackTrace(); }

		return "";
	}

	/**
	 * Binds the parsed document into the structure's variables. It then rebuilds the document's
	 * scrolling and list atoms from the new data, and finally runs the browse start command. The
	 * start command runs even when m_objDoc is null.
	 */
	protected void bindingXmlObject( StructDataObject clrStructData, Document xmlDoc )
	{
		long lnCurrentTime = System.currentTimeMillis();

		// 첫번째 자식노드에서의 구조체를 찾아 데이터 바인딩을 시작하다.
		NodeList rootChildNodeList = xmlDoc.getChildNodes();
		// A Document's child nodes are the root element plus any top-level comments or processing
		// instructions. The root element's bare name is therefore the first key matched.
		if( rootChildNodeList != null )
		{ bindingXmlObject( clrStructData, rootChildNodeList ); }

		// 전체적인 화면 refresh를 수행한다.
		if( m_objDoc != null )
		{
			// ExtensionScroll 객체의 데이터를 설정한다.
			if( m_objDoc.getExtensionScrollAtomList().size() > 0 )
			{
				for(ExtensionScrollAtom clrExtensionScrollAtom : m_objDoc.getExtensionScrollAtomList() )
				{
					// 스크롤 형식이 2, 3인 경우에만 모델뷰를 다시 계산한다.
					ExtensionScrollAttrib clrExtensionScrollSpec = (ExtensionScrollAttrib)clrExtensionScrollAtom.getAttrib();
					// Only scroll types 2 and 3 recompute their model view, using the adapter's
					// current item count.
					if( clrExtensionScrollSpec.getScrollType() == 2
							|| clrExtensionScrollSpec.getScrollType() == 3)
					{
						int nItemRow = clrExtensionScrollAtom.getControl().get_RecyclerAdapter().getItemCount();
						clrExtensionScrollAtom.getControl().calculateModelView( nItemRow );
					}
				}
			}

			// list 객체의 데이터를 설정한다.
			if( m_objDoc.getBrowseAtomList().size() > 0 )
			{
				for(Browse clrAtomList : m_objDoc.getBrowseAtomList())
				{
					// Lists with a sum manager have their old totals cleared and every current row
					// fed into the manager. The summary rows are then appended in a fixed green
					// foreground on the list's own background color.
					if(clrAtomList.getSumInfoManager()!=null){
						SumInfoManager sumInfoMgr = clrAtomList.getSumInfoManager();
						sumInfoMgr.clearSumInfo();

						BrowseofAtom browseOfAtom = clrAtomList.getBrowseofAtom();

						int itemForeColor = new Color(0,180,0 /* RGB */).getRGB();
						int itemBackColor = ((BrowseAttrib)clrAtomList.getAttrib()).getBackColor().getRGB();

						for(int j=0; j < browseOfAtom.getRowSize(); j++)
						{
							String[] row = browseOfAtom.getRowValue(j);
							sumInfoMgr.getSumData(new ArrayList<String>(Arrays.asList(row)));
						}

						ArrayList<ArrayList<String>> sumDataList = sumInfoMgr.getLastSumData();
						ArrayList<String> listItemData;

						// Adds each summary row returned by getLastSumData as a new list item
						// after the data rows.
						for(int i=0; i != sumDataList.size(); i++){
							listItemData = sumDataList.get(i);
							browseOfAtom.addListViewItem(listItemData, itemForeColor, itemBackColor);
						}
					}
				}
			}
		}

		// 현재 Context에 등록되어 있는 Atom 객체의 Browse 시작 명령을 수행한다.
		BrowseAtomStartExecute();
	}

	/**
	 * Binds at the top level, where each node's key is its bare name, for example "resp". Deeper
	 * levels use dotted paths such as "resp.list". Every node's subtree is walked whether or not a
	 * key matched. An array node's children are therefore visited by bindingXmlArrayObject with
	 * row indexes and again by the recursion below with row -1.
	 */
	protected void bindingXmlObject( StructDataObject clrStructData, NodeList bindingNodeList )
	{
		for( int nChild = 0, nChildCount = bindingNodeList.getLength(); nChild < nChildCount; nChild++ )
		{
			Node clrChildNode = bindingNodeList.item(nChild);
			String strNodeName = clrChildNode.getNodeName();
			IStructDataNode clrStructDataNode = getFindReceiveStructDataNode( strNodeName, clrStructData );
			if( clrStructDataNode != null )
			{
				// 3: 배열형식
				if( 3 == clrStructDataNode.getValueType() && clrChildNode.hasChildNodes() )
				{
					NodeList arrayNodeList = clrChildNode.getChildNodes();
					// The bare node name becomes the parent key, so the array's item keys take the
					// form "name.child".
					bindingXmlArrayObject( clrStructData, clrChildNode, arrayNodeList, strNodeName );
				}

				// 노드의 시작에 Node 객체와 연결된 Struct 객체의 변수에 대한 설정을 수행하다.
				String strVariable = clrStructDataNode.getVariable();
				if( !StringLib.isEmpty(strVariable) )
				{ setStructValue( strVariable, clrChildNode, -1 ); }

				// Attributes mapped to "#variables" are copied even when the node has no variable
				// of its own.
				setStructAttribute( clrStructDataNode, clrChildNode, -1 );
			}

			// 현재 항목의 자식트리가 있다고 판단되면, 자식 트리를 분석한다.
			if( clrChildNode.hasChildNodes() )
			{
				NodeList grandChildNodeList = clrChildNode.getChildNodes();
				bindingXmlObject( clrStructData, grandChildNodeList, strNodeName, -1 );
			}
		}
	}

	/**
	 * Each child whose key, the parent key plus "." plus the child name, is configured counts as
	 * one row, and its own children are bound at that row index. Unconfigured children, such as
	 * the whitespace "#text" nodes between elements, do not advance the row. For three configured
	 * <item> children, rows 0, 1 and 2 are bound.
	 */
	protected void bindingXmlArrayObject( StructDataObject clrStructData, Node clrXmlParentNode, NodeList clrXmlChildNodeList, String strParentKey )
	{
		String strNewParentKey = strParentKey + "." + clrXmlParentNode.getNodeName();
		boolean bContinueParent = false;
		// The key compared here is strParentKey plus the array node's own name. Only an exact
		// repeat of the previous call's key continues the row count.
		bContinueParent = m_strParentKey.equals( strNewParentKey );
		if( !bContinueParent )
			m_nRowIndex = 0;
		int nRowIndex = m_nRowIndex;

		for( int nChild = 0, nChildCount = clrXmlChildNodeList.getLength(); nChild < nChildCount; nChild++ )
		{
			Node clrChildNode = clrXmlChildNodeList.item(nChild);
			String strChildKey = strParentKey + "." +  clrChildNode.getNodeName();

			IStructDataNode clrChildNodeConfig = getFindReceiveStructDataNode( strChildKey , clrStructData );

			if( clrChildNodeConfig != null )
			{
				NodeList clrGrandChildNodeList = clrChildNode.getChildNodes();
				bindingXmlObject( clrStructData, clrGrandChildNodeList, strChildKey, nRowIndex );

				nRowIndex++;
			}
		}

		m_nRowIndex = nRowIndex;
		m_strParentKey = strNewParentKey;
	}

	/**
	 * Binds one rowset node. When the node has children, each configured child under strConfigKey
	 * is bound at nRetreiveRowIndex, and every child is then walked at that same row. An empty
	 * element instead binds itself under strConfigKey. It uses nNodeRowIndex when conditions exist
	 * and nRetreiveRowIndex when they do not, and skips binding entirely when nNodeRowIndex is -1.
	 */
	protected void bindingXmlArrayData( StructDataObject clrStructData, Node clrXmlNode, String strConfigKey, int nNodeRowIndex, int nRetreiveRowIndex )
	{
		NodeList clrChildNodeList = clrXmlNode.getChildNodes();
		if( clrChildNodeList != null && clrChildNodeList.getLength() > 0 )
		{
			for (int nChild = 0, nChildCount = clrChildNodeList.getLength(); nChild < nChildCount; nChild++)
			{
				Node clrChildNode = clrChildNodeList.item(nChild);
				String strChildKey = strConfigKey + "." + clrChildNode.getNodeName();

				IStructDataNode clrChildNodeConfig = getFindReceiveStructDataNode(strChildKey, clrStructData);
				if (clrChildNodeConfig != null)
				{
					// With a condition list, a child is bound only if every condition that finds a
					// non-empty attribute on it matches.
					if (isUseConditionList(clrChildNodeConfig))
					{
						if (matchConditionList(clrChildNodeConfig, clrChildNode, nRetreiveRowIndex))
						{
							// 노드의 시작에 Node 객체와 연결된 Struct 객체의 변수에 대한 설정을 수행하다.
							String strVariable = clrChildNodeConfig.getVariable();
							if (!StringLib.isEmpty(strVariable))
							{
								setStructValue(strVariable, clrChildNode, nRetreiveRowIndex);
							}

							setStructAttribute(clrChildNodeConfig, clrChildNode, nRetreiveRowIndex);
						}
					}
					else
					{
						// 노드의 시작에 Node 객체와 연결된 Struct 객체의 변수에 대한 설정을 수행하다.
						String strVariable = clrChildNodeConfig.getVariable();
						if (!StringLib.isEmpty(strVariable))
						{
							setStructValue(strVariable, clrChildNode, nRetreiveRowIndex);
						}

						setStructAttribute(clrChildNodeConfig, clrChildNode, nRetreiveRowIndex);
					}
				}

				NodeList grandChildNodeList = clrChildNode.getChildNodes();
				if (grandChildNodeList != null)
				{
					// Recurses into every child, configured or not, carrying the retrieval row.
					// Text nodes have no children, so their recursion does nothing.
					bindingXmlObject(clrStructData, grandChildNodeList, strChildKey, nRetreiveRowIndex);
				}
			}
		}
		else
		{
			// 행 Index가 지정되지 않은 경우는 처리하지 않는다.
			if( -1 == nNodeRowIndex )
				return;

			IStructDataNode clrChildNodeConfig = getFindReceiveStructDataNode( strConfigKey , clrStructData );
			if( clrChildNodeConfig != null )
			{
				if( isUseConditionList( clrChildNodeConfig ) )
				{
					if( matchConditionList( clrChildNodeConfig, clrXmlNode, nRetreiveRowIndex ) )
					{
						// 노드의 시작에 Node 객체와 연결된 Struct 객체의 변수에 대한 설정을 수행하다.
						String strVariable = clrChildNodeConfig.getVariable();
						if( !StringLib.isEmpty(strVariable) )
						{ setStructValue( strVariable, clrXmlNode, nNodeRowIndex ); }

						setStructAttribute( clrChildNodeConfig, clrXmlNode, nNodeRowIndex );
					}
				}
				else
				{
					// 노드의 시작에 Node 객체와 연결된 Struct 객체의 변수에 대한 설정을 수행하다.
					String strVariable = clrChildNodeConfig.getVariable();
					if( !StringLib.isEmpty(strVariable) )
					{ setStructValue( strVariable, clrXmlNode, nRetreiveRowIndex ); }

					setStructAttribute( clrChildNodeConfig, clrXmlNode, nRetreiveRowIndex );
				}
			}
		}
	}

	/**
	 * Walks a subtree with dotted keys and treats the configured value types differently. Type 3
	 * starts an array. Type 1 is a rowset that bindingXmlArrayData walks itself, so the default
	 * recursion is switched off. Any other type sets a scalar variable and its attributes at
	 * nRowIndex.
	 */
	protected void bindingXmlObject( StructDataObject clrStructData, NodeList bindingNodeList, String strKey, int nRowIndex )
	{
		for( int nChild = 0, nChildCount = bindingNodeList.getLength(); nChild < nChildCount; nChild++ )
		{
			Node clrChildNode = bindingNodeList.item(nChild);
			String strChildKey = strKey + "." + clrChildNode.getNodeName();
			boolean bChildTreeStatus = true;

			IStructDataNode clrStructDataNode = getFindReceiveStructDataNode( strChildKey , clrStructData );
			if( clrStructDataNode != null )
			{
				// 3: 배열형식
				if( 3 == clrStructDataNode.getValueType() )
				{
					if( clrChildNode.hasChildNodes() )
					{
						NodeList clrGrandChildNodeList = clrChildNode.getChildNodes();
						bindingXmlArrayObject( clrStructData, clrChildNode, clrGrandChildNodeList, strChildKey );
					}
				}
				// 1: 데이터 rowset 형식
				else if( 1 == clrStructDataNode.getValueType() )
				{
					bChildTreeStatus = false;

					// 같은 이름의 형제노드가 있으면, 같은 이름의 노드 중에서의 순번을 구한다.
					int nChildIndex;
					// Checked case by case, nChildIndex always ends up equal to the number of
					// earlier siblings with the same name. The previous sibling's next sibling is
					// this node itself, so the second test holds whenever two earlier siblings
					// exist. With fewer siblings, the zero branch is taken only when that count is
					// 0 anyway. For pretty-printed <row> elements separated by whitespace, the
					// third <row> gets index 2.
					Node clrPrePivotBroNode = clrChildNode.getPreviousSibling();
					if( clrPrePivotBroNode != null && ( clrPrePivotBroNode.getPreviousSibling() != null && clrChildNode.getNodeName().equals(clrPrePivotBroNode.getPreviousSibling().getNodeName())
							|| clrPrePivotBroNode.getPreviousSibling() != null && clrChildNode.getNodeName().equals(clrPrePivotBroNode.getNextSibling().getNodeName())
							|| clrChildNode.getNodeName().equals(clrPrePivotBroNode.getNodeName())) ) {
						nChildIndex = getXmlNodeChildIndex( bindingNodeList, clrChildNode );
					}
					else {
						nChildIndex = 0;
					}

					// Rows that pass the conditions are all bound at retrieval row 0. Without
					// conditions, the row is the node's position among same-named siblings.
					if( isUseConditionList(clrStructDataNode ) )
					{
						if( matchConditionRow( clrStructDataNode, clrChildNode, nChildIndex ) )
						{
							// 자식 트리의 구성요소가 데이터 rowset를 나타내는 것임. 데이터 바인딩 함수를 호출하다.
							bindingXmlArrayData( clrStructData, clrChildNode, strChildKey, nRowIndex, 0 );
						}
					}
					else
					{
						// 자식 트리의 구성요소가 데이터 rowset를 나타내는 것임. 데이터 바인딩 함수를 호출하다.
						bindingXmlArrayData( clrStructData, clrChildNode, strChildKey, nRowIndex, nChildIndex );
					}
				}
				else
				{
					String strVariable = clrStructDataNode.getVariable();
					if( !StringLib.isEmpty(strVariable) )
					{ setStructValue( strVariable, clrChildNode, nRowIndex ); }

					setStructAttribute( clrStructDataNode, clrChildNode, nRowIndex );
				}
			}

			String tempDBGName = clrChildNode.getNodeName();

			// 현재 항목의 자식트리가 있다고 판단되면, 자식 트리를 분석한다.
			if( clrChildNode.hasChildNodes() && bChildTreeStatus )
			{
				NodeList grandChildNodeList = clrChildNode.getChildNodes();
				bindingXmlObject( clrStructData, grandChildNodeList, strChildKey, nRowIndex );
			}
		}
	}

	/**
	 * Counts the earlier siblings that share the node's name and returns that count when the node
	 * is found. It returns -1 if the node is not in the list. For [a, #text, b, #text, a] and the
	 * last a, the result is 1.
	 */
	protected int getXmlNodeChildIndex( NodeList clrXmlChildNodeList, Node clrXmlNode )
	{
		int nIndex = 0;

		for( int nChild = 0, nChildCount = clrXmlChildNodeList.getLength(); nChild < nChildCount; nChild++ )
		{
			Node clrChildNode = clrXmlChildNodeList.item(nChild);
			if( clrChildNode == clrXmlNode )
				return nIndex;

			if( clrChildNode.getNodeName().equals( clrXmlNode.getNodeName() ) )
				nIndex ++;
		}

		return -1;
	}

	//-------------------------------------------------------------------------------
	// 									Node 값설정 처리.
	protected void setStructValue( String strVariableName, Node clrChildNode, int nRowIndex )
	{
		// 변수명 앞의 '#'을 제거한다.
		if( strVariableName.indexOf("#") == 0)
		{ strVariableName = strVariableName.substring(1); }

		// Only a first '#' is stripped, so "#name" becomes "name" and "##name" becomes "#name".
		String strValue = clrChildNode.getNodeValue();

		if( clrChildNode.hasChildNodes() )
		{
			if (1 < clrChildNode.getChildNodes().getLength())
			{
				// Uses the second child because, in indented XML, the first child is usually the
				// whitespace before a nested element. For <v>\n  <x>5</x></v> the value is "5".
				Node clrGrandChildNode = clrChildNode.getChildNodes().item(1);
				short nNodeType = clrGrandChildNode.getNodeType();

				if (Node.ENTITY_NODE == nNodeType || Node.ELEMENT_NODE == nNodeType)
				{
					strValue = clrGrandChildNode.getFirstChild().getNodeValue();
				}
				else {
					if (clrChildNode.getNodeName() != null && (clrChildNode.getNodeName().equals("Body")
							|| clrChildNode.getNodeName().equals("body")
							|| clrChildNode.getNodeName().equals("termsCtt")
							|| clrChildNode.getNodeName().equals("content")
							|| clrChildNode.getNodeName().equals("cntns_bdtxt_cont"))) {
						// These element names keep their mixed text, CDATA and entity content, up
						// to the first nested element, instead of only the first text node.
						strValue = getNodeBodyValue( clrChildNode );
					}else {
						strValue = clrChildNode.getFirstChild().getNodeValue();
						if (strValue == null)
							strValue = "";
						else {
							// For these two names, the values of children after the first are
							// appended. For example, text "A" followed by CDATA "B" gives "AB".
							// Children with a null value, such as elements, add nothing.
							if (1 < clrChildNode.getChildNodes().getLength() && (clrChildNode.getNodeName().equals("SenderAddress")
									|| clrChildNode.getNodeName().equals("fclt_dscrt"))) {
								StringBuilder builder = new StringBuilder();
								Node node;
								for (int i = 1; i < clrChildNode.getChildNodes().getLength(); i++) {
									node = clrChildNode.getChildNodes().item(i);
									if (node.getNodeValue() != null)
										builder.append(node.getNodeValue());
								}
								strValue += builder.toString();
								Log.i("XmlService_NodeValues", strValue);
							}
						}
					}
				}
			}
			else
			{
				Node clrGrandChildNode = clrChildNode.getFirstChild();
				short nNodeType = clrGrandChildNode.getNodeType();

				// A single element or comment child leaves the value null.
				if( Node.TEXT_NODE == nNodeType || Node.CDATA_SECTION_NODE == nNodeType )
					strValue = clrGrandChildNode.getNodeValue();
			}
		}

		CVariantX clrVal = new CVariantX(strValue);
		setValueOfVariable( strVariableName, clrVal, nRowIndex );
	}
	//-------------------------------------------------------------------------------


	//-------------------------------------------------------------------------------
	// 									속성설정 처리.
	protected void setStructAttribute( IStructDataNode objStructNode, Node clrChildNode, int nRowIndex )
	{
		ArrayList<MapEntry> arList = objStructNode.getAttribute();
		if( arList != null )
		{
			for( MapEntry config : arList )
			{
				String strKey = config.getKey();
				String strVariableName = config.getValue();

				if( !StringLib.isEmpty(strVariableName) && strVariableName.indexOf("#") == 0 )
				{
					strVariableName = strVariableName.substring(1);

					String attr = XmlLib.getAttribute(clrChildNode, strKey);
					CVariantX clrVal = new CVariantX(attr);

					setValueOfVariable( strVariableName, clrVal, nRowIndex );
				}
			}
		}
	}
	//-------------------------------------------------------------------------------


	//-------------------------------------------------------------------------------
	// 									노드필터 처리.
	protected boolean isUseConditionList( IStructDataNode clrStructDataConfig )
	{
		boolean bResult = false;

		ArrayList<MapEntry> alConditionList = clrStructDataConfig.getConditionList();
		// Only a non-null, non-empty list enables filtering.
		bResult = alConditionList != null && alConditionList.size() > 0;

		return bResult;
	}

	/**
	 * Requires every condition to agree with the node's attributes, and starts from true.
	 * Conditions with an empty value are skipped, as are attributes that are missing or empty. For
	 * example, {"type", "A"} rejects <x type="B"> but accepts <x>.
	 */
	protected boolean matchConditionList( IStructDataNode clrStructDataConfig, Node clrChildNode, int nRowIndex )
	{
		boolean bResult = true;

		ArrayList<MapEntry> alConditionList = clrStructDataConfig.getConditionList();
		if( alConditionList != null )
		{
			for( MapEntry config : alConditionList )
			{
				String strKey = config.getKey();
				String strConditionValue = config.getValue();

				if( !StringLib.isEmpty(strConditionValue) )
				{
					if( strConditionValue.indexOf("#") == 0 )
					{
						strConditionValue = strConditionValue.substring(1);
						// A "#name" condition value is resolved from the request parameters at the
						// given row, and the original "#name" text is passed along as well.
						strConditionValue = getRequestParameterValue( strConditionValue, config.getValue(), nRowIndex );
					}

					String strAttr = XmlLib.getAttribute( clrChildNode, strKey );
					if( !StringLib.isEmpty(strAttr) )
					{
						if( strConditionValue.compareTo( strAttr ) != 0 )
						{ bResult = false; break; }
					}
				}
			}
		}

		return bResult;
	}

	/**
	 * Accepts the node if any condition's value equals the text of the child element named by that
	 * condition's key, and starts from false. For example, {"code", "#cd"} resolving to "10"
	 * accepts <row><code>10</code></row>. An empty list returns false.
	 */
	protected boolean matchConditionRow( IStructDataNode clrStructDataConfig, Node clrChildNode, int nRowIndex )
	{
		boolean bResult = false;

		ArrayList<MapEntry> alConditionList = clrStructDataConfig.getConditionList();
		if( alConditionList != null )
		{
			for( MapEntry config : alConditionList )
			{
				String strKey = config.getKey();
				String strConditionValue = config.getValue();

				if( !StringLib.isEmpty(strConditionValue) )
				{
					if( strConditionValue.indexOf("#") == 0 )
					{
						strConditionValue = strConditionValue.substring(1);
						strConditionValue = getRequestParameterValue( strConditionValue, config.getValue(), nRowIndex );
					}

					Node clrConditionNode = XmlLib.selectSingleChildNode(clrChildNode, strKey);
					if( clrConditionNode != null )
					{
						if( strConditionValue.compareTo( XmlLib.getTextValue(clrConditionNode) ) == 0 )
						{ bResult = true; break;  }
					}
				}
			}
		}

		return bResult;
	}
	//-------------------------------------------------------------------------------

	@Override
	public String getSendParameterObject( StructDataObject clrStructData, String strCharSet )
	{
		// 2: x-www-form-urlencoded 형식
		if( clrStructData.getExtEnv(m_resR).getSendStructType() == 2 )
			return getSendParameterText( clrStructData, strCharSet );

		ArrayList<IStructDataNode> alStructData = clrStructData.getSendStructDataList();
		XmlSerializer clrXmlSerialize = Xml.newSerializer();
		StringWriter clrStringWriter = new StringWriter();
		try {
			clrXmlSerialize.setOutput(clrStringWriter);
			clrXmlSerialize.startDocument( strCharSet, true );
			for( IStructDataNode clrStructDataNode : alStructData )
			{ writeXmlSerialize( clrStructDataNode, clrXmlSerialize ); }

			// flush pushes buffered serializer output into the StringWriter before its buffer is
			// read.
			clrXmlSerialize.flush();

			return new String(clrStringWriter.getBuffer());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	//-------------------------------------------------------------------------------
	//	Xml 형식으로 송신을 실시한다.
	protected void writeXmlSerialize( IStructDataNode clrStructDataNode, XmlSerializer clrXmlSerializer )
			throws IOException
	{
		String strKey = clrStructDataNode.getKey();
		String strVariableName = clrStructDataNode.getVariable();

		// ItemElements 를 시작 tag로 구성한다.
		clrXmlSerializer.startTag( null, strKey );

		// ItemElements가 속성을 가지고 있는 경우, 그에 대한 Attribute 구성을 수행한다.
		ArrayList<MapEntry> alAttributeList = clrStructDataNode.getAttribute();
		for( MapEntry config : alAttributeList )
		{
			String strAttrName = config.getKey();
			String strAttrValue = config.getValue();

			clrXmlSerializer.attribute(null, strAttrName, strAttrValue);
		}

		if( strVariableName != null && strVariableName.length() > 0 )
		{
			// Variable이름에서 특수한 처리가 있다면, 그에 대한 처리를 수행한다.
			char cFirstChar = strVariableName.charAt(0);
			if( cFirstChar == '#' )
			{
				// Resolves the value without a row index, unlike the array version, which passes
				// one.
				strVariableName = getRequestParameterValue( strVariableName.substring(1), strVariableName );
			}
			else if(strVariableName.contains(m_resR.getString(R.string.msg_socketservice_1)))
			{
				// 전역 정보에서 값을 찾는다.
				strVariableName = strVariableName.substring(5);
				if( CScriptApp.containsGlobalInfo(strVariableName) )
					strVariableName = CScriptApp.lookupGlobalInfo(strVariableName);
				else
					strVariableName = "";
			}

			// 12: CDATA 형식
			if(clrStructDataNode.getDataType() == 12)
				clrXmlSerializer.cdsect( strVariableName );
			else
				clrXmlSerializer.text( strVariableName );
		}

		// 하부의 item 정보가 있다면 그에 대한 XmlSerialize를 수행한다.
		CObArray arrayList = clrStructDataNode.getValueList();
		if( arrayList != null )
		{
			int nSize = arrayList.size();
			for( int nIndex=0; nIndex<nSize; nIndex++ )
			{
				IStructDataNode clrStructChildDataNode = (IStructDataNode)arrayList.get(nIndex);
				// 3: 배열형식
				if( clrStructDataNode.getValueType() == 3 )
				{
					// For an array node, each child template is written once per row reported by
					// getRequestArrayCount. For example, an <item> child with count 3 gives three
					// <item> elements filled from rows 0, 1 and 2. A count of 0 writes none.
					int nRowCount = getRequestArrayCount(clrStructChildDataNode);
					for( int nRow=0; nRow<nRowCount; nRow++ )
					{ writeXmlArrayDocument( clrStructChildDataNode, clrXmlSerializer, nRow ); }
				}
				else
				{ writeXmlSerialize( clrStructChildDataNode, clrXmlSerializer ); }
			}
		}

		// ItemElements 를 종료하는 tag를 구성한다.
		clrXmlSerializer.endTag( null, strKey );
	}

	/**
	 * Writes one array row. "#name" variables and all nested children use the same row index, and
	 * nested nodes are not expanded into further arrays. Variables are resolved from request
	 * parameters only; the globals lookup used by writeXmlSerialize is not applied here.
	 */
	protected void writeXmlArrayDocument( IStructDataNode clrStructDataNode, XmlSerializer clrXmlSerializer, int nRowIndex ) throws IllegalArgumentException, IllegalStateException, IOException
	{
		String strKey = clrStructDataNode.getKey();
		String strVariableName = clrStructDataNode.getVariable();

		// ItemElements 를 시작 tag로 구성한다.
		clrXmlSerializer.startTag( null, strKey );

		// ItemElements가 속성을 가지고 있는 경우, 그에 대한 Attribute 구성을 수행한다.
		ArrayList<MapEntry> alAttributeList = clrStructDataNode.getAttribute();
		for( MapEntry config : alAttributeList )
		{
			String strAttrName = config.getKey();
			String strAttrValue = config.getValue();

			clrXmlSerializer.attribute(null, strAttrName, strAttrValue);
		}

		if( strVariableName != null && strVariableName.length() > 0 )
		{
			// Variable이름에서 특수한 처리가 있다면, 그에 대한 처리를 수행한다.
			char cFirstChar = strVariableName.charAt(0);
			if( cFirstChar == '#' )
			{
				strVariableName = getRequestParameterValue( strVariableName.substring(1), strVariableName, nRowIndex );
			}

			// 12: CDATA 형식
			if(clrStructDataNode.getDataType() == 12)
				clrXmlSerializer.cdsect( strVariableName );
			else
				clrXmlSerializer.text( strVariableName );
		}

		// 하부의 item 정보가 있다면 그에 대한 XmlSerialize를 수행한다.
		CObArray arrayList = clrStructDataNode.getValueList();
		if( arrayList != null )
		{
			int nSize = arrayList.size();
			for( int nIndex=0; nIndex<nSize; nIndex++ )
			{
				IStructDataNode clrStructChildDataNode = (IStructDataNode)arrayList.get(nIndex);
				// Each nested child is written once for the current row, whatever its own value
				// type.
				writeXmlArrayDocument( clrStructChildDataNode, clrXmlSerializer, nRowIndex );
			}
		}

		// ItemElements 를 종료하는 tag를 구성한다.
		clrXmlSerializer.endTag( null, strKey );
	}
	//-------------------------------------------------------------------------------

}
