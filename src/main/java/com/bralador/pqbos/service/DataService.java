/*
 * Routes database requests either to a registered LocalDBService or to a remote server. Every
 * public execute method builds a DataServiceParameter tagged with an event name and hands it to
 * one of two places: the local service's execute method, or executePost. executePost builds the
 * query string and aligns the URL scheme with s_bSSL, then calls executeUrlConnection. That method
 * applies headers through setPropertyUrlConnection, writes the parameter as a serialized Java
 * object through sendRequest, and reads the reply with DataServiceResponseHandler. All
 * configuration and session state is held in static fields, so initDataService and the setters
 * must run before any request.
 */
package com.bralador.pqbos.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.lib.library.DBErrorMsgLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.library.DebugTime;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.db.dbmanager.BlobInfo;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.param.DataServiceParameter;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class DataService {

    public static String s_strPostUrl;
    /**
     * Sent as requestModelPath in the query string of every posted request.
     */
    public static String s_strModelPath;
    /**
     * Sent as AtomVar in the query string. On a cursor retry, it is also used to find the atom
     * whose content is cleared.
     */
    public static String s_strAtomVar = "";
    /**
     * Receives LOGIN_AGAIN events and failure script actions. The error handlers check it for
     * null. The LOGIN_AGAIN paths in executePost and executeUrlConnection call it directly, so it
     * must be set before those paths run.
     */
    public static LightJDoc m_objDocument;
    /**
     * Returned and logged by testSessionRequest. No shown code assigns it.
     */
    public static String s_strSessionID;
    /**
     * Sent as the JSESSIONID cookie on each connection. When it is empty, executePost does not
     * retry a request that got no response.
     */
    public static String s_strJSessionKey = "";
    protected static LocalDBService s_objLocalDBService;

    /**
     * Updated only when executePost gets a response on its first attempt, or when
     * testSessionRequest finishes without an I/O error.
     */
    public static long s_lLastTime;

    /**
     * When true, a null response from the first attempt is returned without the LOGIN_AGAIN retry.
     */
    public static boolean s_bSessionEnable;
    /**
     * Plain HTTP port passed to createURLobj. A value of 0 keeps the port already in the URL.
     */
    public static int s_nPostPort;
    /**
     * Port substituted when s_bSSL is set. A value of 0 keeps the current port.
     */
    public static int s_nSSLPort;

    /**
     * Set from isLogEnable. It controls only the detailed Log.e dump when the server reports an
     * exception.
     */
    private static boolean s_bEnableReport = false;
    /**
     * Selects both the https scheme rewrite and the HttpsURLConnection branch in
     * executeUrlConnection.
     */
    public static boolean s_bSSL = false;
    /**
     * First source for connect and read timeouts in setPropertyUrlConnection. The document's
     * environment and a 5000 ms default are the fallbacks.
     */
    public static EnvironmentInfo s_environmentInfo;
    private static long startTime;
    private static long endTime;

    /**
     * Only stores configuration and always returns true. An empty requestUrl is not rejected here;
     * executePost raises PQDataServiceException for it when the first request is made.
     */
    public static boolean initDataService(
        EnvironmentInfo initInfo, String requestUrl, int nPort, int nSSLPort, boolean isLogEnable) {
        //Config Information settings(Set the URL of the connection destination for server communication)
        s_strPostUrl = requestUrl;
        s_bEnableReport = isLogEnable;
        s_nPostPort = nPort;
        s_nSSLPort = nSSLPort;
        s_environmentInfo = initInfo;
        return true;
    }

    /**
     * Sets the LocalDBService (the class that manages the local DB).
     */
    public static void setLocalService(LocalDBService localService) {
        s_objLocalDBService = localService;
    }

    public static LocalDBService getLocalService() {
        return s_objLocalDBService;
    }

    public static void setModelInfo(String strModelPath) {
        s_strModelPath = strModelPath;
    }

    public static void setAtomInfo(String strAtomVar) {
        s_strAtomVar = strAtomVar;
    }

    public static void setLightJDoc(LightJDoc objDocument) {
        m_objDocument = objDocument;
    }

    public static LightJDoc getDocument() {
        return m_objDocument;
    }

    /**
     * Sends a request to the server post.
     */
    public static DataServiceParameter executePost(DataServiceParameter parameter)
        throws PQDataServiceException, PQSessionTimeOutException, PQRemoteException {
        startTime = System.currentTimeMillis();
        // Builds the request parameters. For example, model path "m/a", location "L", unique ID
        // "5" and atom "x" give "requestModelPath=m/a&location=L&ModelUID=5&AtomVar=x".
        // executeUrlConnection appends this string directly to the base URL.
        String urlStr = "requestModelPath=" + s_strModelPath;
        urlStr += "&location=" +  PhoneManager.s_strLogLocation;
        urlStr += "&ModelUID=" + parameter.getUniqueID() + "&AtomVar=" + s_strAtomVar;
        // Strips every space in the whole string, including spaces inside values. A model path "m
        // a" is sent as "ma".
        urlStr = urlStr.replace(" ", "");

        DataServiceParameter responseObj = null;


        try {
            // This exception is caught by the first catch clause below and rethrown unchanged, not
            // wrapped.
            if (StringLib.isEmpty(s_strPostUrl)) {
                throw PQDataServiceException.create(
                    DataService.class,
                    ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_1),
                    "");
            }
            // Mutates the shared URL field, so the scheme follows s_bSSL for this and all later
            // requests.
            if (s_bSSL) {
                s_strPostUrl = s_strPostUrl.replace("http://","https://");
            } else {
                s_strPostUrl = s_strPostUrl.replace("https://","http://");
            }

            // Refreshes user information before checking the flag. When the flag is set, the
            // module key sent to the server is replaced by UserInfo.getStrDepInfo().
            UserInfo.getValidInfo();
            if (UserInfo.getisUPLUS()) {    // 유 플러스 추가 소스
                parameter.setModuleKey(UserInfo.getStrDepInfo());
            }

            // A null result means executeUrlConnection swallowed an IllegalStateException or
            // another non-I/O exception, or the handler returned null. Network I/O failures throw
            // instead and skip this branch.
            responseObj = executeUrlConnection(s_strPostUrl, urlStr, s_strJSessionKey, parameter);
            if (responseObj == null) {
                // The retry runs only when session handling is off and a session key exists.
                // Otherwise the original parameter continues to the exception-flag check below.
                if (s_bSessionEnable || StringLib.isEmpty(s_strJSessionKey)) {
                    ;
                } else {
                    // The document is told to log in again before the single retry is sent.
                    m_objDocument.fireModelEvent(new ModelEvent(new Object(), ModelEventType.LOGIN_AGAIN));
                    //서버에서 JSessionKey를 사용하려 했으나 실패했을 경우
                    if (parameter.getEventName().equals("Cursor")) {
                        CursorInfo cursorObj = parameter.getCursorInfo();
                        cursorObj.setCursorRemain(false);
                        cursorObj.setCursorPosition(0);
                        cursorObj.setCursorAction(0);
                        cursorObj.setDBKind(0);
                        cursorObj.setModuleKey("");
                        parameter.setQuery(cursorObj.getQuery());
                        cursorObj.setQuery("");

                        // The atom is looked up now, but clearContent is posted to the main
                        // looper. This makes it run on the UI thread whatever thread issued the
                        // request.
                        final Atom currentAtom = m_objDocument.getAtomByVarName(s_strAtomVar);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                currentAtom.clearContent(true, true, false);
                            }
                        });
                    }
                    //재요청
                    responseObj = executeUrlConnection(s_strPostUrl, urlStr, s_strJSessionKey, parameter);
                    if (responseObj != null) {
                        parameter = responseObj;
                    }
                }
            } else {
                s_lLastTime = System.currentTimeMillis();
                parameter = responseObj;
            }
        } catch (PQDataServiceException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof PQSessionTimeOutException) {
                throw (PQSessionTimeOutException) e;
            }
            if (e instanceof PQRemoteException) {
                throw (PQRemoteException) e;
            }
            throw PQDataServiceException.create(DataService.class, e.toString(), e.getMessage());
        }

        // Handles a server-side failure reported inside the response object. The steps are: log
        // the module key and query, optionally dump details, toast the error, then throw
        // PQRemoteException.
        if (parameter.getIsOccurException()) {
            PQRemoteException exception =
                PQRemoteException.create(
                    DataService.class,
                    parameter.getExceptionMessage(),
                    ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_12));

            LogWriterLib.writeQueryLog("Server Exception", "ModuleKey : " + parameter.getModuleKey());
            LogWriterLib.writeQueryLog("Server Exception", "Query : " + parameter.getQuery());

            if (s_bEnableReport) {
                // When the single query is empty, the batch statements are joined, each followed
                // by CRLF. For example, ["A","B"] gives "A\r\nB\r\n". A null array leaves the text
                // empty.
                String query2 = "";
                query2 = parameter.getQuery();
                if (StringLib.isEmpty(query2)) {
                    String[] strQueryArray = parameter.getQueryArray();
                    if (strQueryArray != null) {
                        for (int i = 0; i < strQueryArray.length; i++) {
                            query2 += strQueryArray[i] + "\r\n";
                        }
                    }
                }

                Log.e(
                    "DataService",
                    ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_12) + " : "
                        + parameter.getExceptionMessage() + "\nStrQuery : " + query2);
            }
            DBErrorMsgLib.toastErrorMsg(exception.getReason(), exception.getMessage(), parameter.getQuery());
            throw exception;
        }

        return parameter;
    }

    /**
     * Perform a server request connection and return the request result.
     */
    private static DataServiceParameter executeUrlConnection(
        String strPostUrl, String strUrlPram, String strSessionKey, DataServiceParameter parameter)
        throws PQDataServiceException, PQSessionTimeOutException, PQRemoteException {
        DataServiceParameter responseObj = null;
        try {
            // The URL is first rebuilt on the plain post port. When SSL is on, it is rebuilt again
            // on the SSL port. createURLobj keeps the path and query, so only the port changes.
            URL url = new URL(strPostUrl + strUrlPram);
            url = createURLobj(url, s_nPostPort);
            // Marks the start of connection timing. The matching false call in the finally block
            // runs whether this method returns or throws.
            DebugTime.processURLConnectCheck(true, parameter);
            // When the session time has passed, LOGIN_AGAIN is fired but the request is still
            // sent.
            if (DebugTime.isSessionTimepassed()) {
                m_objDocument.fireModelEvent(new ModelEvent(new Object(), ModelEventType.LOGIN_AGAIN));
            }
            if (s_bSSL) {
                url = createURLobj(url, s_nSSLPort);
            }
            if (s_bSSL) {
                HttpsURLConnection huc = (HttpsURLConnection) url.openConnection();
                huc.setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
                // Content type 0 falls to the default branch and sets application/octet-stream,
                // which matches the serialized object written as the body.
                setPropertyUrlConnection(huc, 0);
                sendRequest(huc, parameter); // 서버에 요청 전송
                // Reading the input stream happens only after sendRequest has written and closed
                // the output, so the full body reaches the server first.
                InputStream inputstream = huc.getInputStream();
                DataServiceResponseHandler responseHandler = new DataServiceResponseHandler();
                responseObj = responseHandler.handleResponse(inputstream);

                inputstream.close();
                huc.disconnect();
            } else {
                HttpURLConnection huc = (HttpURLConnection) url.openConnection();

                setPropertyUrlConnection(huc, 0);
                sendRequest(huc, parameter); // 서버에 요청 전송

                InputStream inputstream = huc.getInputStream();
                DataServiceResponseHandler responseHandler = new DataServiceResponseHandler();
                responseObj = responseHandler.handleResponse(inputstream);
                inputstream.close();
                huc.disconnect();
            }

        } catch (ProtocolException e) {
            if (m_objDocument != null) {
                // The literal is overwritten at once with the localized resource string. Each
                // network failure branch passes the same executeScriptAction arguments and differs
                // only in this message.
                String[] arrPtr = { "서버접속실패" };
                arrPtr[0] = m_objDocument.getActivityCtx().getString(R.string.msg_dataservice_4);

                m_objDocument.executeScriptAction(-1, 97, arrPtr, true);
            }

            e.printStackTrace();
            throw PQDataServiceException.create(
                DataService.class,
                ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_5) + e.getMessage(),
                e.getMessage());

        } catch (UnknownHostException e) {
            if (m_objDocument != null) {
                String[] arrPtr = { "서버연결실패" };
                arrPtr[0] = m_objDocument.getActivityCtx().getString(R.string.msg_dataservice_6);

                m_objDocument.executeScriptAction(-1, 97, arrPtr, true);
            }

            e.printStackTrace();
            throw PQDataServiceException.create(
                DataService.class,
                ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_7) + ":"
                    + e.getMessage(),
                e.getMessage());

        } catch (SocketTimeoutException e) {
            if (m_objDocument != null) {
                String[] arrPtr = { "서버Timeout실패" };
                arrPtr[0] = m_objDocument.getActivityCtx().getString(R.string.msg_dataservice_8);

                m_objDocument.executeScriptAction(-1, 97, arrPtr, true);
            }

            e.printStackTrace();
            throw PQDataServiceException.create(
                DataService.class,
                ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_9),
                e.getMessage());
        } catch (final IOException e) {
            if (m_objDocument != null) {
                String[] arrPtr = { "서버I/O실패" };
                arrPtr[0] = m_objDocument.getActivityCtx().getString(R.string.msg_dataservice_10);

                m_objDocument.executeScriptAction(-1, 97, arrPtr, true);
            }

            e.printStackTrace();
            throw PQDataServiceException.create(
                DataService.class,
                ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_11) + ":"
                    + e.getMessage(),
                e.getMessage());

        } catch (IllegalStateException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DebugTime.processURLConnectCheck(false, parameter);
        }

        return responseObj;

    }

    public static URL createURLobj(URL url, int port) {
        URL objUrl = null;
        if (port != 0) {
            try {
                objUrl = new URL(url.getProtocol(),url.getHost(),port ,url.getFile());
            }catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            objUrl = url;
        }
        return objUrl;
    }

    /**
     * Applies the common headers and timeouts. The content-type code follows the inline mapping,
     * and any value outside 1 to 5, such as 0, selects octet-stream.
     */
    public static void setPropertyUrlConnection(URLConnection conn, int nContentType) {
        conn.setUseCaches(true);

        //Used as a client user agent string when sending a request through HTTP
        conn.setRequestProperty( "User-Agent",
            "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201"
                + " Firefox/2.0.0.6 (Ubuntu-feisty)");
        // 1 : text	2 : xml	3 : json 4 : form 5 : none 기타 : octet-stream
        switch (nContentType) {
            case 1:
                conn.setRequestProperty("Content-Type", "text/html");
                break;
            case 2:
                conn.setRequestProperty("Content-Type", "application/xml");

                break;
            case 3:
                conn.setRequestProperty("Content-Type", "application/json");

                break;
            case 4:
                conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
                break;
            case 5:
                break;
            default:
                conn.setRequestProperty("Content-Type", "application/octet-stream");

                break;
        }
        // Sets a general request property specified by a key-value pair
        conn.setRequestProperty("Cookie", "JSESSIONID=" + s_strJSessionKey);
        conn.setRequestProperty("mac", InstantService.s_strWifiMac);
        // Timeouts are chosen in order: the stored EnvironmentInfo, then the document's
        // environment info, then 5000 ms. The same value is used for both connect and read.
        if (s_environmentInfo != null) {
            conn.setConnectTimeout(s_environmentInfo.getTimeOut());
            conn.setReadTimeout(s_environmentInfo.getTimeOut());
        } else if (m_objDocument != null) {
            conn.setConnectTimeout(m_objDocument.getEnvironmentInfo().getTimeOut());
            conn.setReadTimeout(m_objDocument.getEnvironmentInfo().getTimeOut());
        } else {
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
        }

        conn.setDoInput(true);
        // Output must be enabled for getOutputStream to work. HttpURLConnection then sends the
        // request as a POST with the serialized body.
        conn.setDoOutput(true);


    }

    /**
     * Serializes the request object into the connection body. Write errors are printed but not
     * thrown, so the failure appears later when the reply is read.
     */
    private static void sendRequest(HttpURLConnection conn, Object request) {
        ObjectOutputStream oos = openOutputStream(conn);
        if (oos == null) { // not connected: reading the reply reports the failure
            return;
        }
        try {
            oos.writeObject(request);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeOutputStream(oos);
        }

    }

    /**
     * Wraps the connection output in a buffered ObjectOutputStream. Returns null if
     * getOutputStream throws, for example when the host cannot be reached.
     */
    private static ObjectOutputStream openOutputStream(HttpURLConnection conn) {
        ObjectOutputStream oos = null;
        try {
            OutputStream os = conn.getOutputStream();

            if (os != null) {
                BufferedOutputStream bos = new BufferedOutputStream(os);
                oos = new ObjectOutputStream(bos);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return oos;
    }

    /**
     * Closing flushes the buffered serialized bytes to the connection. This must happen before the
     * response is read, or the server may receive an incomplete object.
     */
    private static void closeOutputStream(ObjectOutputStream oos) {
        if (oos != null) {
            try {
                oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts a fixed Scalar query to check the session. The server reply is never read. The scheme
     * branch depends on StringLib.isHttpSecure of the URL, not on s_bSSL.
     */
    public static String testSessionRequest() {
        String resultSring = "";
        String mModelUID = "56";
        String mQuery = "SELECT S02 FROM TOP_COMM.dbo.TOP_DEP WHERE S01='10000'";
        String mDatabaseKey = "TOP_COMM";

        DataServiceParameter postObj = new DataServiceParameter("Scalar", mQuery, mModelUID, 0, mDatabaseKey);

        try {
            URL ourl = new URL(s_strPostUrl);
            if (StringLib.isHttpSecure(s_strPostUrl)) {
                HttpsURLConnection huc = (HttpsURLConnection) createURLobj(ourl, s_nSSLPort).openConnection();
                huc.setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
                setPropertyUrlConnection(huc, 0);

                ObjectOutputStream oos = new ObjectOutputStream(huc.getOutputStream());
                oos.writeObject(postObj);
                oos.close();
                huc.disconnect();
            } else {
                HttpURLConnection huc = (HttpURLConnection) createURLobj(ourl, s_nPostPort).openConnection();
                setPropertyUrlConnection(huc, 0);

                ObjectOutputStream oos = new ObjectOutputStream(huc.getOutputStream());
                oos.writeObject(postObj);
                oos.close();
                huc.disconnect();
            }
            // Reached only when all writes succeed. An IOException skips the timestamp update but
            // still returns s_strSessionID; an IllegalStateException returns the empty string.
            s_lLastTime = System.currentTimeMillis();
        } catch (IOException ie) {
        } catch (IllegalStateException se) {
            return resultSring;
        }
        resultSring = s_strSessionID;
        Log.v("testSessionRequest : ", s_strSessionID + " : " + s_lLastTime);
        return resultSring;
    }

    public static String executeOpenScalarX(String strQuery, String mModelUID,
        int mDBKind, String mDatabaseKey, boolean isLocalDBService)
        throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
        // The local service fills in the same parameter object, so the local branch reads results
        // from it. The remote branch reads the object returned by executePost.
        DataServiceParameter parameter = new DataServiceParameter("Scalar", strQuery, mModelUID, mDBKind , mDatabaseKey);
        DataServiceParameter resultObj = null;

        if (isLocalDBService) {
            s_objLocalDBService.execute(parameter);
            resultObj = parameter;
        } else {
            resultObj = executePost(parameter);
        }

        String resultScalarString = resultObj.getResultScalar();
        if (resultScalarString != null) {
            // Only trailing characters are trimmed, as done by StringLib.trimEnd. A null scalar is
            // returned as null.
            resultScalarString = StringLib.trimEnd(resultScalarString);
        }

        return resultScalarString;
    }

    public static Object executeOpenBlob(String strQuery, String mModelUID,
        int mDBKind, String mDatabaseKey, boolean isLocalDBService)
        throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
        // Returns the blob object as delivered, without conversion.
        DataServiceParameter parameter = new DataServiceParameter("OpenBlob", strQuery, mModelUID, mDBKind , mDatabaseKey);
        DataServiceParameter resultObj = null;

        if (isLocalDBService) {
            s_objLocalDBService.execute(parameter);
            resultObj = parameter;
        } else {
            resultObj = executePost(parameter);
        }

        Object resultBlob = resultObj.getResultBlob();
        return resultBlob;
    }

    public static void executeBlob(
        byte[] blobValue, String strTable, String strTargetColumn,
        String strKeyColumn, String mModelUID, int mDBKind,
        String mDatabaseKey, boolean isLocalDBService)
        throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
        // The query is empty; the blob bytes, target table and key column travel in BlobInfo
        // instead. Any result is discarded.
        DataServiceParameter parameter =
            new DataServiceParameter("executeBlob", "", mModelUID, mDBKind , mDatabaseKey);
        BlobInfo blobObj =
            new BlobInfo(blobValue, strTargetColumn, strTable, strKeyColumn);

        parameter.setBlobInfo(blobObj);

        if (isLocalDBService) {
            s_objLocalDBService.execute(parameter);
        } else {
            executePost(parameter);
        }
    }

    public static Object[] executeOpenRowX(String strQuery, String mModelUID,
        int mDBKind, String mDatabaseKey, boolean isLocalDBService)
        throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException  {
        DataServiceParameter parameter =
            new DataServiceParameter("DataRow", strQuery, mModelUID, mDBKind , mDatabaseKey);
        DataServiceParameter resultObj = null;

        if (isLocalDBService) {
            s_objLocalDBService.execute(parameter);
            resultObj = parameter;
        } else {
            resultObj = executePost(parameter);
        }
        Object[] resultArray = null;
        // A null result leaves the returned array null. The result is null only on the local path,
        // because executePost either returns a parameter or throws.
        if (resultObj != null) {
            resultArray = resultObj.getResultDataRow();
        }

        return resultArray;
    }

    public static JBinDataTable executeOpenX(String strQuery, String mModelUID,
        int mDBKind, String mDatabaseKey, boolean isLocalDBService)
            throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException  {
        DataServiceParameter parameter =
            new DataServiceParameter("DataTable", strQuery, mModelUID, mDBKind , mDatabaseKey);

        DataServiceParameter resultObj = null;

        if (isLocalDBService) {
            s_objLocalDBService.execute(parameter);
            resultObj = parameter;
        } else {
            resultObj = executePost(parameter);
        }
        JBinDataTable table = resultObj.getResultDataTable();
        if (table != null) {
            // Trims trailing characters in every cell of the row data before returning the table.
            StringLib.trimEndTwoDimArray(table.rowData);
        }

        return table;
    }

    public static void executeSQL(
        String strQuery, String mModelUID, int mDBKind,
        String mDatabaseKey, boolean isLocalDBService)
        throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
        // No result is read. Errors surface only as exceptions from the local service or
        // executePost.
        DataServiceParameter parameter =
            new DataServiceParameter("Transaction", strQuery, mModelUID, mDBKind , mDatabaseKey);

        if (isLocalDBService) {
            s_objLocalDBService.execute(parameter);
        } else {
            executePost(parameter);
        }
    }

    public static String executeKeySQL(
        String strQuery, String mModelUID, int mDBKind,
        String mDatabaseKey, String realValue, boolean isContinueTransaction,
        boolean isLocalDBService)
            throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
        DataServiceParameter parameter =
            new DataServiceParameter("TransactionKey", strQuery, mModelUID, mDBKind , mDatabaseKey);

        parameter.setRealValue(realValue);
        parameter.setContinueTransaction(isContinueTransaction);

        DataServiceParameter resultObj = null;

        if (isLocalDBService) {
            // Unlike the scalar path, this uses the object returned by the local service. The real
            // value goes out with the request and its trimmed counterpart comes back as the
            // result.
            resultObj = s_objLocalDBService.execute(parameter);
        } else {
            resultObj = executePost(parameter);
        }

        return StringLib.trimEnd(resultObj.getRealValue());
    }

    public static void executeTranSQL(
        String[] strQuery, String mModelUID, int mDBKind,
        String mDatabaseKey, boolean isLocalDBService)
        throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
        DataServiceParameter parameter =
            new DataServiceParameter("TransactionEx", strQuery, mModelUID, mDBKind , mDatabaseKey);
        // Every batch is sent with this fixed real-value marker.
        parameter.setRealValue("_CheckDuplicate_");

        if (isLocalDBService) {
            // On the local path, each statement is logged before the whole array runs as one
            // request.
            if (strQuery != null && strQuery.length > 0) {
                for (int i = 0; i < strQuery.length; i++) {
                    Log.i("executeTranSQL", strQuery[i]);
                }
            }

            s_objLocalDBService.execute(parameter);
        } else {
            executePost(parameter);
        }
    }

    public static void executeTransactionBegin(
        String strQuery, String mModelUID, int mDBKind,
        String mDatabaseKey, boolean isLocalDBService)
        throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
        DataServiceParameter parameter =
            new DataServiceParameter("TransactionBegin", strQuery, mModelUID, mDBKind , mDatabaseKey);

        DataServiceParameter resultObj = null;

        if (isLocalDBService) {
            s_objLocalDBService.execute(parameter);
            resultObj = parameter;
        } else {
            resultObj = executePost(parameter);
        }

        // On the remote path, executePost already throws when this flag is set. This check
        // therefore mainly covers local results that carry an exception.
        if (resultObj.getIsOccurException()) {
            throw PQRemoteException.create(
                DataService.class,
                resultObj.getExceptionMessage(),
                ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_12) + "  [Transaction Begin]");
        }
    }

    public static void executeTransactionCommit(String strQuery, String mModelUID,
        boolean isLocalDBService, int isTransactionTimer)
            throws PQRemoteException, PQDataServiceException, PQSessionTimeOutException, PQLocalDBException {
        // This constructor takes the transaction timer value instead of a DB kind and database
        // key.
        DataServiceParameter parameter =
            new DataServiceParameter("TransactionCommit", strQuery, mModelUID, isTransactionTimer);

        DataServiceParameter resultObj = null;

        if (isLocalDBService) {
            s_objLocalDBService.execute(parameter);
            resultObj = parameter;
        } else {
            resultObj = executePost(parameter);
        }

        // The same flag check as in begin, with the message tagged as a commit failure.
        if (resultObj.getIsOccurException()) {
            throw PQRemoteException.create(
                DataService.class,
                resultObj.getExceptionMessage(),
                ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_12) + " [Transaction Commit]");
        }
    }

    public static void executeTransactionRollback(
        String strQuery, String mModelUID, boolean isLocalDBService, int isTransactionTimer)
        throws PQRemoteException, PQDataServiceException, PQSessionTimeOutException, PQLocalDBException {
        // Unlike commit, an exception flag in a local result is not checked here.
        DataServiceParameter parameter =
            new DataServiceParameter("TransactionRollback", strQuery, mModelUID, isTransactionTimer);

        if (isLocalDBService) {
            s_objLocalDBService.execute(parameter);
        } else {
            executePost(parameter);
        }
    }

    public static void executeTransactionFinally(
        String strQuery, String mModelUID, int mDBKind,
        String mDatabaseKey, boolean isLocalDBService)
        throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
        DataServiceParameter parameter =
            new DataServiceParameter("TranactionFinally", strQuery, mModelUID, mDBKind , mDatabaseKey);

        if (isLocalDBService) {
            s_objLocalDBService.execute(parameter);
        } else {
            executePost(parameter);
        }
    }

    public static void executeSetCanTransaction(String mModelUID, boolean isCanTransaction)
        throws PQRemoteException, PQDataServiceException, PQSessionTimeOutException {

        // Always goes to the server; no local path exists for this operation.
        DataServiceParameter parameter = new DataServiceParameter("SetCanTransaction", "", mModelUID);
        parameter.setCanTransaction(isCanTransaction);

        executePost(parameter);
    }

    public static boolean executeGetCanTransaction(String mModelUID, boolean isLocalDBService)
        throws PQRemoteException, PQDataServiceException, PQSessionTimeOutException {
        DataServiceParameter parameter = new DataServiceParameter("GetCanTransaction", "", mModelUID);
        DataServiceParameter resultObj = null;

        // No query runs locally. The answer is simply whether a local service has been registered.
        if (isLocalDBService) {
            if (s_objLocalDBService != null) {
                return true;
            } else {
                return false;
            }
        } else {
            resultObj = executePost(parameter);
            return resultObj.getCanTransaction();
        }
    }

    public static JBinDataTable executeProcedure(
        String mQuery, String[][] arguments, int DBKind,
        String mDatabaseKey, String mModelUID)
            throws PQRemoteException, PQDataServiceException, PQSessionTimeOutException  {
        // Always remote. The two-dimensional argument array travels as procedure parameters, and
        // the result table has trailing characters trimmed.
        DataServiceParameter parameter =
            new DataServiceParameter("Procedure", mQuery, mModelUID, DBKind, mDatabaseKey);
        parameter.setProcedureParams(arguments);

        DataServiceParameter resultObj = executePost(parameter);
        JBinDataTable table =  resultObj.getResultDataTable();
        if (table != null) {
            StringLib.trimEndTwoDimArray(table.rowData);
        }

        return table;
    }

    public static JCursorDBTable executeCusor(String mQuery, CursorHandler cursorHandler, String strModelPath,
        int action, int pageSize, int mDBKind, String mDatabaseKey, String mModelUID, boolean isLocalDBService)
        throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException  {

        DataServiceParameter parameter =
            new DataServiceParameter("Cursor", mQuery, mModelUID, mDBKind , mDatabaseKey);
        // Cursor state is kept per model path in the handler. Action 0 also sets the page size and
        // DB index, which later actions reuse from the stored state.
        CursorInfo cursorObj = cursorHandler.getCursorInfo(strModelPath);
        cursorObj.setCursorAction(action);
        if (action == 0) {
            cursorObj.setPageSize(pageSize);
            cursorObj.setDBIndex(mDBKind);
        }
        parameter.setCursor(cursorObj);
        DataServiceParameter resultObj = null;
        if (isLocalDBService) {
            resultObj = s_objLocalDBService.execute(parameter);
        } else {
            resultObj = executePost(parameter);
        }

        JCursorDBTable cursorTable = resultObj.getResultCursorTable();
        // The returned cursor state is stored back under the same model path, so the next call
        // with a non-zero action continues from where this one stopped.
        cursorHandler.setCursorInfo(strModelPath, resultObj.getCursorInfo());

        if (cursorTable != null) {
            if (cursorTable.TABLE != null) {
                StringLib.trimEndTwoDimArray(cursorTable.TABLE.rowData);
            }
        }

        return cursorTable;
    }
}
