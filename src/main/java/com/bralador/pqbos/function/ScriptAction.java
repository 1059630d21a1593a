/*
 * Connects UI and device events to a document's script handlers, and runs the document's outer SQL
 * queries. execute turns an event ID and its string parameters into a message name and a typed
 * argument array. Slot 0 of that array holds the argument count. When asked, it first runs the
 * process-manager before-events and stops if they return -1. Before each process-manager event,
 * '@' variables in the document's shared map are rebuilt from the last event's parameters.
 * runOuterQuery builds SQL from a query manager, inlines sub-queries and runs it through
 * DataService, then writes rows and procedure output values back into atoms, script variables and
 * the script's return arguments.
 */
package com.bralador.pqbos.function;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.lib.library.DBErrorMsgLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.param.DBIOParam;
import com.bralador.pqbos.param.OuterQueryParam;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.script.server.CDataRowServer;
import com.bralador.pqbos.script.server.CDataTableServer;
import com.bralador.pqbos.script.server.CScriptServer;
import com.bralador.pqbos.script.server.JBinDataTableHelper;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.ComboAttrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAttrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqbos.topatom.ReportBrowse;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topdbmanager.IParameterNode;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.processmanager.ProcessEventInformation;
import com.bralador.pqbos.topwebatom.WebBoard;
import com.bralador.pqcore.define.EVS_TYPE;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.state.ModuleKeyManager;
import com.bralador.pqcore.topapp.CVarArrayX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.cmapx.CMapStringToStringX;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Each instance is tied to one document and keeps the latest event and query state in its fields.
 * Calls that overlap on different threads would therefore share those fields. The process-manager
 * helpers and get_EventID read whatever the last execute stored.
 */
public class ScriptAction
{
    private LightJDoc m_objDoc;
    private CScriptServer m_objScriptServer;
    private SQLModel m_objSQLModel;
    /**
     * Fetched from the document's action manager on each executeOuterQuery call. It is passed to
     * DataService in place of a fixed tag when no transaction is available.
     */
    private String m_strModelUID = null;
    /**
     * Result of the latest runOuterQuery. Its table feeds the atom filling and return-value
     * handling later in the same call.
     */
    private OuterQueryParam m_objResultParam;

    /**
     * Event state from the latest execute or executeProcessManagerAfterAction.
     * extractPMTempVariable and the process-manager lookups read these fields instead of taking
     * parameters.
     */
    private int m_nScriptIndex;
    private int m_nEventID;
    private String [] m_arParam;
    /**
     * The document's shared variable map, reloaded by each execute call. setVariableToPMVariable
     * writes into it so that process-manager events can read the '@' names.
     */
    private CMapStringToStringX m_htPMVariable;
    private boolean m_bStop;

    /**
     * Casts the document to LightJDoc, so any other CScriptDoc implementation fails here with
     * ClassCastException. The script server and SQL model are read once and kept for the life of
     * the instance.
     */
    public ScriptAction(CScriptDoc objDoc)
    {
        m_objDoc = (LightJDoc) objDoc;
        m_objScriptServer = m_objDoc.getScriptServer();
        m_objSQLModel = objDoc.getSQLModel();
    }

    /**
     * Runs synchronously on the caller's thread. Returns -1 without running the script when
     * bIncludeBeforeAction is set and a before-event stops the chain. Otherwise returns the
     * handler's integer result, or 0 when the script defines no handler for this event.
     */
    public int execute(int nScriptIndex, int nEventId, String[] arParam, boolean bIncludeBeforeAction)
    {
        m_nScriptIndex = nScriptIndex;
        m_nEventID = nEventId;
        m_arParam = arParam;
        m_htPMVariable = m_objDoc.getPMVariable();

        int nResult = -1;
        if (bIncludeBeforeAction) //bIncludeBeforeAction == true 일때는 ProcessManager의 BeforeAction을 고려한다.
        {
            // The script runs only when the before-events do not return -1. Any other value they
            // return is discarded.
            int nPMBeforeResult = executeProcessManagerBeforeAction();
            if (-1 != nPMBeforeResult)
                nResult = executeScript(nScriptIndex, nEventId, arParam);
        }else //ProcessManager의 BeforeAction을 고려하지 않는다.
        {
            nResult = executeScript(nScriptIndex, nEventId, arParam);
        }

        return nResult;
    }

    /**
     * Posts the work to the main thread through a Handler and returns 0 at once, so the caller
     * never sees the handler's result or the before-event outcome. The event fields are
     * overwritten only when the posted Runnable runs, not at call time.
     */
    public int execute(final int nScriptIndex, final int nEventId, final String[] arParam, final boolean bIncludeBeforeAction, final CScriptServer objScriptServer)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                m_nScriptIndex = nScriptIndex;
                m_nEventID = nEventId;
                m_arParam = arParam;
                m_htPMVariable = m_objDoc.getPMVariable();

