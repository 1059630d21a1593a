/*
 * Holds process-wide script state in static fields: one global script server, a table of global
 * info strings, the logged-in user's credentials and levels, and a map of shared script servers
 * keyed by name. setLoginUserInfo records login values and clears the load flag. loadGlobalScript
 * then builds, loads and initialises the global server and sends it handler messages IM30 and
 * IM31, the latter carrying those values. OpenScriptServer and OpenServiceScriptServer either
 * reuse the cached server for a key or build, register and initialise a new one. They then make
 * the calling document its parent form and store the server in that document's service symbol.
 */
package com.bralador.pqbos.script;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.library.DebugTime;
import com.bralador.pqbos.script.exe.CFormExe;
import com.bralador.pqbos.script.server.CFuncServer;
import com.bralador.pqbos.script.server.CScriptServer;
import com.bralador.pqbos.script.server.CServiceServer;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqbos.service.BaseService;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.exception.reason.PQExceptionReason;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.DataInputStream;
import java.io.File;
import java.util.HashMap;

public class CScriptApp
{
    /**
     * Guards loadGlobalScript so the global script is built at most once; closeGlobalScript and
     * setLoginUserInfo reset it, so the next loadGlobalScript builds a fresh server.
     */
    private static boolean s_bLoadGlobalScript;
    private static CScriptServer s_objGlobalScriptServer;
    /**
     * Keys added through addGlobalInfo are upper-cased and trimmed; keys merged by initGlobalInfo
     * are stored exactly as given.
     */
    private static HashMap<String, String> s_hmGlobalInfo = new HashMap<String, String>();
    /**
     * Login values recorded by setLoginUserInfo; user id, password and DB kind become arguments 3
     * to 5 of the IM31 call in callConnectServer.
     */
    private static String s_strUserId = "";
    private static String s_strUserPassword = "";
    private static int s_nDBKind = 0;
    private static String s_strDocLevel = "";
    private static String s_strSanctionLevel = "";
    /**
     * Shared script servers keyed by the caller's key; the key "_@Service_" is the fallback entry
     * in serviceServerSetting and also stops BaseService when OpenScriptServer rebuilds it.
     */
    private static HashMap<String ,CScriptServer> s_hmCommonScript = new HashMap<String, CScriptServer>();

    public static void addGlobalInfo(String strInfoName, String strInfoValue)
    {
        // Normalising here matches lookupGlobalInfo and containsGlobalInfo, so " doc_level" and
        // "DOC_LEVEL" reach the same entry.
        String strFinalName = strInfoName.toUpperCase().trim();
        s_hmGlobalInfo.put(strFinalName, strInfoValue);
    }

    public static void closeGlobalScript()
    {
        // Dropping the server and clearing the flag lets the next loadGlobalScript build a new
        // one.
        s_objGlobalScriptServer  = null;
        s_bLoadGlobalScript = false;
    }

    public static boolean containsGlobalInfo(String strInfoName)
    {
        String strFinalName = strInfoName.toUpperCase().trim();
        return s_hmGlobalInfo.containsKey(strFinalName);
    }

    public static CScriptServer getGlobalScript()
    {
        return s_objGlobalScriptServer;
    }

    public static CScriptServer getScriptServer(String _key)
    {
        return s_hmCommonScript.get(_key);
    }
    /**
     * A null or empty name returns -1 without consulting BOSs2Key; otherwise the result is
     * whatever BOSs2Key.getId returns.
     */
    public static int getIDFromName(String _name)
    {
        int nKeyID =  -1;
        if( _name == null || _name.length() == 0 )
            return  nKeyID;

        nKeyID = BOSs2Key.getId(_name);

        return nKeyID;
    }

    public static void initGlobalInfo(HashMap<String, String> hmInfo)
    {
        // Entries are copied with their keys unchanged, so lookupGlobalInfo only finds those
        // already stored in upper case.
        s_hmGlobalInfo.putAll(hmInfo);
        // The timeout is read under the mixed-case key "SessionTimeout" as supplied; a non-numeric
        // value is logged and leaves DebugTime.system_sesstion_time unchanged.
        if( s_hmGlobalInfo.get("SessionTimeout") != null && !StringLib.isEmpty(s_hmGlobalInfo.get("SessionTimeout")) ) {
            try {
                DebugTime.system_sesstion_time = Integer.parseInt(s_hmGlobalInfo.get("SessionTimeout"));
            } catch (Exception e) {
                Log.e("Glob", "Failed to Set Session Time");
            }
        }
    }

    public static String loadGlobalScript(String strProName, DataInputStream diDataStream, LightJDoc objOwnerDoc, Context objCtx) throws PQScriptException
    {
        // When the global script is already loaded, the stream is ignored and an empty string is
        // returned instead of the server's id.
        if( !s_bLoadGlobalScript )
        {
            s_objGlobalScriptServer = new CScriptServer(objOwnerDoc, strProName);
            s_objGlobalScriptServer.loadScriptFile(diDataStream);
            s_objGlobalScriptServer.initScript(objCtx, objOwnerDoc);
            // IM30 runs before IM31, and the flag is set only after both return; an exception from
            // either leaves the flag false while s_objGlobalScriptServer already points at the new
            // server.
            callOpenGlobal();
            callConnectServer();
            s_bLoadGlobalScript = true;
            return s_objGlobalScriptServer.getUniqueID();
        }
        return "";
    }

