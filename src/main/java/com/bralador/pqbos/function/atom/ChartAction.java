/*
 * Renders chart atoms of two kinds, ChartAtom and ChartJSAtom, for a document. The public
 * executeSearch(String) picks the atom, stores it and its attributes in the fields, and then
 * either runs the chart's own query through a private method or hands off to the action manager to
 * show a referenced chart. The private methods read those fields, so they depend on being called
 * only after the public method has set them. Query failures are reported as toasts, and a session
 * timeout is raised as a LOGIN_AGAIN model event.
 */
package com.bralador.pqbos.function.atom;

import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.DBErrorMsgLib;
import com.bralador.pqbos.function.SearchAction;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.ChartAttrib;
import com.bralador.pqbos.topatom.ChartJSAtom;
import com.bralador.pqbos.topatom.ChartJSAttrib;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;

import java.util.ArrayList;

public class ChartAction extends SearchAction {
    ChartAtom m_objChart = null;
    ChartAttrib m_objAttr = null;

    ChartJSAtom m_objJSChart = null;
    ChartJSAttrib m_objJSAttr = null;

    public ChartAction(LightJDoc objDoc) {
        super(objDoc);
    }

    /**
     * Without a match for varName the first ChartAtom is used. After a ChartAtom is handled,
     * objAtom is cleared, so the same call also goes on to the first ChartJSAtom if the document
     * has one.
     */
    public void executeSearch(String varName) {
        Atom objAtom = m_objDoc.getAtomByVarName(varName);
        ArrayList<ChartAtom> objChartList;

        if(objAtom == null) {
            objChartList = m_objDoc.getChartAtomList();

            // An empty chart list leaves objAtom null, so the ChartAtom block below is skipped.
            if(objChartList.size() > 0) {
                objAtom = (ChartAtom) objChartList.get(0);
            } else {
                objAtom = null;
            }
        }

        if(objAtom != null && m_objSQLModel != null) {
            if (objAtom.isClassOf(ChartAtom.class)) {
                m_objChart = (ChartAtom) objAtom;
                m_objAttr = (ChartAttrib) m_objChart.getAttrib();

                // A data type of 0 means the chart runs its own query. Any other value passes the
                // referenced chart's variable name to executeShowChart.
                if(m_objAttr.getChartDataType() == 0) {
                    this.executeSearch();
                } else {
                    String refChartVar = ((ChartAttrib) objAtom.getAttrib()).getRefChartVar();
                    m_objDoc.getActionManager().executeShowChart(refChartVar);
                }

                objAtom = null;
            }
        }

        // This also runs when varName named a ChartJSAtom, but in that case objAtom is left
        // unchanged. Otherwise the first ChartJSAtom in the document is taken.
        if(objAtom == null || (objAtom != null && !objAtom.isClassOf(ChartJSAtom.class))) {
            ArrayList<ChartJSAtom> objChartJSList = m_objDoc.getChartJSAtomList();

            if (objChartJSList.size() > 0) {
                objAtom = (ChartJSAtom) objChartJSList.get(0);
            } else {
                objAtom = null;
            }
        }

        if(objAtom != null && m_objSQLModel != null) {
            if (objAtom.isClassOf(ChartJSAtom.class)) {
                m_objJSChart = (ChartJSAtom) objAtom;
                m_objJSAttr = (ChartJSAttrib) m_objJSChart.getAttrib();

                if(m_objJSAttr.getnChartDataType() == 0) {
                    this.executeSearchJS();
                } else {
                    String refChartVar = m_objJSAttr.getstrRefVarName();
                    m_objDoc.getActionManager().executeShowChart(refChartVar);
                }
            }
        }
    }

