/*
 * Sends a StructDataObject's request over HTTP or HTTPS and stores the plain-text reply in script
 * variables. executeService picks the route from the request type. Types 0 and above are POSTed to
 * a relay URL with Base64-encoded parameters, while -1 and -2 (OpenAPI requests are mapped to
 * these) go straight to the target as a GET or as a POST with a body. Any stream that comes back
 * is read and URL-decoded by handleStream, passed through trimReceiveCookie, then bound by
 * bindingTextObject to the receive nodes whose variable starts with '#'. The inherited
 * ms_strCookie string is state shared across requests: it is emptied before login URLs, filled
 * from Set-Cookie headers on direct requests while it is empty, and sent as the Cookie header of
 * direct requests.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import android.util.Log;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.IStructDataNode;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.codec.binary.Base64;

/**
 * Relies on inherited state: m_resR selects the request environment, m_objDoc supplies the
 * activity context for error toasts, and ms_strCookie carries the session cookie text between
 * calls.
 */
public class TextService extends StructDataService {

    public TextService(LightJDoc pobjDoc) {
        super(pobjDoc);
    }

    /**
     * Returns the decoded reply text, or null when no stream was obtained; binding into variables
     * happens as a side effect before the return. All request pieces (URL, query parameters, body,
     * cookie, content type) are gathered up front, before the branch is chosen.
     */
    @Override
    public Object executeService(StructDataObject pobjStructData) {
        String lstrText = null;
        // Only types 1 and 0 are remapped below; any negative type other than -1 and -2 reaches
        // the direct branch but matches neither call, so the response stays null and the method
        // returns null.
        int lntypeMethod = pobjStructData.getExtEnv(m_resR).getRequestType();

        // OpenAPI requests are sent directly with the action methods (-1 get, -2 post)
        if (pobjStructData.getExtEnv(m_resR).getOpenAPI() != null) {
            // The flag is compared as an exact string, so only "true" triggers the remap; for
            // example type 1 becomes -1 (GET) and type 0 becomes -2 (POST).
            if (pobjStructData.getExtEnv(m_resR).getOpenAPI().equals("true")) {
                if (lntypeMethod == 1)
                    lntypeMethod = -1;
                else if (lntypeMethod == 0)
                    lntypeMethod = -2;
            }
        }

        String strUrl = getRequestURL(pobjStructData);
        String lstrParam = getRequestParameters(pobjStructData);
        InputStream lobjResponse = null;
        String lstrEncode = pobjStructData.getExtEnv(m_resR).getEncoding();
        String lstrSend = getSendParameterObject(pobjStructData, lstrEncode);
        String lstrCookieRequest = getRequestCookie(pobjStructData);
        String lstrContentType = pobjStructData.getExtEnv(m_resR).getContentType();

        // Request types above -1 go through the relay URL from getMbizRequestURL. Only -1
        // and -2 take the direct branch below, so a converted OpenAPI GET (-1) and an OpenAPI
        // POST (-2) are sent directly.
        if (-1 < lntypeMethod) {
            // The relay URL and its fixed parameter string come from the data object itself, and
            // they replace the strUrl computed from getRequestURL.
            String lstrMBizUrl = pobjStructData.getMbizRequestURL();
            String lstrMBizParam = pobjStructData.getMbizRequestParam();

            try {
                // The query parameters are Base64-encoded from their default-charset bytes, e.g.
                // "a=1" becomes "YT0x"; "utf-8" is always a supported charset, so lstrParam is
                // always replaced.
                byte[] source = lstrParam.getBytes();
                source = Base64.encodeBase64(source);
                lstrParam = new String(source, "utf-8");

            }
            catch(UnsupportedEncodingException ex){
            }//End try

            // The request cookie travels in the body after a fixed separator string rather than in
            // a Cookie header, since executeHttpPost is called with a null cookie.
            String lstrSendObj = lstrSend;
            if (!StringLib.isEmpty(lstrCookieRequest))
                lstrSendObj += "-----w-o-n-d-e-r-f-u-l-s-o-f-t-----" + lstrCookieRequest;

            // lstrMBizParam is joined to the encoded parameters with no separator of its own, and
            // the fixed _ct pair is appended last.
            strUrl = lstrMBizUrl + "?" + lstrMBizParam + lstrParam + "&_ct=application/x-www-form-urlencoded";

            lobjResponse = executeHttpPost(strUrl, lstrSendObj, null);
        }
        else {
            // Direct requests default to form encoding when the environment gives no content type;
            // the relay branch never uses this value.
            if (StringLib.isEmpty(lstrContentType))
                lstrContentType = "application/x-www-form-urlencoded";

            ArrayList<String[]> larrstrHeaderSet = getRequestHeaders(pobjStructData);
            String lstrUrl = strUrl;
            if (lstrParam.length() > 0)
                lstrUrl = strUrl + "?" + lstrParam;

            // indexOf must be above 0, so "login" at the very start of the URL doesn't count. A
            // match clears the shared cookie so that the login reply can refill it through the
            // Set-Cookie handling in the request methods.
            if (0 < strUrl.indexOf("login"))
                ms_strCookie = "";
            else if (0 < strUrl.indexOf("j_spring_security_check"))
                ms_strCookie = "";

            // The cookie is read after the clearing above, so a login request is sent with no
            // cookie.
            String lstrCookie = ms_strCookie;
            if (lntypeMethod == -1) {
                lobjResponse = executeHttpGetAction(lstrUrl, lstrCookie);
            } else if (lntypeMethod == -2) {

                // The body is rebuilt with the same encoding just before the direct POST.
                lstrSend = getSendParameterObject(pobjStructData, lstrEncode);
                lobjResponse = executeHttpPostAction(lstrUrl, lstrSend, lstrCookie,
                        lstrContentType, larrstrHeaderSet);
            }
        }

        if (lobjResponse != null) {
            // Order matters: the stream is decoded first, then trimReceiveCookie works on the
            // decoded text, and only that trimmed text is bound and returned.
            lstrText = handleStream(pobjStructData, lobjResponse);
            lstrText = trimReceiveCookie(pobjStructData, lstrText);

            bindingResponseService(pobjStructData, lstrText);

            return lstrText;
        }
        return null;
    }