    public static String lookupGlobalInfo(String strInfoName)
    {
        String strKey = strInfoName.toUpperCase().trim();
        String strValue = "";
        // A missing key and an empty stored value both yield "".
        if( CScriptApp.s_hmGlobalInfo.containsKey(strKey) == true )
            strValue = CScriptApp.s_hmGlobalInfo.get(strKey);
        if( StringLib.isEmpty(strValue) )
            return "";
        return strValue;
    }

    public static void setLoginUserInfo(String strUserId, String strUserPassword, int nDBKind, String strDocLevel, String strSanctionLevel, String strGPSAddr)
    {
        s_strUserId = strUserId;
        s_strUserPassword = strUserPassword;
        s_nDBKind = nDBKind;
        s_strDocLevel = strDocLevel;
        s_strSanctionLevel = strSanctionLevel;
        // The levels and GPS address are published under upper-case keys so lookupGlobalInfo finds
        // them; clearing the flag makes the next loadGlobalScript rebuild the global script with
        // these credentials.
        CScriptApp.addGlobalInfo("DOC_LEVEL", s_strDocLevel);
        CScriptApp.addGlobalInfo("JOB_LEVEL", s_strSanctionLevel);
        CScriptApp.addGlobalInfo("GPSADDR", strGPSAddr);
        s_bLoadGlobalScript = false;
    }

    private static void callConnectServer() throws PQScriptException
    {
        // Six arguments for IM31: the constant 5, true, an empty string, then user id, password
        // and DB kind from setLoginUserInfo.
        int nArgSize = 6;
        CVariantX[] arrArgs = new CVariantX[nArgSize];
        for(int i=0; i<nArgSize; ++i )
        {
            arrArgs[i] = new CVariantX();
        }
        arrArgs[0].setValue(5);
        arrArgs[1].setValue(true);
        arrArgs[2].setValue("");
        arrArgs[3].setValue(s_strUserId);
        arrArgs[4].setValue(s_strUserPassword);
        arrArgs[5].setValue(s_nDBKind);
        callMsgHandler(31, arrArgs, null);
    }

    private static void callMsgHandler(int nMsgId, CVariantX[] arrArgs, CVariantX objRetVal) throws PQScriptException
    {
        // Without a loaded global script the call fails with a PQScriptException whose text
        // includes the message id.
        if( s_objGlobalScriptServer == null )
        {
            String strErrMsg = "CScriptApp callMsgHandler " + nMsgId;
            throw PQScriptException.create("CScriptApp", new PQExceptionMessage().s_PQScript_FailExecuteScript, strErrMsg + new PQExceptionReason().s_PQScript_NotExistGlobalScript);
        }
        // Handler names are the id prefixed with "IM", so 31 becomes "IM31".
        s_objGlobalScriptServer.callMsgHandler("IM" + nMsgId , arrArgs, objRetVal);
    }

    private static void callOpenGlobal() throws PQScriptException
    {
        callMsgHandler(30, null, null);
    }

    public static CScriptServer OpenServiceScriptServer(LightJDoc _Doc, String _Key, String _AsrPath, int _nNewOpen)
    {
        // A null or empty key or path returns null before any cached server is touched.
        if( _Key == null || _AsrPath == null ||  ( _Key.length() == 0 || _AsrPath.length() == 0 ) )
            return null;

        CServiceServer CurServer = null;

        // A nonzero _nNewOpen forces a rebuild: the old server's timers are killed and BaseService
        // is stopped, and the old map entry stays until the put below replaces it.
        if(_nNewOpen != 0)
        {
            if(s_hmCommonScript.get(_Key) != null) {
                s_hmCommonScript.get(_Key).ScriptKillTimerAll();
                Intent intent = new Intent(CFuncServer.s_Context, BaseService.class);
                CFuncServer.s_Context.stopService(intent);
            }
        }
        else {
            // Anything stored under this key must be a CServiceServer, otherwise this cast throws.
            CurServer = (CServiceServer)s_hmCommonScript.get(_Key);

            if(CurServer != null)
            {
                // Reuse only redoes the parent-form and service-symbol wiring; the script is not
                // reloaded.
                serviceServerSetting(_Doc, _Key);
                return CurServer;
            }
        }

        try {
            CServiceDoc CurServiceDoc    = new CServiceDoc(_Doc.getEnvironmentInfo(), _Key);

            CurServer = new CServiceServer(CurServiceDoc, _Key);
            DataInputStream dataInputStream = FileLib.getDataInpuStream(new File(FileLib.getRealFilepath(_AsrPath, _Doc.getProjectName())));

            CurServer.loadScriptFile(dataInputStream);

            // Registering before initScript means lookups by this key made while the script
            // initialises already find the new server.
            s_hmCommonScript.put(_Key, CurServer);

            // Service scripts are initialised with the application context rather than the
            // document's activity context used by OpenScriptServer.
            Context ApplicationContext     = ContextApplication.getInstance().getApplicationContext();

            CurServer.initScript(ApplicationContext, CurServiceDoc);

            CFormExe CurFormExe = CurServer.getFormExe();
            if(CurFormExe != null)
                CurFormExe.setParentForm(_Doc);

            // Puts the new server into the calling document's service symbol so that document's
            // script can reach it.
            CScriptServer DocServer = _Doc.getScriptServer();
            if(DocServer != null)
            {
                CurFormExe = DocServer.getFormExe();
                if(CurFormExe != null)
                {
                    CSymbol CurSymbol = CurFormExe.getServiceSymbol();
                    if(CurSymbol != null)
                        CurSymbol.setValue(CurServer);
                }
            }
        }
        catch(Exception e)
        {
            // Any exception discards the new server: it is removed from the map only if it is
            // still the registered entry, and null is returned.
            e.printStackTrace();
            if(CurServer != null)
            {
                if(s_hmCommonScript.get(_Key) == CurServer)
                    s_hmCommonScript.remove(_Key);
                CurServer = null;
            }
        }
        return CurServer;
    }

