/*
 * Runs an extension-scroll atom's query and applies the result to that atom and to any charts that
 * reference it. executeSearch chooses the atom, and threadSearch starts a worker thread that calls
 * executeDBIO, stores the table in m_objResultTable and posts a Message. The caller blocks on join
 * until the worker finishes. The Handler later reads the table back, reports any error and calls
 * handleResult, which loads the atom and redraws charts that take their data from it. The worker
 * thread and the handler share m_objResultTable, and cursor position and remaining-row state are
 * kept per variable name in the cursor handler.
 */
package com.bralador.pqbos.function.atom;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqbos.function.SearchAction;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.library.DebugTime;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.param.ExtensionScrollActionParam;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ChartAttrib;
import com.bralador.pqbos.topatom.ChartJSAtom;
import com.bralador.pqbos.topatom.ChartJSAttrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAttrib;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class ExtensionScrollAction extends SearchAction {
    /**
     * Same document the superclass receives; the inner Handler and thread read it.
     */
    private LightJDoc m_objDoc= null;
    protected ExtensionScrollAtom m_objExtensionScrollAtom = null;
    protected int m_nDBIndex;
    /**
     * Written by the worker thread and read back by the handler and handleResult as a fallback
     * when no table is passed.
     */
    private JCursorDBTable m_objResultTable = null;
    private boolean m_bThreadSearch = true;

    /**
     * Serializable wrapper so the worker's table can travel in the Message's Bundle under
     * "keyData".
     */
    public class CursorData implements Serializable {
        private JCursorDBTable data;
        /**
         * Cursor position read from the cursor handler right after the query.
         */
        private int currentCursorSize =0;

        public CursorData(JCursorDBTable data) {
            this.data = data;
        }

        public JCursorDBTable getData() {
            return data;
        }

        public void setData(JCursorDBTable data) {
            this.data = data;
        }

        public int getCurrentCursorSize() {
            return currentCursorSize;
        }

        public void setCurrentCursorSize(int currentCursorSize) {
            this.currentCursorSize = currentCursorSize;
        }
    }

    public ExtensionScrollAction( LightJDoc objDoc) {
        super(objDoc);
        this.m_objDoc = objDoc;
    }

    /**
     * A null atom falls back to the document's first ExtensionScrollAtom, and the method returns
     * if there is none. objParam must be non-null.
     */
    public void executeSearch( ExtensionScrollAtom atom , ExtensionScrollActionParam objParam ) {
        if(atom == null) {
            atom =  (ExtensionScrollAtom) this.m_objDoc.getFirstExtensionScrollAtom(ExtensionScrollAtom.class);
        }

        if(atom == null || !(atom instanceof ExtensionScrollAtom)) {
            return;
        }

        this.m_objExtensionScrollAtom = atom;

        boolean isCursor = objParam.isCursor();
        int sqlIndex = this.m_objExtensionScrollAtom.getSQLIndex();
        // Returns without querying if the atom's SQL index has no query manager.
        DocQueryMgr objDocQueryMgr = this.m_objExtensionScrollAtom.getDBMaster().getAtSQLManager(3, sqlIndex);

        if(objDocQueryMgr == null) {
            return;
        }

        int dbIndex = objDocQueryMgr.getDBIndex();
        m_nDBIndex = dbIndex;

        if(true == isCursor) {
            this.m_objExtensionScrollAtom.isChangedCondition();
        }

        // Clearing the previous result keeps a stale table from being used by the handler's
        // fallback.
        this.m_objResultTable = null;

        if(!this.m_objDoc.getEnvironmentInfo().isDebuggingMode()) {
            DebugTime.produceDebugQuery("Scroll", objParam.getQuery());
        }

        // The query text comes from objParam, not from the query manager found above.
        threadSearch(objParam.getQuery(), this.m_objExtensionScrollAtom.getVarName(), dbIndex, objParam);
    }

    protected void threadSearch(String strQuery, String strVarName,  int nDBIndex, ExtensionScrollActionParam objParam) {
        // A Handler built with no Looper argument is tied to the looper of the thread calling
        // threadSearch, so handleMessage runs there after this method returns.
        Handler mHander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                String strMessage = (String)msg.obj;

                // Codes come from the worker below: 0 success, 1 remote error, 2 data-service
                // error, 3 local DB error, 4 session timeout.
                if(msg.what == 0) {
                    // success: nothing to report
                } else if(1 == msg.what) {
                    Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_SHORT).show();
                } else if(2 == msg.what) {
                    Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
                } else if(3 == msg.what) {
                    Toast.makeText(m_objDoc.getActivityCtx(), strMessage, Toast.LENGTH_LONG).show();
                } else if(4 == msg.what) {
                    m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
                }

                // The atom is looked up again by name, not taken from m_objExtensionScrollAtom.
                ExtensionScrollAtom atom =  (ExtensionScrollAtom) m_objDoc.getAtomByVarName(strVarName);

                try {
                    // Failure messages carry no bundle, so this yields null. The resulting
                    // exception is caught below and result processing is skipped.
                    CursorData objCursorData = (CursorData)msg.getData().getSerializable("keyData");
                    JCursorDBTable objCursorDb;
                    if (objCursorData.getData() != null) {
                        objCursorDb = objCursorData.getData();
                        resultProc(atom,objCursorDb,strQuery,objParam);
                    } else {
                        // Falls back to the shared field when the wrapped table is null.
                        resultProc(atom,m_objResultTable,strQuery,objParam);
                    }

                    ((Activity)m_objDoc.getActivityCtx()).runOnUiThread(() -> {
                        try {
                            // Image loading runs on the UI thread after the data has been applied.
                            // Its exceptions are only printed.
                            atom.getDocument().getActionManager().loadImageInquiryExtension(strVarName);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        };

        Thread thread = new Thread() {
            @Override
            public void run() {
                // Defaults to success with empty text. The catch blocks below overwrite both
                // fields.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = "";

                try {
                    m_objResultTable = executeDBIO(strQuery, strVarName, nDBIndex, objParam);
                    Bundle objBundle = new Bundle();
                    CursorData objCursorData = new CursorData(m_objResultTable);
                    // Reads the cursor position after executeDBIO has returned the cursor.
                    int currentCursorSize = m_objCursorHandler.getCursorInfo(strVarName).getCursorPosition();
                    objCursorData.setCurrentCursorSize(currentCursorSize);
                    objBundle.putSerializable("keyData",objCursorData);
                    msg.setData(objBundle);
                } catch (PQRemoteException objRemoteException) {
                    m_objResultTable = null;
                    msg.what = 1;
                    msg.obj = objRemoteException.getMessage();
                } catch (PQDataServiceException objServiceException) {
                    m_objResultTable = null;
                    msg.what = 2;
                    msg.obj = objServiceException.getMessage();
                } catch (PQLocalDBException objLocalDBException) {
                    m_objResultTable = null;
                    msg.what = 3;
                    msg.obj = objLocalDBException.getMessage();
                } catch (PQSessionTimeOutException objSessionTimeException){
                    m_objResultTable = null;
                    msg.what = 4;
                    msg.obj = objSessionTimeException.getMessage();
                }

                // Sent on every path, so the handler always runs once per search.
                mHander.sendMessage(msg);
            }
        };

        DebugTime.producetimeLog("스크롤DB조회 시작..");
        thread.start();

        try {
            // Blocks the caller until the DB work finishes. If the join is interrupted, it is only
            // logged and the method returns while the worker may still run.
            thread.join();
        } catch (Exception e) {
            Log.e("ExtensionScrollAction","Cannot Join");
        }
    }

    // Runs the scroll query: procedures for EXEC statements, otherwise a cursor query.
    protected JCursorDBTable executeDBIO(String strQuery, String strVarName,  int nDBIndex, ExtensionScrollActionParam objParam) throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
        // Starts as an empty table, and this is what is returned if the query path below throws
        // NumberFormatException.
        JCursorDBTable result = new JCursorDBTable();
        int endRow = 0;
        boolean isLocalDB;
        Atom atom =  m_objDoc.getAtomByVarName(strVarName);

        if(atom == null) {
            return  null;
        } else {
            atom =  (ExtensionScrollAtom) m_objDoc.getAtomByVarName(strVarName);
        }

        ExtensionScrollAttrib objAttrib = (ExtensionScrollAttrib) ((ExtensionScrollAtom) atom).getAttrib();

        // Scroll types 2 and 3 keep endRow at 0. Every other type limits the fetch to the
        // attribute's cursor size.
        if(objAttrib.getScrollType() != 2 && objAttrib.getScrollType() != 3) {
            endRow = objAttrib.getCursorSize();
        }

        if(m_objSQLModel == null) {
            return  null;
        } else {
            isLocalDB = m_objSQLModel.isLocalDB(nDBIndex);
        }

        CursorHandler objCursorHandler =  m_objDoc.getCursorHandler();
        int cursorMode;
        CursorInfo objCursorInfo;

        // A cursor request continues the existing cursor (mode 1) unless the atom's condition
        // changed. In that case the position is reset to 0 and a fresh query (mode 0) runs.
        // Non-cursor requests always get new cursor info in mode 0.
        if (objParam.isCursor()) {
            objCursorInfo = objCursorHandler.getCursorInfo(strVarName);
            cursorMode = 1;
            if (((ExtensionScrollAtom) atom).isChangedCondition()) {
                objCursorInfo.setCursorRemain(false);
                objCursorInfo.setCursorPosition(0);
                cursorMode = 0;
            }
        } else {
            objCursorInfo = objCursorHandler.getNewCursorInfo(strVarName);
            cursorMode = 0;
        }

        try {
            String strModuleKey = m_objSQLModel.getModuleKey(nDBIndex);
            if(strQuery != null) {
                // The "EXEC" check is case-sensitive. A procedure result fills only TABLE, so
                // CURSOR_REMAIN keeps the default of the new table.
                if (strQuery.startsWith("EXEC")) {
                    result.TABLE = DataService.executeProcedure(strQuery, null, nDBIndex, strModuleKey, "19");
                } else {
                    DataService.setAtomInfo(strVarName);
                    // A local database uses the fixed client id "20", and a remote one uses the
                    // model UID. Either way the id is recorded on the cursor info.
                    String clientId =  isLocalDB ? "20" : this.getModelUID();
                    objCursorInfo.setModelUID(clientId);

                    result = DataService.executeCusor(strQuery, m_objCursorHandler, strVarName, cursorMode, endRow, nDBIndex, strModuleKey, clientId, isLocalDB);
                }
            } else {
                // A null query is turned into an exception that is caught and printed, so the
                // empty table from the start is returned.
                throw new NumberFormatException("strQuery == null");
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Hands the cursor back with its remaining-rows flag, which lets the next cursor request
        // pick up where this one stopped.
        if (objCursorInfo != null) {
            if (result != null) {
                boolean bRemain = result.CURSOR_REMAIN;
                m_objCursorHandler.returnCursor(strVarName, bRemain);
            }
        }

        return result;
    }

    private void resultProc(ExtensionScrollAtom objAtom, JCursorDBTable objResultTable,String strQuery,ExtensionScrollActionParam objParam) {
        int sqlIndex = objAtom.getSQLIndex();
        DocQueryMgr objDocQueryMgr = objAtom.getDBMaster().getAtSQLManager(3, sqlIndex);

        if (objDocQueryMgr != null) {
            handleResult(objAtom, objResultTable, objDocQueryMgr.getSelectAtomList(), objParam);
        }
    }

    /**
     * A null table falls back to m_objResultTable. A table with 0 rows, 0 columns and an empty
     * name returns before the atom is touched.
     */
    public void handleResult(ExtensionScrollAtom objAtom, JCursorDBTable jCursorDBTable, String[] strSelectAtomList, ExtensionScrollActionParam objParam) {
        if(jCursorDBTable == null) {
            jCursorDBTable = this.m_objResultTable;
        }  else if(jCursorDBTable.TABLE.rowCount == 0 && jCursorDBTable.TABLE.colCount ==0 && jCursorDBTable.TABLE.tableName.isEmpty()){
            return;
        }

        // The cursor flag decides how the atom takes in the new rows.
        objAtom.setDataTable(jCursorDBTable, objParam.isCursor(), strSelectAtomList);

        ArrayList<ChartAtom> objChartAtomList = this.m_objDoc.getChartAtomList();
        ArrayList<ChartJSAtom> objChartJSAtomList = this.m_objDoc.getChartJSAtomList();
        
        // Only non-empty results reach charts. A chart is redrawn from this table when its
        // reference variable equals this atom's proper variable and its data type is 1, the
        // counterpart of type 0 charts that query for themselves.
        if(objChartAtomList.size() > 0 && jCursorDBTable != null && jCursorDBTable.TABLE != null && jCursorDBTable.TABLE.rowCount > 0) {
            Iterator<ChartAtom> chartIterator = objChartAtomList.iterator();

            while(chartIterator.hasNext()) {
                ChartAtom objChartAtom = chartIterator.next();
                if (objAtom.getAttrib().getProperVar().equals(((ChartAttrib)objChartAtom.getAttrib()).getRefChartVar()) && 1 == ((ChartAttrib) objChartAtom.getAttrib()).getChartDataType()) {
                    objChartAtom.makeChart(jCursorDBTable.TABLE, null, false);
                }
            }
        } 
        
        if(objChartJSAtomList.size() > 0 && jCursorDBTable != null && jCursorDBTable.TABLE != null && jCursorDBTable.TABLE.rowCount > 0) {
            Iterator<ChartJSAtom> chartJSIterator = objChartJSAtomList.iterator();

            while(chartJSIterator.hasNext()) {
                ChartJSAtom objChartJSAtom = chartJSIterator.next();

                if (objAtom.getAttrib().getProperVar().equals(((ChartJSAttrib)objChartJSAtom.getAttrib()).getstrRefVarName()) && 1 == ((ChartJSAttrib) objChartJSAtom.getAttrib()).getnChartDataType()) {
                    objChartJSAtom.makeChart(jCursorDBTable.TABLE, null, false);
                }
            }
        }

        // Resets the flag so a reused parameter starts a fresh search next time.
        objParam.setCursor(false);

        // This checks the shared m_objResultTable, not the table passed in, so the memory popup
        // and scroll operation run only when the last worker result had rows.
        if(this.m_objResultTable != null && this.m_objResultTable.TABLE != null && this.m_objResultTable.TABLE.rowData.length != 0) {
            int sqlIndex = objAtom.getSQLIndex();
            objAtom.executeMemoryPopup(objAtom.getDBMaster().getAtSQLManager(3, sqlIndex).getSelectAtomList());
            if (objAtom.hasScrollOperation()) {
                this.m_objDoc.executeScrollOperation(objAtom);
            }


        }

    }
}