                if (bIncludeBeforeAction) //bIncludeBeforeAction == true 일때는 ProcessManager의 BeforeAction을 고려한다.
                {
                    int nPMBeforeResult = executeProcessManagerBeforeAction();
                    if (-1 != nPMBeforeResult)
                        executeScript(nScriptIndex, nEventId, arParam, objScriptServer);
                }else //ProcessManager의 BeforeAction을 고려하지 않는다.
                {
                    executeScript(nScriptIndex, nEventId, arParam, objScriptServer);
                }
            }
        });

        return 0;
    }

    /**
     * Only the event fields are refreshed here. The variable map loaded by the last execute call
     * is reused, and the after-events' result is discarded.
     */
    public void executeProcessManagerAfterAction(int nScriptIndex, int nEventId, String[] arParam)
    {
        m_nScriptIndex = nScriptIndex;
        m_nEventID = nEventId;
        m_arParam = arParam;
        executeProcessManagerAfterAction();
    }

    /**
     * Builds the message name the script handler must be defined under. The listed IDs map to "IM"
     * plus the ID, so event 40 gives "IM40". Every other event is qualified by its script index,
     * so script 3 with event 70 gives "3_70". Because && binds tighter than ||, the range test
     * covers 34 through 46 and the other IDs are tested one by one.
     */
    private String getMessage(int nScriptIndex, int nEventId)
    {
        String strMessage;

        if(86 == nEventId || 87 == nEventId || 88 == nEventId ||
            EVS_TYPE.EVS_S_SERVICESTEP == nEventId || EVS_TYPE.EVS_F_AUTH_END == nEventId || EVS_TYPE.EVS_S_SERVICELOCATION == nEventId )
            strMessage = "IM" + nEventId;
        else if(34 <= nEventId && nEventId <= 46 || 96 == nEventId || 68 == nEventId || 97 == nEventId )
            strMessage = "IM" + String.valueOf(nEventId);
        else
            strMessage = String.valueOf(nScriptIndex) + "_" + String.valueOf(nEventId);

        return strMessage;
    }

    /**
     * Looks the message up first, so an event without a handler returns 0 without building
     * arguments. The static MessageDialog fields are set before the call, which makes the current
     * message name visible to other code while the handler runs. A PQScriptException is logged
     * with the localized text, and the result stays 0 except for event 87.
     */
    private int executeScript(int nScriptIndex, int nEventId, String[] arParam)
    {
        int nResult = 0;
        String strMessage = getMessage(nScriptIndex, nEventId);

        if(m_objScriptServer.findFunction(strMessage))
        {
            // Stays null when no rule in extractEventParamter matches the event or its parameter
            // count. In that case null is handed to callMsgHandler as the argument array.
            CVariantX[] arParamX = extractEventParamter(nEventId, arParam);
            CVariantX objReturn = new CVariantX(0);

            try
            {
                MessageDialog.s_strPorc = strMessage;
                MessageDialog.s_bAction = true;

                m_objScriptServer.callMsgHandler(strMessage, arParamX, objReturn);
                nResult = objReturn.toInt();
            }
            catch (PQScriptException e)
            {
                e.printStackTrace();
                String strReason = e.getReason();
                Log.e("ScriptAction", m_objDoc.getActivityCtx().getText(R.string.msg_scriptaction_1).toString()+ "\nReason : " + strReason);
            }

            // 87번 이벤트는 항상 -1을 반환한다.
            if (87 == nEventId) {
                nResult = -1;
            }
        }
        return nResult;
    }

    /*
     * 지정한 ScriptServer로 실행하는 executeScript
     * */
    private int executeScript(int nScriptIndex, int nEventId, String[] arParam, CScriptServer objScriptServer)
    {
        // Follows the same flow as the overload above but calls the caller's script server.
        // Argument building still consults m_objScriptServer through getRealReturnIndex, so the
        // indices for event 67 follow the instance's own server, not this one.
        int nResult = 0;
        String strMessage = getMessage(nScriptIndex, nEventId);

        if(objScriptServer.findFunction(strMessage))
        {
            CVariantX[] arParamX = extractEventParamter(nEventId, arParam);
            CVariantX objReturn = new CVariantX(0);

            try
            {
                MessageDialog.s_strPorc = strMessage;
                MessageDialog.s_bAction = true;

                objScriptServer.callMsgHandler(strMessage, arParamX, objReturn);
                nResult = objReturn.toInt();
            }
            catch (PQScriptException e)
            {
                e.printStackTrace();
                String strReason = e.getReason();
                Log.e("ScriptAction", m_objDoc.getActivityCtx().getText(R.string.msg_scriptaction_1).toString()+ "\nReason : " + strReason);
            }

            // 87번 이벤트는 항상 -1을 반환한다.
            if (87 == nEventId) {
                nResult = -1;
            }
        }
        return nResult;
    }

    // arParamX[0]에는 파라미터 갯수가 들어간다.
    private CVariantX[] extractEventParamter(int nEventID, String[] arParam)
    {
        // Also returns null when no branch below matches the event ID or the parameter count,
        // since arParamX starts null. Each branch sizes the array one slot larger than its
        // argument count. The check for 39 stands apart from the else-if chain that follows, but
        // 39 matches none of that chain's branches, so its result survives.
        if (arParam == null)
            return null;

        CVariantX [] arParamX = null;

        int i;

        if(39 == nEventID && 1 < arParam.length)
        {
            // Only the second parameter is passed, converted by TypeX.toInt. The first parameter
            // is not used.
            arParamX = makeArgs(2);
            arParamX[0].setValue(1);
            arParamX[1].setValue(TypeX.toInt(arParam[1]));
        }

        if(40 == nEventID || 41 == nEventID)
        {
            // Three slots are allocated with count 2, but only slot 1 is filled; slot 2 stays an
            // empty variant. Integer.parseInt throws NumberFormatException on non-numeric text,
            // and this method does not catch it.
            if(1 == arParam.length)
            {
                arParamX = makeArgs(3);
                arParamX[0].setValue(2);
                arParamX[1].setValue(Integer.parseInt(arParam[0]));
            }
        }
        else if(42 == nEventID)
        {
            if(3 <= arParam.length)
            {
                arParamX = makeArgs(4);
                arParamX[0].setValue(3);
                arParamX[1].setValue(Integer.parseInt(arParam[0]));
                arParamX[2].setValue(Integer.parseInt(arParam[1]));
                arParamX[3].setValue(Integer.parseInt(arParam[2]));
            }
        }
        else if(44 == nEventID)
        {
            // Both coordinates are divided by the graphic scale factors and then truncated by the
            // int cast. For example, with s_fScale at 1.5, an x value of "300" becomes 200.
            if(3 == arParam.length)
            {
                arParamX = makeArgs(4);
                arParamX[0].setValue(3);
                arParamX[1].setValue(Integer.parseInt(arParam[0]));
                arParamX[2].setValue((int) (Integer.parseInt(arParam[1]) / GraphicLib.s_fScale));
                arParamX[3].setValue((int) (Integer.parseInt(arParam[2]) / GraphicLib.s_fScaleY));
            }
        }
        else if(45 == nEventID)
        {
            // Unlike its neighbours, this branch does not check the length, so it assumes at least
            // three parameters. The same holds for event 46 with two parameters and event 52 with
            // one.
            arParamX = makeArgs(4);
            arParamX[0].setValue(3);
            arParamX[1].setValue(arParam[0]);
            arParamX[2].setValue(arParam[1]);
            arParamX[3].setValue(arParam[2]);
        }
        else if(46 == nEventID)
        {
            arParamX = makeArgs(3);
            arParamX[0].setValue(2);
            arParamX[1].setValue(arParam[0]);
            arParamX[2].setValue(arParam[1]);
        }
        else if(51 == nEventID)
        {
            // One parameter gives a single integer. Three parameters give integer, string,
            // integer. Any other count leaves the result null.
            if(1 == arParam.length)
            {
                arParamX = makeArgs(2);
                arParamX[0].setValue(1);
                arParamX[1].setValue(Integer.parseInt(arParam[0]));
            }
            else if(3 == arParam.length)
            {
                arParamX = makeArgs(4);
                arParamX[0].setValue(3);
                arParamX[1].setValue(Integer.parseInt(arParam[0]));
                arParamX[2].setValue(arParam[1]);
                arParamX[3].setValue(Integer.parseInt(arParam[2]));
            }
        }
        else if(52 == nEventID)
        {
            arParamX = makeArgs(2);
            arParamX[0].setValue(1);
            arParamX[1].setValue(Integer.parseInt(arParam[0]));
        }
        else if(53 == nEventID || 1540 == nEventID || 1541 == nEventID)
        {
            // Needs at least two parameters. When the first is numeric it selects the value types,
            // and the remaining parameters are the values.
            if(1 < arParam.length)
            {
                if(StringLib.isNumericString(arParam[0]))
                {
                    int nCount = arParam.length - 1;
                    int nType = Integer.parseInt(arParam[0]);

                    if(1540 != nType && 1541 != nType)
                    {
                        arParamX = makeArgs(nCount + 1);
                        arParamX[0].setValue(nCount);

                        // 각 파라미터의 타입은 3진수 자릿수로 지정된다. (0: int, 1: double, 2: string)
                        int nMask = nType;
                        // Example: for {"5","7","2.5"}, nCount is 2 and the mask starts at 5.
                        // First, 5 % 3 = 2, so "7" stays a string; then the mask becomes 1 and 1 %
                        // 3 = 1, so "2.5" becomes a double. Once the mask reaches 0, every further
                        // value is read with digit 0 and becomes an int.
                        for(i = 1; i <= nCount; i++)
                        {
                            int nParamType = nMask % 3;
                            nMask = nMask / 3;

                            if(0 == nParamType)
                                arParamX[i].setValue(TypeX.toInt(arParam[i]));
                            else if(1 == nParamType)
                                arParamX[i].setValue(TypeX.toDouble(arParam[i]));
                            else if(2 == nParamType)
                                arParamX[i].setValue(arParam[i]);
                        }
                    }
                    else
                    {
                        // A selector of 1540 or 1541 skips mask decoding and passes every value as
                        // a string.
                        arParamX = makeArgs(nCount + 1);
                        arParamX[0].setValue(nCount);
                        for(i = 1; i <= nCount; i++)
                        {
                            arParamX[i].setValue(arParam[i]);
                        }
                    }
                }
                else
                {
                    // A non-numeric first parameter is not treated as a selector. Every parameter,
                    // the first included, is passed as a string, and the count is the full length.
                    int nLength = arParam.length;
                    arParamX = makeArgs(nLength + 1);
                    arParamX[0].setValue(nLength);
                    for(i = 0; i < nLength; i++)
                    {
                        arParamX[i + 1].setValue(arParam[i]);
                    }
                }
            }
        }
        else if(54 == nEventID || 55 == nEventID || 56 == nEventID || 81 == nEventID || 50 == nEventID)
        {
            // One parameter gives an integer. Two give an integer followed by the raw second
            // string. Other counts leave the result null.
            if(1 == arParam.length)
            {
                arParamX = makeArgs(2);
                arParamX[0].setValue(1);
                arParamX[1].setValue(Integer.parseInt(arParam[0]));
            }
            else if(2 == arParam.length)
            {
                arParamX = makeArgs(3);
                arParamX[0].setValue(2);
                arParamX[1].setValue(Integer.parseInt(arParam[0]));
                arParamX[2].setValue(arParam[1]);
            }
        }
        else if(59 == nEventID || EVS_TYPE.EVS_A_VALIDATION_CHECK == nEventID)
        {
            // With two parameters only the second is used, so the count stays 1.
            // Boolean.parseBoolean yields true only for "true" in any case, and false for anything
            // else, including null.
            if(1 == arParam.length)
            {
                arParamX = makeArgs(2);
                arParamX[0].setValue(1);
                arParamX[1].setValue(Boolean.parseBoolean(arParam[0]));
            }
            else if(2 == arParam.length)
            {
                arParamX = makeArgs(2);
                arParamX[0].setValue(1);
                arParamX[1].setValue(Boolean.parseBoolean(arParam[1]));
            }
        }
        else if(61 == nEventID || 62 == nEventID || 63 == nEventID)
        {
            if(1 == arParam.length)
            {
                arParamX = makeArgs(2);
                arParamX[0].setValue(1);
                arParamX[1].setValue(Integer.parseInt(arParam[0]));
            }
        }
        else if(64 == nEventID)
        {
            if(2 == arParam.length)
            {
                arParamX = makeArgs(3);
                arParamX[0].setValue(2);
                arParamX[1].setValue(TypeX.toInt(arParam[0]));
                arParamX[2].setValue(arParam[1]);
            }
        }
        else if(67 == nEventID)
        {
            // The first two values are indices passed through getRealReturnIndex, which adds 1 to
            // non-negative values for EBL script sources. The last two values are passed
            // unchanged.
            if(4 == arParam.length)
            {
                arParamX = makeArgs(5);
                arParamX[0].setValue(4);
                arParamX[1].setValue(getRealReturnIndex(TypeX.toInt(arParam[0])));
                arParamX[2].setValue(getRealReturnIndex(TypeX.toInt(arParam[1])));
                arParamX[3].setValue(TypeX.toInt(arParam[2]));
                arParamX[4].setValue(TypeX.toInt(arParam[3]));
            }
        }
        else if(70 == nEventID)
        {
            // Exactly four parameters are required, yet only the first two are passed, with count
            // 2.
            if(4 == arParam.length)
            {
                arParamX = makeArgs(3);
                arParamX[0].setValue(2);
                arParamX[1].setValue(arParam[0]);
                arParamX[2].setValue(arParam[1]);
            }
        }
        else if(71 == nEventID)
        {
            // The integer code is cast to a char and sent both as that character and as the
            // original text. For example, "65" gives "A" in slot 1 and "65" in slot 2.
            if(1 == arParam.length)
            {
                arParamX = makeArgs(3);
                String scancode = arParam[0];

                char charcode = (char) TypeX.toInt(scancode);
                arParamX[0].setValue(2);
                arParamX[1].setValue(String.valueOf(charcode));
                arParamX[2].setValue(scancode);
            }
        }
        else if(74 == nEventID || 96 == nEventID || 97 == nEventID || 98 == nEventID || 1501 == nEventID
                || 1503 == nEventID || 79 == nEventID || 1518 == nEventID || 1517 == nEventID || 1513 == nEventID
                || EVS_TYPE.EVS_A_OAUTH_SUCESSED == nEventID || EVS_TYPE.EVS_A_OAUTH_FAILED == nEventID
                || 1511 == nEventID || 1515 == nEventID)
        {
            // The order of the branches decides the outcome. 1515 and 97 are handled by ID first,
            // and the remaining IDs by length. So 96 with two parameters reaches the length-2
            // branch, and 96 with three or more reaches the labelled branch further down.
            if(1515 == nEventID)
            {
                arParamX = makeArgs(2);
                arParamX[0].setValue(1);
                // Accepts "true" in any case, and anything else gives false. Assumes at least one
                // parameter.
                arParamX[1].setValue(arParam[0].toLowerCase().equals("true"));
            }
            else if(97 == nEventID)
            {
                arParamX = makeArgs(3);
                arParamX[0].setValue(2);
                arParamX[1].setValue(arParam[0]);

                CStringArray arCookies = new CStringArray();

                // Every parameter after the first is collected into one string array. With a
                // single parameter, slot 2 stays an empty variant.
                if(1 < arParam.length)
                {
                    for(i=1; i<arParam.length; i++)
                    {
                        arCookies.add(arParam[i]);
                    }

                    arParamX[2].setValue(arCookies);
                }
            }
            else if(1 == arParam.length)
            {
                arParamX = makeArgs(2);
                arParamX[0].setValue(1);
                arParamX[1].setValue(arParam[0]);
            }
            else if(2 == arParam.length)
            {
                arParamX = makeArgs(3);
                arParamX[0].setValue(2);
                arParamX[1].setValue(arParam[0]);

                // For event 96 labelled "Camera", the second value is split on commas into three
                // integers. Any exception, for example from fewer than three parts, falls back to
                // passing the raw string.
                if(96 == nEventID && arParam[0].equals("Camera")) {
                    try {
                        String strDatas[] = arParam[1].split(",");
                        CVarArrayX obData = new CVarArrayX();

                        obData.add(new CVariantX(TypeX.toInt(strDatas[0])));
                        obData.add(new CVariantX(TypeX.toInt(strDatas[1])));
                        obData.add(new CVariantX(TypeX.toInt(strDatas[2])));

                        arParamX[2].setValue(obData);
                    } catch (Exception e) {
                        arParamX[2].setValue(arParam[1]);
                    }
                } else {
                        arParamX[2].setValue(arParam[1]);
                }
            }
            else if(1 < arParam.length)
            {
                // Only reached with three or more parameters. The three listed labels, and every
                // event 96, pass the first three values directly; any parameters past the third
                // are dropped.
                if(arParam[0].equals("음성정보") || arParam[0].equals("번역정보") || arParam[0].equals("블루투스") || 96 == nEventID)
                {
                    if(arParam.length == 2){
                        arParamX = makeArgs(3);
                        arParamX[0].setValue(2);
                        arParamX[1].setValue(arParam[0]);
                        arParamX[2].setValue(arParam[1]);
                    }else{
                        arParamX = makeArgs(4);
                        arParamX[0].setValue(3);
                        arParamX[1].setValue(arParam[0]);
                        arParamX[2].setValue(arParam[1]);
                        arParamX[3].setValue(arParam[2]);
                    }
                }else
                {
                    // Other events pass only the first value. Each later parameter of the form
                    // "name=value" is stored as script-wide global info, and entries without '='
                    // are skipped. For "a=b=c", only "a" and "b" are used.
                    arParamX = makeArgs(2);
                    arParamX[0].setValue(1);
                    arParamX[1].setValue(arParam[0]);

                    /** Dot script Platform Global */
                    if(1 < arParam.length)
                    {
                        String[] arValue;

                        for (i = 1; i < arParam.length; i++)
                        {
                            arValue = arParam[i].split("=");

                            if (arValue.length > 1)
                                CScriptApp.addGlobalInfo(arValue[0].toString(), arValue[1].toString());
                        }
                    }
                }
            }
        }
        else if(80 == nEventID)
        {
            // Reads the second and third parameters and ignores the first. An empty value becomes
            // 0.
            arParamX = makeArgs(3);
            arParamX[0].setValue(2);
            arParamX[1].setValue(StringLib.isEmpty(arParam[1]) ? 0 : TypeX.toInt(arParam[1]));
            arParamX[2].setValue(!StringLib.isEmpty(arParam[2]) ? TypeX.toInt(arParam[2]) : 0);
        }
        else if(85 == nEventID || 47 == nEventID || 48 == nEventID || 49 == nEventID || 36 == nEventID
                || 86 == nEventID || 87 == nEventID)
        {
            // Passes the first value only. An empty array leaves the result null.
            if(arParam.length > 0)
            {
                arParamX = makeArgs(2);
                arParamX[0].setValue(1);
                arParamX[1].setValue(arParam[0]);
            }
        }
        else if(95 == nEventID)
        {
            if(4 == arParam.length)
            {
                arParamX = makeArgs(5);
                arParamX[0].setValue(4);
                arParamX[1].setValue(arParam[0]);
                arParamX[2].setValue(arParam[1]);
                arParamX[3].setValue(arParam[2]);
                arParamX[4].setValue(arParam[3]);
            }
        }
        else if(91 == nEventID)
        {
            if(2 == arParam.length)
            {
                arParamX = makeArgs(3);
                arParamX[0].setValue(2);
                arParamX[1].setValue(TypeX.toInt(arParam[0]));
                arParamX[2].setValue(arParam[1].equals("true"));
            }
        }
        else if(EVS_TYPE.EVS_A_BILLINGISSUE_SUCESSED == nEventID || EVS_TYPE.EVS_A_BILLINGISSUE_FAILED == nEventID
                || EVS_TYPE.EVS_A_BILLINGPAY_FAILED == nEventID || EVS_TYPE.EVS_A_BILLINGPAY_SUCESSED == nEventID
                || EVS_TYPE.EVS_A_ADMOB_FAILED == nEventID)
        {
            // The first parameter is skipped in all three cases. ID 1523 passes parameters 1 to 7,
            // 1525 passes parameters 1 to 3, and every other ID in this group passes parameter 1
            // alone.
            if(1523 == nEventID)
            {
                arParamX = makeArgs(8);
                arParamX[0].setValue(7);
                for(i=1; i < 8; i++)
                {
                    arParamX[i].setValue(arParam[i]);
                }
            }
            else if(1525 == nEventID)
            {
                arParamX = makeArgs(4);
                arParamX[0].setValue(3);
                for(i=1; i < 4; i++)
                {
                    arParamX[i].setValue(arParam[i]);
                }
            }
            else
            {
                arParamX = makeArgs(2);
                arParamX[0].setValue(1);
                for(i=1; i < 2; i++)
                {
                    arParamX[i].setValue(arParam[i]);
                }
            }
        }
        else if(EVS_TYPE.EVS_A_MARKER_CLICK == nEventID)
        {
            // Shifts parameters 0 to 2 into slots 1 to 3, with count 3.
            arParamX = makeArgs(4);
            arParamX[0].setValue(3);
            for (i = 1; i < 4; i++)
            {
                arParamX[i].setValue(arParam[i - 1]);
            }
        }
        else if(EVS_TYPE.EVS_A_SCHEDULE_CLICK == nEventID)
        {
            arParamX = makeArgs(6);
            // "$$" in the second parameter marks list data. Parameters 1 to 4 are each split on
            // "$$" into a variant array, slot 0 is set to 5, and parameter 5 is passed as text.
            // For example, "a$$b" gives an array holding "a" and "b".
            if(arParam[1].contains("$$"))
            {
                CVarArrayX objXarray1 = new CVarArrayX();
                CVarArrayX objXarray2 = new CVarArrayX();
                CVarArrayX objXarray3 = new CVarArrayX();
                CVarArrayX objXarray4 = new CVarArrayX();
                String[] aTemp1 = arParam[1].split("\\$\\$");
                String[] aTemp2 = arParam[2].split("\\$\\$");
                String[] aTemp3 = arParam[3].split("\\$\\$");
                String[] aTemp4 = arParam[4].split("\\$\\$");

                for(String str : aTemp1){
                    objXarray1.add(new CVariantX(str));
                }
                for(String str : aTemp2){
                    objXarray2.add(new CVariantX(str));
                }
                for(String str : aTemp3){
                    objXarray3.add(new CVariantX(str));
                }
                for(String str : aTemp4){
                    objXarray4.add(new CVariantX(str));
                }

                arParamX[0] = new CVariantX(5);
                arParamX[1] = new CVariantX(objXarray1);
                arParamX[2] = new CVariantX(objXarray2);
                arParamX[3] = new CVariantX(objXarray3);
                arParamX[4] = new CVariantX(objXarray4);
                arParamX[5] = new CVariantX(arParam[5]);
            }else
            {
                // Without the marker, the six parameters are copied unchanged into slots 0 to 5.
                // Slot 0 therefore holds the first parameter's text rather than a computed count.
                for (i = 0; i < 6; i++)
                {
                    arParamX[i].setValue(arParam[i]);
                }
            }
        }
        else if(EVS_TYPE.EVS_S_CHATTINGROOM_EXIST == nEventID)
        {
            // Only the second parameter is read, as a case-sensitive match with "true".
            arParamX = makeArgs(2);
            arParamX[0].setValue(1);
            arParamX[1].setValue(arParam[1].equals("true"));
        }
        else if(EVS_TYPE.EVS_S_CREATEROOM_FAILED == nEventID)
        {
            arParamX = makeArgs(2);
            arParamX[0].setValue(1);
            arParamX[1].setValue(arParam[1]);
        }
        else if(1506 == nEventID)
        {
            arParamX = makeArgs(2);
            arParamX[0].setValue(1);
            arParamX[1].setValue(arParam[0]);
        }
        else if(EVS_TYPE.EVS_F_AUTH_END == nEventID)
        {
            // "true".equals(arParam[1]) gives false for a null second parameter instead of
            // throwing.
            arParamX = makeArgs(3);
            arParamX[0].setValue(2);

            arParamX[1].setValue(arParam[0]);
            arParamX[2].setValue("true".equals(arParam[1]));
        }
        else if(EVS_TYPE.EVS_S_SERVICELOCATION == nEventID)
        {
            // Requires exactly four parameters: a string followed by three values converted to
            // doubles by TypeX.
            if(4 ==  arParam.length)
            {
                arParamX = makeArgs(5);
                arParamX[0].setValue(4);

                arParamX[1].setValue(arParam[0]);
                arParamX[2].setValue(TypeX.toDouble(arParam[1]));
                arParamX[3].setValue(TypeX.toDouble(arParam[2]));
                arParamX[4].setValue(TypeX.toDouble(arParam[3]));
            }
        }
        else if(EVS_TYPE.EVS_A_PAGE_CHANGED == nEventID)
        {
            arParamX = makeArgs(2);
            arParamX[0].setValue(1);
            arParamX[1].setValue(arParam[0]);
        }

        return arParamX;
    }

    /**
     * Fills every slot with a fresh CVariantX so callers can call setValue on any index without a
     * null check. A count of zero gives an empty array.
     */
    private CVariantX[] makeArgs(int nCount)
    {
        CVariantX [] arParamX = new CVariantX[nCount];

        for(int i=0; i<nCount; i++)
        {
            arParamX[i] = new CVariantX();
        }

        return arParamX;
    }

    /**
     * For EBL script sources, non-negative indices move up by one, so 0 becomes 1 and 4 becomes 5.
     * Negative values such as -1 pass through. Non-EBL sources always get the index unchanged.
     */
    protected int getRealReturnIndex(int rtsIndex)
    {
        if (m_objScriptServer.isEBLScriptSource())
        {
            if (0 <= rtsIndex)
                return rtsIndex + 1;
        }

        return rtsIndex;
    }
    /**
     * Fetches the before-events, phase 0, registered for the current script index and event ID.
     */
    private int executeProcessManagerBeforeAction()
    {
        CObArray arPMBefore = m_objDoc.getProcessManagerEvent(m_nScriptIndex, m_nEventID, 0);

        return executeProcessManager(arPMBefore);
    }

    /**
     * Fetches the after-events, phase 1, for the same script index and event ID.
     */
    private int executeProcessManagerAfterAction()
    {
        CObArray arPMAfter = m_objDoc.getProcessManagerEvent(m_nScriptIndex, m_nEventID, 1);

        return executeProcessManager(arPMAfter);
    }

    /**
     * Runs the events that pass compare, in list order. It stops at the first event that throws
     * PQScriptException, returns -1 or is not marked to continue, and in those cases forces the
     * result to -1. A null or empty list, or a list with no matching event, leaves the initial
     * true variant, which callers only compare with -1. The '@' variables are rebuilt before every
     * entry, skipped ones included, so each event starts from values derived from the current
     * parameters.
     */
    private int executeProcessManager(CObArray arPMEvent)
    {
        int nReturnValue = -1;

        CVariantX objResult = new CVariantX(true);

        if(null != arPMEvent)
        {
            int nCount = arPMEvent.size();
            ProcessEventInformation objPMEvent = null;

            for(int i=0; i!=nCount; i++)
            {
                // 매번 Parameter를 추출해야 한다
                extractPMTempVariable();

                objPMEvent = (ProcessEventInformation)arPMEvent.get(i);

                if(null == objPMEvent)
                    continue;

                if(objPMEvent.compare(m_objDoc))
                {
                    try
                    {
                        objResult = objPMEvent.execute(m_objDoc);

                        if(!objPMEvent.isContinue() || -1 == objResult.toInt()) // 진행 여부 check 혹은 실패할 경우 종료
                        {
                            objResult.setValue(-1);
                            break;
                        }
                    }
                    catch (PQScriptException e)
                    {
                        objResult.setValue(-1);
                        break;
                    }
                }
            }
        }

        nReturnValue = objResult.toInt();

        return nReturnValue;
    }

    /**
     * Writes event parameters into the shared map under '@' plus a localized resource name, so the
     * key names depend on the app's string resources. Booleans are stored as "1" for "true" in any
     * case and "0" otherwise. Unlisted events, a null parameter array and unexpected lengths write
     * nothing.
     */
    private void extractPMTempVariable()
    {
        final int nEventID = m_nEventID;
        final String [] arParam = m_arParam;
        if (arParam == null)
            return;

        Resources objRes = m_objDoc.getActivityCtx().getResources();

        if(40 == nEventID || 41 == nEventID)
        {
            if (1 == arParam.length)
            {
                setVariableToPMVariable("@" + objRes.getString(R.string.msg_scriptaction_2), !Boolean.parseBoolean(arParam[0]) ? "0" : "1");
            }
        }
        else if(42 == nEventID)
        {
            if(3 <= arParam.length)
            {
                setVariableToPMVariable("@" + objRes.getString(R.string.msg_scriptaction_3), arParam[0]);
                setVariableToPMVariable("@" + objRes.getString(R.string.msg_scriptaction_4), arParam[1]);
                setVariableToPMVariable("@" + objRes.getString(R.string.msg_scriptaction_5), arParam[2]);
            }
        }
        else if(51 == nEventID)
        {
            if(1 == arParam.length)
            {
                setVariableToPMVariable("@" + objRes.getString(R.string.msg_scriptaction_6), arParam[0]);
            }
            else if(3 == arParam.length)
            {
                setVariableToPMVariable("@" + objRes.getString(R.string.msg_scriptaction_7), arParam[0]);
                setVariableToPMVariable("@" + objRes.getString(R.string.msg_scriptaction_8), arParam[1]);
                setVariableToPMVariable("@" + objRes.getString(R.string.msg_scriptaction_6), arParam[2]);
            }
        }
        else if(59 == nEventID)
        {
            if(null != arParam && 1 == arParam.length)
            {
                setVariableToPMVariable("@" + objRes.getString(R.string.msg_scriptaction_2), !Boolean.parseBoolean(arParam[0]) ? "0" : "1");
            }
        }
        else if(67 == nEventID)
        {
            if(4 == arParam.length)
            {
                setVariableToPMVariable("@" + objRes.getString(R.string.msg_scriptaction_9), arParam[0]);
                setVariableToPMVariable("@" + objRes.getString(R.string.msg_scriptaction_10), arParam[1]);
                setVariableToPMVariable("@" + objRes.getString(R.string.msg_scriptaction_11), arParam[2]);
                setVariableToPMVariable("@" + objRes.getString(R.string.msg_scriptaction_12), arParam[3]);
            }
        }
        else if(71 == nEventID)
        {
            if(null != arParam && 1 == arParam.length)
            {
                String strScancode = arParam[0];

                // Uses the same char conversion as event 71 in extractEventParamter, so "65" is
                // stored as "A" alongside the text "65".
                char charcode = (char) TypeX.toInt(strScancode);
                setVariableToPMVariable("@" + objRes.getString(R.string.msg_scriptaction_13), String.valueOf(charcode));
                setVariableToPMVariable("@" + objRes.getString(R.string.msg_scriptaction_14), strScancode);
            }
        }
        else if(81 == nEventID)
        {
            if(null != arParam && 2 == arParam.length)
            {
                setVariableToPMVariable("@" + objRes.getString(R.string.msg_scriptaction_4), !Boolean.parseBoolean(arParam[0]) ? "0" : "1");
                setVariableToPMVariable("@" + objRes.getString(R.string.msg_scriptaction_15), arParam[1]);
            }
        }
    }

    /**
     * Depends on m_htPMVariable, which execute loads from the document before any event runs.
     */
    public void setVariableToPMVariable(String strVariableName, String strValue)
    {
        m_htPMVariable.setAt(strVariableName, strValue);
    }

    /**
     * Does nothing when the document has no SQL model, which leaves objReturn untouched. Otherwise
     * objReturn receives executeOuterQuery's code: 1 for rows returned or a statement run, 0 for a
     * query or procedure with no rows, and -1 on a handled failure.
     */
    public void runOuterQuery(DocQueryMgr objQueryMgr, CVariantX[] arParamX, CVariantX objReturn, boolean bServer)
    {
        if(null == m_objSQLModel)
            return;

        // A negative DB index on the query falls back to the index of its manager.
        int nDBIndex = objQueryMgr.getDBIndex();

        if (nDBIndex < 0)
            nDBIndex = objQueryMgr.getDBIndexOfManager();

        int nSqlMode = objQueryMgr.getSqlMode();

        String strQuery;
        String[][] arSqlParam = null;

        if(4 == nSqlMode) // Procedre Type일 경우 프로시저명을 얻고, 파라미터 정보를 얻음
        {
            String strProcedureName = objQueryMgr.getNameForProcedure();
            strQuery = m_objSQLModel.convertProcedureName(strProcedureName, nDBIndex, m_objSQLModel.getModulekeys());
            ArrayList<IParameterNode> arParameters = objQueryMgr.getParameterForProcedure();
            arSqlParam = makeProcedureParam(arParameters);

        }
        else
        {
            strQuery = objQueryMgr.toQuery();
        }

        //insert subQuery
        strQuery = insertSubQuery(strQuery);

        // Script Atom 변환
        strQuery = m_objSQLModel.convertQuery(strQuery, nDBIndex);
        // Sub-queries were inlined just above so that both conversions also apply to their text.
        // Common SQL is translated for the target DBMS before atom variable names are substituted.
        strQuery = replaceQuery(strQuery, nDBIndex);

        //---- Local SQLite 일경우 쿼리를 변환 ----//
        if(m_objSQLModel.isLocalDB(nDBIndex))
        {
            // The SQLite rewrite comes last, after every other substitution has produced the final
            // text.
            strQuery = SqlQueryLib.convertSqliteCustomQuery(strQuery);
        }

        // DB Query 실행
        m_objResultParam = executeOuterQuery(strQuery, arSqlParam, nSqlMode, nDBIndex, bServer);

        // Execute 이후에 Data처리...
        if(0 == nSqlMode || 5 == nSqlMode || 4 == nSqlMode)
        {
            // Only modes 0, 4 and 5 write data back. Rows are written only when the table has any,
            // and output parameters only when it carries them. Return arguments are filled only
            // for server calls, after which every atom operation is recalculated.
            JBinDataTable objTable = m_objResultParam.getResultDataTable();

            if(null != objTable)
            {
                //Atom data에 set
                if(null != objTable.rowData && 0 < objTable.rowData.length)
                    fillQueryDataAtAtom(objTable, objQueryMgr.getSelectAtomList(), strQuery);

                //procedure parameter set 처리..
                if(null != objTable.param && 0 < objTable.param.length)
                    fillQueryParamAtAtom(objTable.param, objQueryMgr.getParameterForProcedure());

                // Return값 처리
                if(bServer)
                {
                    handleReturnValue(m_objResultParam, arParamX, objQueryMgr.getSQLIndex());
                    m_objDoc.calculateAllOperation();
                }
            }
        }

        objReturn.setValue(m_objResultParam.getResult());
    }

    /**
     * Inlines named outer queries. The localized sub-query token is first normalised to "#SUB".
     * Then each "#SUB(name)" is replaced by that query's text in parentheses, so "SELECT * FROM
     * #SUB(q1)", where q1 is "SELECT a FROM t", becomes "SELECT * FROM (SELECT a FROM t)".
     */
    private String insertSubQuery(String strQuery)
    {
        String strReturn = strQuery;
        String strSubHeader = m_objDoc.getContext().getString(R.string.token_subquery);

        strReturn = strReturn.replace(strSubHeader, "#SUB");
        int nIndex = strReturn.indexOf("#SUB(");

        while (-1 != nIndex)
        {
            // 5 is the length of "#SUB(", so nIndex now points at the first character of the name.
            nIndex += 5;
            int nLastIndex = strReturn.indexOf(")", nIndex);

            // An unclosed "#SUB(" ends the expansion and leaves the rest of the text as it is.
            if(-1 == nLastIndex)
                break;

            String strSubQueryName = strReturn.substring(nIndex, nLastIndex);
            if(!StringLib.isEmpty(strSubQueryName))
            {
                String strSubQuery = "";

                DBMaster objDBM = m_objDoc.getDBMaster();
                DocQueryMgr objQM = objDBM.getOuterQueryMangerByName(strSubQueryName);

                // A name that matches no outer query manager is replaced by empty parentheses.
                if(null != objQM)
                    strSubQuery = objQM.toQuery();

                String strTarStr = "#SUB(".concat(strSubQueryName).concat(")");
                String strWorkQuery = "(".concat(strSubQuery).concat(")");
                // String.replace swaps every occurrence of the same name at once.
                strReturn = strReturn.replace(strTarStr, strWorkQuery);
            }

            // The search resumes inside the inserted text, so a "#SUB(" contained in a sub-query
            // is expanded as well. An empty name is left in place, and the search continues after
            // it.
            nIndex = strReturn.indexOf("#SUB(", nIndex);
        }

        return strReturn;
    }

    /**
     * Converts common SQL to the dialect of nDBIndex, then has SqlQueryLib substitute atom
     * variable names using the document.
     */
    protected String replaceQuery(String strQuery, int nDBIndex)
    {
        if(SqlQueryLib.isCommonSQL(strQuery))
            strQuery = SqlQueryLib.getDBMSQuery(strQuery, m_objSQLModel, nDBIndex);

        return SqlQueryLib.replaceAtomVarName(strQuery, m_objDoc, false);
    }

    /**
     * Maps the SQL mode to a DataService call and returns an OuterQueryParam whose result code is
     * set in the finally block. Mode 5 runs as a query for server calls and as a parameterless
     * procedure otherwise. Unknown modes also take the parameterless procedure path.
     */
    private OuterQueryParam executeOuterQuery(String strQuery, String[][] arSqlParam, int nSqlMode, int nDBIndex, boolean bServer)
    {
        OuterQueryParam objResult = new OuterQueryParam();
        int nResult = -1;
        int nExecType;        // 0: 파라미터 없는 Procedure, 1: ExecuteSql, 2: ExecuteQuery, 3: ExecuteProcedure

        switch(nSqlMode)
        {
            case 0:
                nExecType = 2;
                break;

            case 1:
            case 2:
            case 3:
                nExecType = 1;
                break;

            case 4:
                nExecType = 3;
                break;

            case 5:
                if(bServer)
                    nExecType = 2;
                else
                    nExecType = 0;
                break;

            default:
                nExecType = 0;
                break;
        }

        JBinDataTable objRtnBinData = null;

        //----- 인증키 찾기 -----//
        String strKey = m_objSQLModel.getModuleKey(nDBIndex);
        // When ModuleKeyManager reports a changed key, the second entry of its key array replaces
        // the key for this DB index.
        if(ModuleKeyManager.isChangeModuleKey())
        {
            String[] arKeysTemp = ModuleKeyManager.getModuleKey();
            strKey = arKeysTemp[1];
        }

        boolean bLocal = m_objSQLModel.isLocalDB(nDBIndex);

        m_strModelUID = m_objDoc.getActionManager().getModelUid();
        try
        {
           // With a transaction available, the SQL calls pass a fixed tag. Otherwise they pass the
           // model UID, and the duplicate-checked call also flips its boolean argument to true.
           boolean DBconnectOK = (true == DataService.executeGetCanTransaction(m_strModelUID,bLocal));

            switch(nExecType)
            {
                case 0:
                    DataService.executeProcedure(strQuery, null, nDBIndex, strKey, "33");
                    nResult = 1;
                    break;

                case 1: // executeSql
                    // 중복방지SQL일 경우
                    if(1 == nSqlMode)
                    {
                        // Mode 1 goes through executeKeySQL with the duplicate-check marker. Modes
                        // 2 and 3 use plain executeSQL.
                        if (DBconnectOK) {
                            DataService.executeKeySQL(strQuery, "31", nDBIndex, strKey, "_CheckDuplicate_", false, bLocal);
                        }else{
                            DataService.executeKeySQL(strQuery, m_strModelUID, nDBIndex, strKey, "_CheckDuplicate_", true,bLocal);
                        }
                    }
                    else
                    {
                        if (DBconnectOK) {
                            DataService.executeSQL(strQuery, "32", nDBIndex, strKey, bLocal);
                        }else{
                            DataService.executeSQL(strQuery, m_strModelUID, nDBIndex, strKey, bLocal);
                        }
                    }
                    nResult = 1;
                    break;

                case 2: // executeQuery
                    objRtnBinData = DataService.executeOpenX(strQuery, "34", nDBIndex, strKey, bLocal);
                    objResult.setResultData(objRtnBinData);
                    // Gives 1 when at least one row came back. A null table, null rows or zero
                    // rows give 0, which keeps an empty result distinct from a failure, -1.
                    nResult = (objRtnBinData != null && objRtnBinData.rowData != null && objRtnBinData.rowData.length > 0) ? 1 : 0;
                    break;

                case 3: // executeProcedure
                    objRtnBinData = DataService.executeProcedure(strQuery, arSqlParam, nDBIndex, strKey, "35");
                    objResult.setResultData(objRtnBinData);
                    nResult = (objRtnBinData != null && objRtnBinData.rowData != null && objRtnBinData.rowData.length > 0) ? 1 : 0;
                    break;

                default:
                    nResult = -1;
                    break;
            }
        }
        catch(PQRemoteException e)
        {
            // Each handled failure is shown to the user as a toast and yields -1. A session
            // timeout instead fires a LOGIN_AGAIN model event. For a local DB failure, the toast
            // is shown through DBErrorMsgLib.
            String strMsg = m_objDoc.getActivityCtx().getText(R.string.msg_action_manager_2).toString();

            Toast.makeText(m_objDoc.getActivityCtx(), strMsg + "\n" + e.getReason(), Toast.LENGTH_LONG).show();
            nResult = -1;
        }
        catch (PQDataServiceException e)
        {
            Toast.makeText(m_objDoc.getActivityCtx(), e.getMessage(), Toast.LENGTH_LONG).show();
            nResult = -1;
        }
        catch (PQLocalDBException e)
        {
            //오프라인 DB 에러처리
            DBErrorMsgLib.toastErrorMsg(e.getReason(), e.getMessage(), e.getQuery());
            nResult = -1;
        }
        catch (PQSessionTimeOutException e)
        {
            m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
            nResult = -1;
        }
        finally
        {
            objResult.setResult(nResult);
        }

        return objResult;
    }

    /**
     * Returns null for a null list. Each used node becomes a row of five strings: name, data-type
     * code, length, value and direction code. fillQueryParamAtAtom later reads back the value and
     * direction code.
     */
    private String[][] makeProcedureParam(ArrayList<IParameterNode> arParameter)
    {
        String [][] arResult = null;
        String strText;
        int nCount;

        if(null != arParameter)
        {
            nCount = arParameter.size();
            arResult = new String[nCount][5];

            int i = 0;

            for(IParameterNode node : arParameter)
            {
                // 사용여부 체크안된 파라미터는 제외한다
                if(!node.isUse())
                    continue;

                arResult[i][0] = node.getText();

                int nDataType = node.getDataType();

                // Data types 1, 4, 6 and 9 have their own codes, and every other type shares the
                // default code.
                switch(nDataType)
                {
                    case 1:
                        strText = "1080";
                        break;

                    case 4:
                        strText = "1081";
                        break;

                    case 6:
                        strText = "1004";
                        break;

                    case 9:
                        strText = "1330";
                        break;

                    default:
                        strText = "1082";
                        break;
                }
                arResult[i][1] = strText;

                arResult[i][2] = TypeX.toString(node.getDataLength());
                String strValue;
                Object objValue;

                String []strVariadic = node.getLinkedVariables();

                if(null != strVariadic && 0 < strVariadic.length)
                {
                    // Only the first linked variable counts. A leading '#' makes it a reference:
                    // the value of the atom with that name is sent, or, when no such atom exists,
                    // the value of the script variable.
                    strValue = strVariadic[0];
                    objValue = strValue;

                    if(strValue.indexOf("#") == 0)
                    {
                        strValue = strValue.substring(1);

                        Atom objAtom = m_objDoc.getAtomByVarName(strValue);
                        if(null != objAtom)
                            strValue = objAtom.getValue();
                        else
                            strValue = m_objDoc.getScriptVarValue(strValue);

                        objValue = strValue;

                        if(null != strValue)
                            strValue.length();
                    }
                    else // 실제 값이 있을 경우 초기화
                    {
                        // A literal is parsed as Integer for type 1 and as Double for type 4, so
                        // non-numeric text throws NumberFormatException. An empty literal of any
                        // other type is sent as "".
                        if(1 == nDataType)
                            objValue = Integer.valueOf(strValue);
                        else if(4 == nDataType)
                            objValue = Double.valueOf(strValue);
                        else if(StringLib.isEmpty(strValue))
                            objValue = "";
                    }
                }
                else // 값이 없을 경우 초기화
                {
                    // With no linked variable, types 1 and 4 send zero and every other type sends
                    // an empty string.
                    if(1 == nDataType || 4 == nDataType)
                        objValue = Integer.valueOf("0");
                    else
                        objValue = "";
                }

                // Parameter types 0 to 3 then map to direction codes. fillQueryParamAtAtom treats
                // only the codes for types 1, 2 and 3 as output.
                arResult[i][3] = TypeX.toString(objValue);

                switch(node.getParameterType())
                {
                    case 0:
                        strText = "1327";
                        break;

                    case 1:
                        strText = "1329";
                        break;

                    case 2:
                        strText = "1328";
                        break;

                    case 3:
                        strText = "1091";
                        break;

                    default:
                        strText = "";
                        break;
                }
                arResult[i][4] = strText;
                i++;
            }

            // Rows reserved for unused nodes are trimmed away. Three nodes with the middle one
            // unused give a two-row array, in the same order getUsedParameter walks.
            if(i < nCount)
                arResult = Arrays.copyOf(arResult, i);
        }

        return arResult;
    }

    /**
     * Column i of the result feeds variable name i. The caller passes a table with at least one
     * row, since arRow[0] is read before any check. Names without an atom go to browses, script
     * symbols or script variables; atoms inside a scroll get every row; other atoms get the first
     * row.
     */
    private void fillQueryDataAtAtom(JBinDataTable objTable, String[] arVarName, String strQuery)
    {
        Object [][] arRow = objTable.rowData;
        Object [] arCol = arRow[0];

        ArrayList<Scan> arScanAtom;

        if(null == arVarName || 1 > arVarName.length || null == arCol || 0 == arCol.length)
            return;

        Atom objAtom;
        Scrollable objScroll;
        String strValue = "";

        int i, j;

        // Only the first name whose atom sits in a scroll resets that scroll. Its row limit is set
        // to the row count and its content cleared before any value is written, so later names
        // bound to it fill an empty scroll.
        for(i=0; i<arVarName.length; i++)
        {
            objAtom = m_objDoc.getAtomByVarName(arVarName[i]);
            objScroll = null;

            if(null != objAtom)
            {
                objScroll = objAtom.getScrollAtom();
                if(null != objScroll)
                    objScroll.setMaxDataCount(arRow.length);
            }

            // 스크롤은 처음 찾은 것 하나만 내용을 비운다
            if(null != objScroll)
            {
                objScroll.clearContent(true, true, false);
                break;
            }
        }

        for(i=0; i<arVarName.length; i++)
        {
            String strVarName = arVarName[i];
            objScroll = null;
            objAtom = m_objDoc.getAtomByVarName(strVarName);
            arScanAtom = new ArrayList<Scan>();

            if(null == objAtom) // 일반 변수일 경우
            {
                if(strVarName.indexOf(".") > 0) //아톰이 아니고, .(도트)가 포함되어있다면 사용자 변수일 가능성이 높다.
                {
                    // A dotted name whose first part is a report browse or a web board hands the
                    // whole table to that atom, as a cursor holding every row with no remainder.
                    // Any other dotted name copies the first row to script symbols. This runs once
                    // for each dotted name.
                    String[] arNames = strVarName.split("[.]");
                    Atom objAtom1st = m_objDoc.getAtomByVarName(arNames[0]);

                    // The full name list is cloned and passed on, so the receiver sees every
                    // selected name, not just the current one.
                    String arParam[] = (String[])arVarName.clone();

                    if(null != objAtom1st && objAtom1st.isClassOf(ReportBrowse.class))
                    {
                        JCursorDBTable objCursor = new JCursorDBTable();

                        objCursor.TABLE = objTable;

                        objCursor.CURSOR_RECORD = objTable.rowCount;
                        objCursor.CURSOR_REMAIN = false;

                        Browse objBrow = (Browse)objAtom1st;

                        if(objBrow.getSumInfoManager() != null){
                            objBrow.clearSumInfo();
                        }

                        objBrow.setSearchData(objCursor, false, arParam);
                    }
                    else if (null != objAtom1st && objAtom1st.isClassOf(WebBoard.class))
                    {
                        JCursorDBTable objCursor = new JCursorDBTable();
                        objCursor.TABLE = objTable;

                        objCursor.CURSOR_RECORD = objTable.rowCount;
                        objCursor.CURSOR_REMAIN = false;

                        WebBoard objBrow = (WebBoard)objAtom1st;

                        if(objBrow.getSumInfoManager() != null)
                        {
                            objBrow.clearSumInfo();
                        }

                        objBrow.setSearchData(objCursor, false, arParam);
                        objBrow.SearchEnablePage(strQuery);

                    }
                    else
                    {
                        try
                        {
                            FillQueryDataAtScriptSymbol(objTable,arParam);

                        } catch ( Exception exception)
                        {
                            Log.e("ScriptAction","Error on ScriptAction :" + exception.getMessage());
                        }
                    }

                }
                else //이도저도 아닐경우...
                {
                    // A plain name gets the first-row value of its column. Empty names and names
                    // starting with '_' are skipped.
                    strValue = TypeX.toString(arCol[i]);
                    if(0 < strVarName.length()&&  '_' != strVarName.charAt(0))
                    {
                        m_objDoc.setScriptVarValue(strVarName, strValue);
                    }
                }
            }
            else
            {
                objScroll = objAtom.getScrollAtom();
                if(null != objScroll) // 스크롤이 있는 아톰일 경우
                {
                    // arScanAtom is recreated for each name, so its size is always 0 here. For
                    // load-field atoms, every bound Scan atom with both a table name and a field
                    // name is collected.
                    if((objAtom.isLoadField() && 0 == arScanAtom.size())){
                        for (Atom objTempAtom : objScroll.getBindedAtoms())
                        {
                                if (objTempAtom.isKindOf(Scan.class) &&
                                        !StringLib.isEmpty(objTempAtom.getAttrib().getTableName()) && !StringLib.isEmpty(objTempAtom.getAttrib().getFieldName())
                                        )
                                {
                                    arScanAtom.add((Scan) objTempAtom);
                                }
                        }
                    }

                    boolean bExtension = objScroll instanceof ExtensionScrollAtom;

                    // An extension scroll receives the whole table once, and only when its atom
                    // belongs to the first name. Other scrolls are grown to hold every row.
                    if(bExtension)
                    {
                        if(i == 0)
                            objScroll.setDataTable(objTable, arVarName);
                    }
                    else
                    {
                        objScroll.checkAndMakeRowViewSize(arRow.length);
                    }

                    for(j=0; j<arRow.length; j++)
                    {
                        strValue = TypeX.toString(arRow[j][i]);

                            // Image-typed fields get no text, but the scroll operation still runs
                            // for every row.
                            if(!objAtom.getAttrib().getFieldTypeString().equals("image"))
                            {
                                objScroll.setValue(j, strVarName, strValue);
                            }

                        objScroll.doScrollOperation(j, strVarName);

                        if(arScanAtom.size() > 0)
                        {
                            // For row j, each collected Scan atom loads its image through a new
                            // InquiryAction and then has its scroll query cleared.
                            for (Scan objTempAtom : arScanAtom)
                            {
                                InquiryAction objInquiry = new InquiryAction(m_objDoc, m_objSQLModel);

                                objInquiry.loadSaveEndingImage(objTempAtom, false, j);

                                objTempAtom.setScrollQuery("");
                            }
                        }
                    }

                    // 읽기 전용 Extension Scroll은 마지막 변수에서 setSureRow를 실행한다.
                    if(i == arVarName.length -1  && bExtension)
                        if(((ExtensionScrollAttrib)objScroll.getAttrib()).isReadOnly())
                            ((ExtensionScrollAtom) objScroll).setSureRow();
                }
                else
                {
                    // The exact class is compared, so Combo subclasses take the generic path
                    // below. Every row's value becomes a combo item, and the changed flag is true
                    // only for the first item. The first row's value is then selected.
                    if(objAtom.getClass()== Combo.class)
                    {
                        Combo objCombo = (Combo)objAtom;
                        ComboAttrib objAttrib = (ComboAttrib)objAtom.getAttrib();
                        objCombo.setChangedItem(true);

                        for(j=0; j<arRow.length; j++)
                        {
                            strValue = TypeX.toString(arRow[j][i]);
                            objCombo.setDataValue(strValue);
                            objCombo.setChangedItem(false);
                        }

                        strValue = TypeX.toString(arCol[i]);
                        objCombo.setValue(strValue);
                        m_objDoc.executeAtomOperation(objAtom);
                    }
                    else
                    {
                        String strFieldType = "";

                        strValue = TypeX.toString(arCol[i]);

                        // A DECIMAL column marks an Input atom as decimal before its value is set.
                        strFieldType = objTable.colType[i].toUpperCase();

                        if (strFieldType.equals("DECIMAL") && objAtom instanceof Input) {
                            ((InputAttrib) objAtom.getAttrib()).setDecimal(true);
                        }
                        objAtom.setValue(strValue);
                        m_objDoc.executeAtomOperation(objAtom);
                    }
                }
            }
        }

    }

    /**
     * Name i takes the first-row value of column i. After '#' is removed, a name known among the
     * DB master's script variables is set directly. Otherwise the last dotted segment is tried as
     * a global info key, and it is updated only if it already exists. For "#grid.total",
     * "grid.total" is checked first, then "total".
     */
    protected void FillQueryDataAtScriptSymbol(JBinDataTable objTable, String[] arParam)
    {
        int i;
        String strValue;
        for(i=0; i<arParam.length; i++)
        {
            if (arParam != null) {
                String strParam = arParam[i].replace("#", "");

                if (m_objDoc.getDBMaster().getScriptVarMap().get(strParam) != null) {
                    strValue = GetDataBufferValue(objTable, i);
                    m_objDoc.setScriptVarValue(strParam, strValue);
                }
                else {
                    String arrOriginalParamStr[] = strParam.split("\\.");

                    int tempParamIndex = arrOriginalParamStr.length - 1;
                    String scriptSymbolName = arrOriginalParamStr[tempParamIndex];
                    if (CScriptApp.containsGlobalInfo(scriptSymbolName)) {
                        strValue = GetDataBufferValue(objTable, i);
                        CScriptApp.addGlobalInfo(scriptSymbolName, strValue);
                    }
                }
            }
        }
    }

    /**
     * Returns "" when there are no rows or the index is at or past colCount. A null cell becomes
     * the text "null" through String.valueOf.
     */
    private String GetDataBufferValue(JBinDataTable objTable, int nIndex)
    {
        String value = "";
        if(objTable != null && (0 <  objTable.rowCount && objTable.colCount > nIndex))
        {
            value = String.valueOf(objTable.rowData[0][nIndex]);
        }
        return value;
    }

    /**
     * Returned row i pairs with the i-th used node, the same order makeProcedureParam wrote them
     * in. Only output directions are written back, and only to '#'-linked names: an atom with that
     * name gets the value, otherwise a script variable does. A returned "NULL" is written as an
     * empty string.
     */
    private void fillQueryParamAtAtom(String [][] arObjSqlParam, ArrayList<IParameterNode> arParamTree)
    {
        if(null != arParamTree)
        {
            Atom objAtom;
            String [] arComullds;
            String strValue;

            for(int i=0; i<arObjSqlParam.length; i++)
            {

                // 프로시저 파라미터 리턴값 처리 부분 (&Atom으로 연동)
                String strObjSqlParam[] = arObjSqlParam[i];
                final int INDEX_STR_findIO = 4;
                int nSqlIO = TypeX.toInt(strObjSqlParam[INDEX_STR_findIO]);

                // 출력 값이 있는 파라미터(1091, 1328, 1329)만 처리한다
                if(1091 != nSqlIO && 1328 != nSqlIO && 1329 != nSqlIO)
                    continue;

                IParameterNode objNode = getUsedParameter(arParamTree, i);
                arComullds = null != objNode ? objNode.getLinkedVariables() : null;

                if(null != arComullds && 0 < arComullds.length )
                {
                    strValue = arComullds[0];

                    if(strValue.indexOf("#") == 0) // Script 변수이면.. 여기까지 왔으면 #변수명이다.
                    {
                        strValue = strValue.substring(1);

                        String strAtomVal = strObjSqlParam[3];
                        if("NULL".equals(strAtomVal))
                            strAtomVal = "";

                        objAtom = m_objDoc.getAtomByVarName(strValue);
                        if(null != objAtom)
                            objAtom.setValue(strAtomVal);
                        else
                            m_objDoc.setScriptVarValue(strValue, strAtomVal);
                    }
                }
            }
        }
    }

    /**
     * Counts used nodes only. With nodes A used, B unused and C used, index 1 returns C. Returns
     * null when there are fewer used nodes than that.
     */
    private IParameterNode getUsedParameter(ArrayList<IParameterNode> arParamTree, int nIndex)
    {
        int n = 0;
        for(IParameterNode node : arParamTree)
        {
            if(!node.isUse())
                continue;
            if(n == nIndex)
                return node;
            n++;
        }
        return null;
    }

    /**
     * Does nothing for a null or empty table. The return type is read from slot 3, but only when
     * slot 0 reports more than two arguments; otherwise it is -1. The result goes into slot 2,
     * which is then flagged as an output parameter.
     */
    private void handleReturnValue(OuterQueryParam objQueryParam, CVariantX[] arParamX, int nIndex)
    {
        JBinDataTable objTable = objQueryParam.getResultDataTable();
        if(null == objTable || 0 == objTable.rowCount)
            return;

        int nReturnType = -1;

        if(2 < arParamX[0].toInt())
            nReturnType = arParamX[3].toInt();

        if(0 == nReturnType || 1 == nReturnType)
        {
            CDataRowServer objResultRow = new CDataRowServer(m_objDoc, m_objDoc.isEBLSource());
            objResultRow.attach(objTable, true);

            StringLib.trimEndTwoDimArray(objResultRow.getDataTable().rowData);

            // Type 0 calls get_Value with arguments 1 and 0 and writes into slot 2. Type 1 passes
            // the whole row object and registers it under the query's SQL index.
            if(0 == nReturnType) // 첫째행
            {
                CVariantX[] arFindRowParams = {new CVariantX(), new CVariantX()};
                arFindRowParams[0].setValue(1);
                arFindRowParams[1].setValue(0);

                objResultRow.get_Value(arFindRowParams, arParamX[2]);
            }
            else // 전체행
            {
                arParamX[2].setValue(objResultRow);
                m_objDoc.addQueryResult(nIndex, objResultRow);
            }
        }
        else
        {
            CDataTableServer objQuery2 = new CDataTableServer(m_objDoc, m_objDoc.isEBLSource());
            int nMaxRow = nReturnType;

            // Types above 1 act as a row limit: with type 3 and ten rows, row 3 is removed until
            // three rows remain. Type -1 and other values below 0 keep every row.
            if(1 < nReturnType)
                while(nMaxRow < objTable.rowCount)
                    objTable = JBinDataTableHelper.removeRow(objTable, nMaxRow);

            objQuery2.attach(objTable,true);

            arParamX[2].setValue(objQuery2);
            m_objDoc.addQueryResult(nIndex, objQuery2);
        }

        arParamX[2].setOutputParam(true);
    }

    /**
     * Runs the parameter's query directly, without sub-query expansion or atom substitution. When
     * isLoadData is set, rows, column names and column types are stored in obParam, and a local DB
     * failure returns null instead. Other failures are shown as a toast, or fire LOGIN_AGAIN on
     * timeout, and obParam is still returned.
     */
    public DBIOParam executeSQL(final DBIOParam obParam)
    {
        String strQuery = obParam.getQuery();
        int nDBIndex = obParam.getDbIndex();
        if(SqlQueryLib.isCommonSQL(strQuery))
        {
            strQuery = SqlQueryLib.getDBMSQuery(strQuery, m_objSQLModel, nDBIndex);
        }

        String strKey = m_objSQLModel.getModuleKey(nDBIndex);
        boolean bLocal = m_objSQLModel.isLocalDB(nDBIndex);
        // 데이터를 리턴해야하는 경우는 executeOpenX
        if (obParam.isLoadData())
        {
            // Starts as an empty table, so after a handled remote or service failure the result
            // fields take this table's contents.
            JBinDataTable objTable = new JBinDataTable();

            try
            {
                objTable = DataService.executeOpenX(strQuery, "37", nDBIndex, strKey, bLocal);
            }
            catch (PQRemoteException e)
            {
                String strMsg = e.getMessage();
                Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_SHORT).show();
            }
            catch (PQDataServiceException e)
            {
                String strMsg = e.getMessage();
                Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_SHORT).show();
            }
            catch (PQLocalDBException e)
            {
                return null;
            }
            catch (PQSessionTimeOutException e)
            {
                m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
            }


            obParam.setResult(null != objTable ? objTable.rowData : null);

            obParam.setColumnName(null != objTable ? objTable.colName : null);
            obParam.setColumnType(null != objTable ? objTable.colType : null);
        }
        else // ExecuteSql 그냥 쿼리만 수행
        {
            try
            {
                DataService.executeSQL(strQuery, "38", nDBIndex, strKey, bLocal);
            }
            catch (PQRemoteException e)
            {
                String strMsg = e.getMessage();
                Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_SHORT).show();
            }
            catch (PQDataServiceException e)
            {
                String strMsg = e.getMessage();
                Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_SHORT).show();
            }
            catch (PQLocalDBException e)
            {
                //오프라인 DB 에러처리
                DBErrorMsgLib.toastErrorMsg(e.getReason(), e.getMessage(), e.getQuery());
            }
            catch (PQSessionTimeOutException e)
            {
                m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
            }
        }

        return obParam;
    }

    /**
     * Wraps the single value in a one-by-one table whose column takes saveColumnName and the type
     * "String". A failure other than a local DB failure leaves the value at "", so a one-cell
     * table holding an empty string is still returned. A null value from DataService clears all
     * three result fields.
     */
    public  DBIOParam executeOpenScalarX(DBIOParam obParam,String saveColumnName)
    {
        String strResultScalar = "";

        String strQuery = obParam.getQuery();
        int nDBIndex = obParam.getDbIndex();

        if(SqlQueryLib.isCommonSQL(strQuery))
        {
            strQuery = SqlQueryLib.getDBMSQuery(strQuery, m_objSQLModel, nDBIndex);
        }

        String strKey = m_objSQLModel.getModuleKey(nDBIndex);
        boolean bLocal = m_objSQLModel.isLocalDB(nDBIndex);

        try
        {
            strResultScalar = DataService.executeOpenScalarX(strQuery, "22", nDBIndex, strKey, bLocal);
        }
        catch (PQRemoteException e)
        {
            String strMsg = e.getMessage();
            Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_SHORT).show();
        }
        catch (PQDataServiceException e)
        {
            String strMsg = e.getMessage();
            Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_SHORT).show();
        }
        catch (PQLocalDBException e)
        {
            return null;
        }
        catch (PQSessionTimeOutException e)
        {
            m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
        }

        JBinDataTable objTable = new JBinDataTable();
        objTable.rowData = new String[1][1];
        objTable.rowData[0][0] = strResultScalar;
        objTable.rowCount = 1;
        objTable.colCount = 1;

        objTable.colName = new String[1];
        objTable.colType = new String[1];

        objTable.colName[0] = saveColumnName;
        objTable.colType[0]= "String";

        obParam.setResult(null != strResultScalar ? objTable.rowData : null);

        obParam.setColumnName(null != strResultScalar ? objTable.colName : null);
        obParam.setColumnType(null != strResultScalar ? objTable.colType : null);

        return obParam;

    }

    /**
     * Assumes the atom's attributes are InputScndAttrib. Returns null when the atom has no DB
     * master or attributes, when no data comes back, or on any of the four handled DataService
     * failures. A negative DB index falls back to 0, and only the first slot of the key array is
     * filled.
     */
    public byte[] getScanData(String strQuery, Atom atom)
    {
        // DB Index
        InputScndAttrib obInputSndAttrib = (InputScndAttrib) atom.getAttrib();
        DBMaster objDBM = atom.getDBMaster();

        byte[] arBytes = null;
        if(null != objDBM && null != obInputSndAttrib)
        {
            int nDBIndex = obInputSndAttrib.getDBIndex();
            nDBIndex = nDBIndex >= 0 ? nDBIndex : 0;

            boolean bLocal = m_objSQLModel.isLocalDB(nDBIndex);

            // DB Connection Key
            String[] arKeysTemp = new String[2];
            arKeysTemp[0] = m_objSQLModel.getModuleKey(nDBIndex);

            try
            {
                Object arData = DataService.executeOpenBlob(strQuery, "22", nDBIndex, arKeysTemp[0], bLocal);

                if(null == arData)
                    return arBytes;
                // The returned object is cast to a byte array, so any other type throws
                // ClassCastException.
                arBytes = (byte[]) arData;
            }
            catch (PQDataServiceException e)
            {
                return arBytes;
            }
            catch (PQRemoteException e)
            {
                return arBytes;
            }
            catch (PQLocalDBException e)
            {
                return arBytes;
            }
            catch (PQSessionTimeOutException e)
            {
                return arBytes;
            }
        }

        return arBytes;
    }


    private void endInputDataSet(CVariantX[] arParamX, String[] arParam)
    {
        int nCount = 0;
        String strParam;
        String [] arValue;

        if (arParam[0].equals("음성정보")|| (arParam[0].equals("번역정보")))
        {
            nCount = 3;
            arParamX = makeArgs(nCount);

            arParamX[0].setValue(2);
            arParamX[1].setValue(arParam[0]);
            arParamX[2].setValue(arParam[1]);
        }
        else
        {
            nCount = 2;
            arParamX = makeArgs(nCount);

            arParamX[0].setValue(1);
            arParamX[1].setValue(arParam[0]);

            if(1 < arParam.length)
            {
                for(int i=1; i<arParam.length; i++)
                {
                    strParam = arParam[i];
                    arValue = strParam.split("=");

                    if(arValue.length > 1)
                        CScriptApp.addGlobalInfo(arValue[0].toString(), arValue[1].toString());
                }
            }
        }

    }

    /**
     * Returns the event ID stored by the latest execute or executeProcessManagerAfterAction. With
     * the posted execute overload, the ID changes only when the Runnable runs.
     */
    public int get_EventID(){
        return m_nEventID;
    }
}