    public static CScriptServer OpenScriptServer(LightJDoc _Doc, String _Key, String _AsrPath, int _nNewOpen)
    {
        // Here _Key and _AsrPath must be non-null, since their lengths are read before any null
        // check.
        if( _Key.length() == 0 || _AsrPath.length() == 0 || _Doc == null )
            return null;

        CScriptServer CurServer = null;

        // Reuse path: the cached server's form exe, which must exist, gets the new document as
        // parent; for the service key the symbol wiring is redone through serviceServerSetting.
        if( s_hmCommonScript.get(_Key) != null && _nNewOpen == 0 )
        {
            CurServer = s_hmCommonScript.get(_Key);

            CurServer.getFormExe().setParentForm(_Doc);

            if(_Key.equals("_@Service_"))
            {
                serviceServerSetting(_Doc, "");
            }
        }
        else
        {
            try
            {
                if(s_hmCommonScript.get(_Key) != null)
                {
                    s_hmCommonScript.get(_Key).ScriptKillTimerAll();
                    // Only the service key also stops BaseService; other keys just have their
                    // timers killed.
                    if(_Key.equals("_@Service_"))
                    {
                        Intent intent = new Intent(CFuncServer.s_Context, BaseService.class);
                        CFuncServer.s_Context.stopService(intent);
                    }
                }

                CurServer = new CScriptServer(_Doc);

                DataInputStream dataInputStream = FileLib.getDataInpuStream(new File(FileLib.getRealFilepath(_AsrPath, _Doc.getProjectName())));

                CurServer.loadScriptFile(dataInputStream);

                s_hmCommonScript.put(_Key, CurServer);

                // Initialised with the document's activity context, after the server is already
                // registered under _Key.
                CurServer.initScript(_Doc.getActivityCtx(), _Doc);

                CFormExe CurFormExe = CurServer.getFormExe();
                if(CurFormExe != null)
                {
                    CurFormExe.setParentForm(_Doc);
                }
                CScriptServer DocServer = _Doc.getScriptServer();
                if(DocServer != null)
                {
                    CurFormExe = DocServer.getFormExe();
                    if(CurFormExe != null)
                    {
                        CSymbol CurSymbol = CurFormExe.getServiceSymbol();
                        if(CurSymbol != null)
                        {
                            CurSymbol.setValue(CurServer);
                        }
                    }
                }
            }
            catch(PQScriptException e)
            {
                // Only PQScriptException is caught; the failed server is unregistered if it is
                // still the mapped entry, and null is returned.
                e.printStackTrace();
                if(CurServer != null && s_hmCommonScript.get(_Key) == CurServer)
                    s_hmCommonScript.remove(_Key);
                CurServer = null;
            }
        }

        return CurServer;
    }

    public static void serviceServerSetting(LightJDoc _Doc, String _key)
    {
        // Falls back to the "_@Service_" entry when no server exists for _key or _key is empty.
        CScriptServer serviceServer = CScriptApp.getScriptServer(_key);
        if(serviceServer == null || _key.isEmpty())
            serviceServer = CScriptApp.getScriptServer("_@Service_");
        if(serviceServer != null)
        {
            CFormExe formExe = serviceServer.getFormExe();
            if(formExe != null)
                formExe.setParentForm(_Doc);
        }

        // The document's service symbol is set even when no server was found, in which case it
        // receives null.
        CScriptServer DocServer = _Doc.getScriptServer();
        if(DocServer != null)
        {
            CFormExe docFormExe = DocServer.getFormExe();
            if(docFormExe != null)
            {
                CSymbol serviceSymbol = docFormExe.getServiceSymbol();
                if(serviceSymbol != null)
                    serviceSymbol.setValue(serviceServer);
            }
        }
    }
}