    /**
     * Binds the whole reply text through bindingTextObject and hands the same string back
     * unchanged.
     */
    @Override
    public Object bindingResponseService(
            StructDataObject pobjStructData, String pvarResult) {
        bindingTextObject(pobjStructData, pvarResult);

        return pvarResult;
    }

    /**
     * Reads the reply with the platform default charset and joins lines with no separator, so line
     * breaks are dropped. The joined text is then URL-decoded with the environment's encoding,
     * turning "a%20b+c" into "a b c".
     */
    private String handleStream(StructDataObject pobjStructData, InputStream obj) {
        BufferedReader rd = new BufferedReader(new InputStreamReader(obj));
        String line = "";
        String result = "";
        try {
            while ((line = rd.readLine()) != null) {
                result += line;
            }
            rd.close();

            result = URLDecoder.decode(result, pobjStructData.getExtEnv(m_resR).getEncoding());

        } catch (IOException e) {
            // An unsupported encoding name also lands here, because UnsupportedEncodingException
            // is an IOException; the text read so far is returned undecoded.
            Log.e("=====TextService=====", "IOException error : Result = null ");
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            if (StringLib.isEmpty(result)) {
                Log.e("=====TextService=====", "IllegalArgumentException error : 죄송합니다, 요청하신 웹 페이지를 엑세스 할 수 없습니다 ");
            } else {
                Log.e("=====TextService=====", "IllegalArgumentException error : " + result);
                LogWriterLib.writeQueryLog("TextService Result", result);
            }
            e.printStackTrace();
        }
        return result;
    }