    /**
     * Reads m_objChart, which executeSearch(String) must have set.
     */
    private void executeSearch() {
        int sqlIndex = m_objChart.getSQLIndex();
        DocQueryMgr objDocQueryMgr = m_objChart.getDBMaster().getAtSQLManager(4, sqlIndex);
        int dbIndex = objDocQueryMgr.getDBIndex();

        // OPENX
        String strQuery;
        // SQL mode 5 uses the user-defined SQL text. Every other mode builds the query from the
        // chart's DBMaster.
        if (objDocQueryMgr.getSqlMode() == 5) {
            strQuery = objDocQueryMgr.getUserDefineSQL();
        } else {
            strQuery = objDocQueryMgr.toQuery(m_objChart.getDBMaster(), 0, false, false, false);
        }

        String strOpenXQueryID = "44";

        // The module key and local-DB flag are resolved from the same dbIndex as the query, so the
        // query runs against the database it was written for.
        String strQuery_preprocessed = getPreProcessedQuery(strQuery, dbIndex);
        String strModuleKey = m_objSQLModel.getModuleKey(dbIndex);
        boolean isLocalDB = m_objSQLModel.isLocalDB(dbIndex);

        try {
            JBinDataTable objBinDataTable = DataService.executeOpenX(strQuery_preprocessed, strOpenXQueryID, dbIndex, strModuleKey, isLocalDB);

            // A null table leaves the chart as it was.
            if(objBinDataTable != null) {
                m_objChart.makeChart(objBinDataTable, objDocQueryMgr.getSelectAtomList(), false);
            }
        } catch(PQRemoteException objRemoteException) {
            Toast.makeText(m_objDoc.getActivityCtx(), objRemoteException.getMessage(), Toast.LENGTH_SHORT).show();
        } catch(PQDataServiceException objServiceException) {
            Toast.makeText(m_objDoc.getActivityCtx(), objServiceException.getMessage(), Toast.LENGTH_SHORT).show();
        } catch(PQLocalDBException objLocalDBException) {
            // Local database errors go through DBErrorMsgLib, which also receives the failing
            // query and reason rather than just the message.
            DBErrorMsgLib.toastErrorMsg(objLocalDBException.getReason(), objLocalDBException.getMessage(), objLocalDBException.getQuery());
        } catch(PQSessionTimeOutException objTimeOutException) {
            // A timeout asks listeners to log in again instead of showing a message.
            m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
        }
    }

    /**
     * Same steps as executeSearch(), but applied to m_objJSChart.
     */
    private void executeSearchJS() {
        int sqlIndex = m_objJSChart.getSQLIndex();
        DocQueryMgr objDocQueryMgr = m_objJSChart.getDBMaster().getAtSQLManager(4, sqlIndex);
        int dbIndex = objDocQueryMgr.getDBIndex();

        // OPENX
        String strQuery;
        if (objDocQueryMgr.getSqlMode() == 5) {
            strQuery = objDocQueryMgr.getUserDefineSQL();
        } else {
            strQuery = objDocQueryMgr.toQuery(m_objJSChart.getDBMaster(), 0, false, false, false);
        }

        String strOpenXQueryID = "44";

        String strQuery_preprocessed = getPreProcessedQuery(strQuery, dbIndex);
        String strModuleKey = m_objSQLModel.getModuleKey(dbIndex);
        boolean isLocalDB = m_objSQLModel.isLocalDB(dbIndex);

        try {
            JBinDataTable objBinDataTable = DataService.executeOpenX(strQuery_preprocessed, strOpenXQueryID, dbIndex, strModuleKey, isLocalDB);

            if(objBinDataTable != null) {
                m_objJSChart.makeChart(objBinDataTable, objDocQueryMgr.getSelectAtomList(), false);
            }
        } catch(PQRemoteException objRemoteException) {
            Toast.makeText(m_objDoc.getActivityCtx(), objRemoteException.getMessage(), Toast.LENGTH_SHORT).show();
        } catch(PQDataServiceException objServiceException) {
            Toast.makeText(m_objDoc.getActivityCtx(), objServiceException.getMessage(), Toast.LENGTH_SHORT).show();
        } catch(PQLocalDBException objLocalDBException) {
            DBErrorMsgLib.toastErrorMsg(objLocalDBException.getReason(), objLocalDBException.getMessage(), objLocalDBException.getQuery());
        } catch(PQSessionTimeOutException objTimeOutException) {
            m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
        }
    }
}
