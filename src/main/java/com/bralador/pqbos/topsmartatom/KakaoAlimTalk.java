/*
 * Sends a message by calling a configured HTTP endpoint with every field carried as a URL-encoded
 * query parameter, then reads a JSON reply holding a code and a message. The base URL comes from
 * the constructor, and SendAlimTalkMessage appends a fixed path and query to it.
 * executeHttpPostAction performs the request, and ParsingSendData turns the reply into the
 * returned message text, showing a toast when the code is not "0". A separate token path fills
 * m_strToken from a fixed token URL.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqcore.library.StringLib;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

public class KakaoAlimTalk {
    private String m_strTokenURL = "https://kakaoapi.aligo.in/akv10/token/create/30/s";
    private String m_strToken;
    private String m_strSendURL;

    private Context m_Context;

    public KakaoAlimTalk(Context context, String url)    {
        m_Context = context;
        m_strSendURL = url;
    }

    /**
     * Returns the reply's message text, or an empty string when the reply cannot be read.
     */
    public String SendAlimTalkOpenAPI(String cc, String bcc, String senderKey, String attach, String sender, String receiver, String subject, String content)
    {
        String strResult = SendAlimTalkMessage(cc, bcc, senderKey, attach, sender, receiver, subject, content);

        return strResult;
    }

    /**
     * Requests a token from the fixed URL with no parameters attached. Returns 1 when a token was
     * parsed, -1 when a code and message were parsed and shown, and 0 otherwise.
     */
    private int CreateAlimTalkToken(String apikey, String userid)
    {
        int nResult = 0;

        String strSendParam = String.format("apikey=%s&userid=%s", apikey, userid);

        // 인증처리
        String strSendResult = executeHttpPostAction(m_strTokenURL);

        // 전송결과 확인
        if( strSendResult.indexOf("token") > 0 )
        {
            if( ParsingTokenData(strSendResult) == true )
                nResult = 1;
        }
        else if( strSendResult.indexOf("message") > 0 )
        {
            if( ParingFailedData(strSendResult) == true )
                nResult = -1;
        }

        return nResult;
    }

    /**
     * Query parameters follow a fixed order. A null field is sent as the text null, because
     * encodeParam passes it through String.valueOf.
     */
    private String SendAlimTalkMessage(String cc, String bcc, String senderKey, String attach, String sender, String receiver, String subject, String content)
    {
        String strData = "";

        // Every field is URL encoded before it is appended to the URL.
        String strSendParam = String.format("/KakaoAlimTalk.do?cc=%s&bcc=%s&senderKey=%s&attach=%s&sender=%s&receiver=%s&subject=%s&content=%s", encodeParam(cc), encodeParam(bcc), encodeParam(senderKey), encodeParam(attach), encodeParam(sender), encodeParam(receiver), encodeParam(subject), encodeParam(content));

        String strSendResult = executeHttpPostAction(m_strSendURL + strSendParam);
        strData = ParsingSendData(strSendResult);

        return strData;
    }

    /**
     * Uses UTF-8 form encoding, so a space becomes + and & becomes %26: "a b&c" turns into
     * "a+b%26c". If the encoding name were rejected, the raw text would be returned.
     */
    private static String encodeParam(String value)
    {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            return String.valueOf(value);
        }
    }

    /**
     * A missing token key makes getString throw, so the method returns false and the previous
     * token stays.
     */
    private boolean ParsingTokenData(String token_data)
    {
        boolean bParsed = false;
        try {
            final JSONObject jobj = new JSONObject(token_data);
            m_strToken = jobj.getString("token");

            bParsed = true;
        }   catch (Exception ex)    {
            ex.printStackTrace();
        }

        return bParsed;
    }

    /**
     * Shows the code and message as a toast on the application's activity context; returns false
     * if either key is missing.
     */
    private boolean ParingFailedData(String error_data)
    {
        boolean bParsed = false;
        try {
            final JSONObject jobj = new JSONObject(error_data);
            final String strcode = jobj.getString("code");
            final String strmessage = jobj.getString("message");
            Toast.makeText(ContextApplication.getInstance().getActivityContext(), strcode + " : " + strmessage, Toast.LENGTH_SHORT).show();

            bParsed = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return bParsed;
    }

    /**
     * Returns the reply's message text; if the reply is not JSON or lacks code or message, the
     * result is empty.
     */
    private String ParsingSendData(String send_data) {
        StringBuilder sbMessage = new StringBuilder();
        try {
            final JSONObject jobj = new JSONObject(send_data);
            final String strcode = jobj.getString("code");
            final String strmessage = jobj.getString("message");
            sbMessage.append(strmessage);
            // Looper.prepare gives the current thread a message queue so the toast can be created
            // off the main thread. On a thread that already has one it throws, and the catch below
            // still returns the message appended just before.
            if( strcode.equals("0") == false)   {
                Looper.prepare();
                Toast.makeText(ContextApplication.getInstance().getActivityContext(), strcode + " : " + strmessage, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) { ex.printStackTrace(); }

        return sbMessage.toString();
    }

    /**
     * No body is written: the URL carries all the data, and requesting the input stream sends the
     * request. Returns the reply as a string, or null after logging when anything throws.
     */
    private String executeHttpPostAction(String SLogicUrl)
    {
        String jsonString = null;
        try {
            URL url = new URL(SLogicUrl);

            HttpURLConnection urlConn;
            boolean        isSecureMode = StringLib.isHttpSecure(SLogicUrl);
            if (true == isSecureMode) {
                // HTTPS connections are opened on the URL that DataService.createURLobj returns
                // for the configured SSL port, using the platform default socket factory.
                HttpsURLConnection httpsUrlConnection   = (HttpsURLConnection) DataService.createURLobj(url, DataService.s_nSSLPort).openConnection();
                httpsUrlConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());

                DataService.setPropertyUrlConnection(httpsUrlConnection, 5);
                urlConn =  httpsUrlConnection;
            } else {
                urlConn =  (HttpURLConnection) url.openConnection();
                DataService.setPropertyUrlConnection(urlConn, 5);
            }

            // body 설정
            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");

            // Reads in 16 KB chunks and decodes the bytes with the platform default charset.
            InputStream in = urlConn.getInputStream();
            ByteArrayOutputStream byout = new ByteArrayOutputStream();
            byte[] byData = new byte[16 * 1024];
            int nData;
            while( (nData=in.read(byData)) != -1 ) {
                byout.write(byData, 0, nData);
            }
            byout.flush();
            jsonString = byout.toString();

            in.close();
            urlConn.disconnect();
        } catch (Exception ex)    {
            LogWriterLib.writeQueryLog("JsonService", ex.getMessage());
        }

        return jsonString;
    }
}