    /**
     * POSTs the relay request and returns the body stream, or null after any exception. A
     * Content-Type of text/html and the UTF-8 body are sent only when the parameter text is
     * non-empty; in both cases a Cookie header is added when a cookie is given.
     */
    private InputStream executeHttpPost(String pstrUrl, String pstrParameter, String cookie) {
        InputStream response = null;

        HttpsURLConnection conns;
        HttpURLConnection conn;
        try {
            URL url = new URL(pstrUrl);
            if (StringLib.isHttpSecure(pstrUrl)) {
                conns = (HttpsURLConnection) url.openConnection();

                conns.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());

                DataService.setPropertyUrlConnection(conns, 0);

                conns.setRequestMethod("POST");

                if (!StringLib.isEmpty(pstrParameter)) {
                    conns.setRequestProperty("Content-Type", "text/html");

                    if (cookie != null && cookie.length() > 0) {
                        conns.setRequestProperty("Cookie", cookie);
                    }

                    OutputStream os = conns.getOutputStream();
                    os.write(pstrParameter.getBytes(StandardCharsets.UTF_8));
                    os.close();
                } else {
                    if (cookie != null && cookie.length() > 0) {
                        conns.setRequestProperty("Cookie", cookie);
                    }
                }

                // getInputStream sends the request; for an HTTP error status it throws, which ends
                // in the catch block and a null result.
                response = conns.getInputStream();

            } else {
                conn = (HttpURLConnection) url.openConnection();

                DataService.setPropertyUrlConnection(conn, 0);

                conn.setRequestMethod("POST");

                if (!StringLib.isEmpty(pstrParameter)) {

                    conn.setRequestProperty("Content-Type", "text/html");
                    if (cookie != null && cookie.length() > 0) {
                        conn.setRequestProperty("Cookie", cookie);
                    }

                    OutputStream os = conn.getOutputStream();
                    os.write(pstrParameter.getBytes(StandardCharsets.UTF_8));
                    os.close();
                } else {
                    if (cookie != null && cookie.length() > 0) {
                        conn.setRequestProperty("Cookie", cookie);
                    }
                }

                response = conn.getInputStream();
            }
        } catch (Exception e) {
            // Any failure, including a bad URL or an error status, shows a short toast from the
            // string resource and writes the error message, URL and body to the query log.
            String strError = m_objDoc.getActivityCtx().getText(
                    R.string.msg_cfuncserver_6).toString();
            Toast.makeText(m_objDoc.getActivityCtx(),
                    strError,
                    Toast.LENGTH_SHORT).show();

            LogWriterLib.writeQueryLog("TextService", e.getMessage());
            LogWriterLib.writeQueryLog("TextService URI", pstrUrl);
            LogWriterLib.writeQueryLog("TextService Post", pstrParameter);
            response = null;
        }
        return response;
    }

    /**
     * The method is named Post, but it sets the method to GET and then writes a body. With output
     * enabled, opening the output stream changes the method to POST, so the body is what makes
     * this request a POST.
     */
    private InputStream executeHttpPostAction(String pstrUrl,
                                              String pstrParameter, String cookie, String pstrContentType,
                                              ArrayList<String[]> parrstrHeaderSet) {
        // Returns the reply stream only for HTTP 200; any other status, or an IOException, yields
        // null. Other runtime exceptions are not caught and reach executeService.
        HttpsURLConnection conns;
        HttpURLConnection conn;
        try {

            URL url = new URL(pstrUrl);

            // A fresh CookieManager is created on each call; its store is read only in the
            // j_spring_security_check case below.
            CookieManager cm = new CookieManager();

            if (StringLib.isHttpSecure(pstrUrl)) {
                conns = (HttpsURLConnection) url.openConnection();

                conns.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());

                DataService.setPropertyUrlConnection(conns, 0);

                conns.setDoInput(true);
                conns.setDoOutput(true);
                conns.setRequestMethod("GET");

                // Fixed Accept and User-Agent headers are set before the caller's content type,
                // cookie and extra headers.
                conns.setRequestProperty("Accept", "text/html, application/xhtml+xml");
                conns.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
                conns.setRequestProperty("Content-Type", pstrContentType);

                if (cookie != null && cookie.length() > 0) {
                    conns.setRequestProperty("Cookie", cookie);
                }
                // Only two-element entries are applied, as name and value. Extra headers set after
                // the defaults replace them, so a Content-Type entry here overrides the passed type.
                if (parrstrHeaderSet != null) {
                    for (String[] larrstrKeyVal : parrstrHeaderSet) {
                        if (larrstrKeyVal.length == 2) {
                            conns.setRequestProperty(larrstrKeyVal[0], larrstrKeyVal[1]);
                        }
                    }
                }

                OutputStream os = conns.getOutputStream();
                os.write(pstrParameter.getBytes(StandardCharsets.UTF_8));
                os.close();

                // getResponseCode is where the request and body are actually exchanged. A non-200
                // reply returns null, and for j_spring_security_check URLs each cookie in cm's
                // store is first appended to ms_strCookie as "name=value;".
                if (conns.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    if (0 < pstrUrl.indexOf("j_spring_security_check")) {
                        conns.getContent();

                        CookieStore cs = cm.getCookieStore();
                        List<HttpCookie> lobjCookOne = cs.getCookies();
                        for (HttpCookie lobjCook : lobjCookOne) {
                            String lstrCookie = lobjCook.getName() + "=" + lobjCook.getValue();
                            ms_strCookie += lstrCookie + ";";
                        }

                    }
                    return null;
                }

                // Set-Cookie values are captured only while the shared cookie is empty, so a
                // cookie kept from an earlier reply is not overwritten. Each raw header value is
                // appended with a trailing ';', e.g. "A=1; Path=/" and "B=2" give "A=1;
                // Path=/;B=2;".
                if (StringLib.isEmpty(ms_strCookie)) {
                    Map rwMapHeader = conns.getHeaderFields();
                    List<String> lobjCookies = (List<String>) rwMapHeader.get("Set-Cookie");

                    if (lobjCookies != null) {
                        for (int i = 0; i < lobjCookies.size(); i++) {
                            String lstrCookie = lobjCookies.get(i);
                            ms_strCookie += lstrCookie + ";";
                        }	// for loop
                    } // if
                } // if
                return conns.getInputStream();
            } else {
                // Plain HTTP repeats the HTTPS steps, status check and cookie capture without
                // setting a socket factory.
                conn = (HttpURLConnection) url.openConnection();

                DataService.setPropertyUrlConnection(conn, 0);

                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestMethod("GET");

                conn.setRequestProperty("Accept", "text/html, application/xhtml+xml");
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
                conn.setRequestProperty("Content-Type", pstrContentType);
                if (cookie != null && cookie.length() > 0) {
                    conn.setRequestProperty("Cookie", cookie);
                }
                if (parrstrHeaderSet != null) {
                    for (String[] larrstrKeyVal : parrstrHeaderSet) {
                        if (larrstrKeyVal.length == 2) {
                            conn.setRequestProperty(larrstrKeyVal[0], larrstrKeyVal[1]);
                        }
                    }
                }

                OutputStream os = conn.getOutputStream();
                os.write(pstrParameter.getBytes(StandardCharsets.UTF_8));
                os.close();

                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    if (0 < pstrUrl.indexOf("j_spring_security_check")) {
                        conn.getContent();

                        CookieStore cs = cm.getCookieStore();
                        List<HttpCookie> lobjCookOne = cs.getCookies();
                        for (HttpCookie lobjCook : lobjCookOne) {
                            String lstrCookie = lobjCook.getName() + "=" + lobjCook.getValue();
                            ms_strCookie += lstrCookie + ";";
                        }

                    }

                    return null;
                }
                if (StringLib.isEmpty(ms_strCookie)) {
                    Map rwMapHeader = conn.getHeaderFields();
                    List<String> lobjCookies = (List<String>) rwMapHeader.get("Set-Cookie");

                    if (lobjCookies != null) {
                        for (int i = 0; i < lobjCookies.size(); i++) {
                            String lstrCookie = lobjCookies.get(i);
                            ms_strCookie += lstrCookie + ";";
                        }	// for loop
                    }	// if
                }	// if
                return conn.getInputStream();
            }
        } catch (IOException e) {

            e.printStackTrace();

        }
        return null;
    }

    /**
     * Sends a GET with no body and returns the reply stream, or null on an IOException or
     * IllegalStateException.
     */
    private InputStream executeHttpGetAction(String pstrUrl, String cookie) {
        InputStream response = null;

        HttpsURLConnection conns;
        HttpURLConnection conn;
        try {
            URL url = new URL(pstrUrl);
            if (StringLib.isHttpSecure(pstrUrl)) {
                conns = (HttpsURLConnection) url.openConnection();

                conns.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());

                DataService.setPropertyUrlConnection(conns, 0);

                conns.setDoInput(true);
                conns.setDoOutput(false);
                conns.setRequestMethod("GET");

                // A default User-Agent is set first and then replaced with a different one when a
                // cookie is sent, so the agent depends on whether a session cookie exists.
                conns.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");

                if (!StringLib.isEmpty(cookie)) {
                    conns.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
                    conns.setRequestProperty("Cookie", cookie);
                }

                // The full URL, including its query parameters, is written to both the query log
                // and the debug log.
                LogWriterLib.writeQueryLog("WebService", pstrUrl);
                Log.d("WebService", pstrUrl);

                // getHeaderFields sends the request, so every header must be set before it.
                // Set-Cookie values are appended only while ms_strCookie is empty, in the same
                // "value;" format as the POST path.
                if (StringLib.isEmpty(ms_strCookie)) {
                    Map rwMapHeader = conns.getHeaderFields();
                    List<String> lobjCookies = (List<String>) rwMapHeader.get("Set-Cookie");

                    if (lobjCookies != null) {
                        for (int i = 0; i < lobjCookies.size(); i++) {
                            String lstrCookie = lobjCookies.get(i);
                            ms_strCookie += lstrCookie + ";";
                        }	// for loop
                    }	// if
                }	// if
                // An error status makes getInputStream throw, and the catch turns that into null.
                return conns.getInputStream();

            } else {
                // Plain HTTP follows the same steps without setting a socket factory.
                conn = (HttpURLConnection) url.openConnection();

                DataService.setPropertyUrlConnection(conn, 0);

                conn.setDoInput(true);
                conn.setDoOutput(false);
                conn.setRequestMethod("GET");

                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");

                if (!StringLib.isEmpty(cookie)) {
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
                    conn.setRequestProperty("Cookie", cookie);
                }

                LogWriterLib.writeQueryLog("WebService", pstrUrl);
                Log.d("WebService", pstrUrl);

                if (StringLib.isEmpty(ms_strCookie)) {
                    Map rwMapHeader = conn.getHeaderFields();
                    List<String> lobjCookies = (List<String>) rwMapHeader.get("Set-Cookie");

                    if (lobjCookies != null) {
                        for (int i = 0; i < lobjCookies.size(); i++) {
                            String lstrCookie = lobjCookies.get(i);
                            ms_strCookie += lstrCookie + ";";
                        }	// for loop
                    }	// if
                }	// if
                return conn.getInputStream();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return response;

    }

    /**
     * The body text comes from the inherited getSendParameterText with the caller's encoding, with
     * nothing added around it.
     */
    @Override
    public String getSendParameterObject(StructDataObject pobjStructData,
                                         String strEncode) {
        String strText = getSendParameterText(pobjStructData, strEncode);
        return strText;
    }

    /**
     * Stores the entire reply text, not a parsed field, in every receive node whose variable
     * starts with '#'. For a node with variable "#result", the '#' is stripped and variable result
     * is set to a CVariantX of the text through setValueOfVariable with 0 as its last argument.
     * Nodes with null, empty or unprefixed variables are skipped, and the node key is not
     * consulted.
     */
    protected void bindingTextObject(StructDataObject pobjStructData, String pstrJson) {
        for (IStructDataNode lobjNode : pobjStructData.getRecvStructDataList()) {
            String lstrKey = lobjNode.getKey();
            String lstrVar = lobjNode.getVariable();

            if (lstrVar != null && lstrVar.length() > 0) {
                if( lstrVar.charAt(0) == '#') {

                    lstrVar = lstrVar.substring(1);

                    CVariantX lvarValue = new CVariantX(pstrJson);
                    setValueOfVariable(lstrVar, lvarValue, 0);
                }
            }
        }
    }
}
