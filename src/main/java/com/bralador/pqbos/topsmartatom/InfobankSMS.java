/*
 * Sends text or file-bearing messages through a token-secured HTTPS JSON API. The two entry
 * methods first call SendAuthorization, which posts the client credentials as headers and, on
 * success, stores the returned access token and schema in fields. UploadFile and SendSMSMessage
 * send those two values together in an Authorization header, so they rely on an earlier successful
 * authorization on the same instance. A file key returned by SendUploadMMSFile can be passed to
 * SendSMSOpenAPI to attach the file. JSON bodies are posted through executeHttpPostAction, while
 * file uploads go through FileService.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.FileService;
import com.bralador.pqcore.library.StringLib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfobankSMS {
    /**
     * The endpoints are public static fields, so changing one affects every instance.
     */
    public static String s_strAuthURL     = "https://auth.supersms.co:7000/auth/v3/token";    // 토큰 생성 요청
    public static String s_strUploadURL   = "https://file.supersms.co:7010/sms/v3/file";      // 파일 업로드
    public static String s_strSendURL     = "https://sms.supersms.co:7020/sms/v3/multiple-destinations";      // SMS 메세지 전송
    /**
     * The token and schema are set only by ParsingAuthData and stay null until an authorization
     * succeeds; each later upload or send on this instance reuses them.
     */
    private String m_strAccessToken;
    private String m_strSchema;
    private Context m_Context;
    private LightJDoc objDoc;
    private String m_strFileKey;

    public InfobankSMS(Context context, LightJDoc doc)    {
        m_Context = context;
        objDoc = doc;
    }

    /**
     * Returns the per-recipient result summary, or an empty string when authorization did not
     * return 1.
     */
    public String SendSMSOpenAPI(String apikey, String userid, String sender, String receiver, String content, String fileKey) {
        String strResult = "";
        // 토큰 생성
        int nResult = SendAuthorization(apikey, userid);
        if( nResult == 1 ) {
            // SMS 전송
            strResult = SendSMSMessage(sender, receiver, content, fileKey);
        }

        return strResult;
    }

    /**
     * Authorization is attempted before the file's existence is checked, and the result is an
     * empty string unless both succeed.
     */
    public String SendUploadMMSFile(String apikey, String userid, String FilePath) {
        String strResult = "";
        int nResult = SendAuthorization(apikey, userid);
        if( nResult == 1 && true == (new File(FilePath)).exists()) {
            // 파일 업로드
            strResult = UploadFile(FilePath);
        }

        return strResult;
    }

    /**
     * Returns 1 when a token was parsed and stored, -1 when an error body was parsed and logged,
     * and 0 for no response, a body with neither key, or a body that failed to parse. The two
     * arguments go out as the client id and password headers, with an empty JSON object as the
     * body.
     */
    public int SendAuthorization(String apikey, String userid)
    {
        int nResult = 0;

        ArrayList headerArray = new ArrayList();
        headerArray.add(new String[]{"X-IB-Client-Id", apikey});      // API Key 설정
        headerArray.add(new String[]{"X-IB-Client-Passwd", userid});  // Client Passwd 설정

        // Access Token 생성을 위한 body 설정
        String strSendParam = "{}";

        // 인증처리
        String strSendResult = executeHttpPostAction(s_strAuthURL, strSendParam, "", "application/json", headerArray);
        // A null result comes only from an exception inside executeHttpPostAction, which has
        // already shown a toast.
        if( strSendResult == null )
            return nResult;

        // 전송결과 확인
        if( strSendResult.indexOf("accessToken") > 0 )
        {
            if( ParsingAuthData(strSendResult) == true )
                nResult = 1;
        }
        else if( strSendResult.indexOf("errorCode") > 0 )
        {
            if( ParingFailedData(strSendResult) == true )
                nResult = -1;
        }

        return nResult;
    }

    /**
     * Posts the file under its own name using the stored token and returns the file key from the
     * response. An empty response, an error body (which is only logged) or any exception gives an
     * empty string.
     */
    public String UploadFile(String FilePath)
    {
        String fileKey = "";

        ArrayList headerArray = new ArrayList();
        headerArray.add(new String[]{"Authorization", m_strSchema + " " + m_strAccessToken});
        headerArray.add(new String[]{"Accept", "application/json"});

        FileService service = new FileService(objDoc);
        File fl = new File(FilePath);

        try {
            String strSendResult = service.executeHttpPostFileAction(s_strUploadURL, "", fl.getName(), fl, headerArray);
            if( false == StringLib.isEmpty(strSendResult))    {
                if( 0 < strSendResult.indexOf("errorCode"))   {
                    ParingFailedData(strSendResult);
                }
                else {
                    fileKey = ParsingUploadData(strSendResult);
                }
            }
        }
        catch (Exception ex)    {
            Log.e("InfoBankSMS", "Error On Uploading file");
            ex.printStackTrace();
        }

        return fileKey;
    }
    /**
     * Posts the built JSON body with the stored token and returns ParsingSendData's summary of the
     * destination results.
     */
    public String SendSMSMessage(String sender, String receiver, String content, String fileKey)
    {
        String strData = "";

        // SMS Body 생성
        String strBody = GetMessageBody(sender, receiver, content, fileKey);

        ArrayList headerArray = new ArrayList();
        headerArray.add(new String[]{"Authorization", m_strSchema + " " + m_strAccessToken});
        headerArray.add(new String[]{"Accept", "application/json"});

        String strSendResult = executeHttpPostAction(s_strSendURL, strBody, "", "application/json", headerArray);
        strData = ParsingSendData(strSendResult);

        return strData;
    }

    /**
     * Builds one JSON object with sender, text, file key, a destinations array and a time-to-live
     * of 86400 seconds. The receiver string is split on commas, and each part becomes one
     * destination.
     */
    private String GetMessageBody(String sender, String receiver, String content, String fileKey)
    {
        JSONObject jbody = new JSONObject();
        try {
            // JSON 데이터 추가
            jbody.put("from", sender);
            jbody.put("text", content);
            jbody.put("fileKey", fileKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray jsonArray = new JSONArray();

        // An empty receiver still splits into one empty entry, giving a destination with an empty
        // number.
        String[] arrRecv = receiver.split(",");
        String strRecv = "";
        for(int i = 0; i < arrRecv.length; ++i) {
            strRecv = arrRecv[i];
            // Only entries starting with 010 are rewritten: dashes are removed and the leading 0
            // is replaced by +82, so 010-12-34 becomes +82101234. Other entries, including ones
            // that begin with a space after a comma, are sent unchanged.
            if( strRecv.indexOf("010") == 0) {
                strRecv = "+82" + strRecv.replace("-", "").substring(1);
            }

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("to", strRecv);
                jsonArray.put(jsonObject);
                // The same array object is stored again on each pass, so the final body holds all
                // destinations; ttl is likewise rewritten with the same value.
                jbody.put("destinations", jsonArray);
                // 유지 시간 초단위
                jbody.put("ttl", 86400);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jbody.toString();
    }

    /**
     * A missing key throws before bResult is set, so the method returns false. accessToken is
     * stored before schema is read, so a body lacking only schema still replaces the token.
     */
    private boolean ParsingAuthData(String auth_data) {

        boolean bResult = false;
        try {
            final JSONObject jobj = new JSONObject(auth_data);
            m_strAccessToken = jobj.get("accessToken").toString(); // 토큰을 재사용할 수 있도록 필드에 저장
            m_strSchema = jobj.get("schema").toString();

            bResult = true;
        }   catch (Exception ex) {
            Log.e("InfoBankSMS", "Failed to create ParsingAuthData Data");
        }

        return bResult;
    }

    /**
     * Logs errorCode and errorText at info level; returns false if either key is missing or the
     * body is not JSON.
     */
    private boolean ParingFailedData(String error_data)
    {
        boolean bResult = false;
        try {
            final JSONObject jobj = new JSONObject(error_data);
            StringBuilder sbMessage = new StringBuilder();
            sbMessage.append("errorCode : " + jobj.get("errorCode").toString());
            sbMessage.append("\nreason : " + jobj.get("errorText").toString());
            Log.i("InfoBankSMS", sbMessage.toString());

            bResult = true;
        }   catch (Exception ex)    {
            Log.e("InfoBankSMS", "Failed to create PaingFailed Data");
        }

        return bResult;
    }

    /**
     * Concatenates one {to}:{errorText} pair per destination, with no separator between pairs. Any
     * parse error, including a destination without errorText, ends the loop and the text built so
     * far is returned.
     */
    private String ParsingSendData(String send_data) {
        StringBuilder sbMessage = new StringBuilder();
        try {
            final JSONObject jobj = new JSONObject(send_data);
            final JSONArray destinations = jobj.getJSONArray("destinations");
            if( destinations != null) {
                int len = destinations.length();
                for (int i = 0; i < len; i++) {

                    JSONObject mjobj = destinations.getJSONObject(i);
                    String to = mjobj.getString("to");
                    String status = mjobj.getString("status");
                    String errorText = mjobj.getString("errorText"); // status 가 failed 인 경우
                    sbMessage.append(String.format("{%s}:{%s}", to, errorText));
                }
            }
        } catch (Exception ex) { }
        return sbMessage.toString();
    }

    /**
     * Returns the fileKey value, or an empty string if the body is not JSON or lacks the key.
     */
    private String ParsingUploadData(String upload_data)
    {
        String fileKey = "";
        try {
            final JSONObject jobj = new JSONObject(upload_data);
            fileKey = jobj.get("fileKey").toString();
        }   catch (Exception e) {
            e.printStackTrace();
        }

        return fileKey;
    }

    /**
     * Posts to the URL and returns the whole response body as a string. If anything throws, it
     * shows a localized error toast, logs the message and returns null. HTTPS connections use the
     * platform default socket factory, and only header entries with exactly two elements are
     * applied.
     */
    private String executeHttpPostAction(String SLogicUrl, String procParams, String cookie, String contentType, ArrayList<String[]> arrHeaderParams)
    {
        String jsonString = null;
        try {
            URL url = new URL(SLogicUrl);

            HttpURLConnection urlConn;
            boolean        isSecureMode = StringLib.isHttpSecure(SLogicUrl);
            if (true == isSecureMode) {
                HttpsURLConnection httpsUrlConnection   = (HttpsURLConnection) url.openConnection();
                httpsUrlConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());

                DataService.setPropertyUrlConnection(httpsUrlConnection, 5);
                urlConn =  httpsUrlConnection;
            } else {
                urlConn =  (HttpURLConnection) url.openConnection();
                DataService.setPropertyUrlConnection(urlConn, 5);
            }

            OutputStream out;
            // Request properties must be set before getOutputStream, because requesting the body
            // stream opens the connection.
            if( !StringLib.isEmpty(procParams) )    {
                // body 설정
                urlConn.setRequestProperty("Content-Type", contentType);
                if( null != cookie && 0 < cookie.length() )    {
                    urlConn.setRequestProperty("Cookie", cookie);
                }

                // 헤더 설정
                if( arrHeaderParams != null )   {
                    for (int i = 0; i < arrHeaderParams.size(); ++i) {
                        String[] strArr = arrHeaderParams.get(i);
                        if (strArr.length == 2)
                            urlConn.setRequestProperty(strArr[0], strArr[1]);
                    }
                }

                // The body is encoded as UTF-8, and the stream is closed before the response is
                // read.
                out = urlConn.getOutputStream();
                out.write(procParams.getBytes(StandardCharsets.UTF_8));
                out.close();
            }   else {
                if( null != cookie && 0 < cookie.length() )    {
                    urlConn.setRequestProperty("Cookie", cookie);
                }
                // 헤더 설정
                if( arrHeaderParams != null )   {
                    for (int i = 0; i < arrHeaderParams.size(); ++i) {
                        String[] strArr = arrHeaderParams.get(i);
                        if (strArr.length == 2)
                            urlConn.setRequestProperty(strArr[0], strArr[1]);
                    }
                }
            }

            // Reads the response in 16 KB chunks until end of stream, then decodes the bytes with
            // the platform default charset.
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
            String strErrorMessage = m_Context.getText(R.string.msg_cfuncserver_6).toString();
            Toast.makeText(m_Context, strErrorMessage, Toast.LENGTH_SHORT).show();
            LogWriterLib.writeQueryLog("JsonService", ex.getMessage());
        }

        return jsonString;
    }

}
