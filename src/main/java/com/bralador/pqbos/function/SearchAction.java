package com.bralador.pqbos.function;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.DBErrorMsgLib;
import com.bralador.pqbos.function.cursor.CursorHandler;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;

/**
 * The common part of the searches that fill atoms (lists, trees, charts, combos, scrolls): the
 * document's SQL model and cursors, the query of an atom's SQL manager made ready to run, and the
 * reporting of a failed query.
 */
public class SearchAction {

	protected LightJDoc m_objDoc;
	protected SQLModel m_objSQLModel;
	protected CursorHandler m_objCursorHandler;

	public SearchAction(LightJDoc objDoc) {
		m_objDoc = objDoc;
		m_objSQLModel = objDoc.getSQLModel();
		m_objCursorHandler = objDoc.getCursorHandler();
	}

	public String getModelUID() {
		return m_objDoc.getActionManager().getModelUid();
	}

	/** The query with its owners, dialect and "#Variable" values filled in for database nDBIndex. */
	protected String getPreProcessedQuery(String strQuery, int nDBIndex) {
		// Owners and the dialect are converted first. The "#Variable" values are put into the
		// finished text last, so the values go in as they are and are not converted.
		String strResult = SqlQueryLib.getDBMSQuery(m_objSQLModel.convertQuery(strQuery, nDBIndex), m_objSQLModel, nDBIndex);
		return SqlQueryLib.replaceAtomVarName(strResult, m_objDoc, false);
	}

	/** The query of a SQL manager (user SQL in mode 5), with an extra condition when one is given. */
	protected String getQuery(DocQueryMgr objQueryMgr, DBMaster objDBMaster, String strFilterWhere) {
		// A mode 5 query is returned exactly as the user wrote it, so strFilterWhere is not
		// applied to it.
		if (objQueryMgr.getSqlMode() == 5) {
			return objQueryMgr.getUserDefineSQL();
		}
		// An empty condition makes no call, so the query manager keeps whatever extra part it
		// already holds.
		if (!StringLib.isEmpty(strFilterWhere)) {
			objQueryMgr.setModifyPartSQL(1, false, strFilterWhere);
		}
		return objQueryMgr.toQuery(objDBMaster, 0, false, false);
	}

	/** Runs a prepared query; a failure is reported and gives null. */
	protected JBinDataTable openTable(String strQuery, String strUID, int nDBIndex) {
		try {
			return DataService.executeOpenX(strQuery, strUID, nDBIndex, m_objSQLModel.getModuleKey(nDBIndex), m_objSQLModel.isLocalDB(nDBIndex));
		} catch (Exception e) {
			reportError(e);
			return null;
		}
	}

	/** Shows the failure of a query on the main thread; an ended session asks for a new login. */
	protected void reportError(final Exception objError) {
		// This is posted to the main thread because callers may run on worker threads, and toasts
		// and model events need the UI thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (objError instanceof PQSessionTimeOutException) {
					// Here "this" is the Runnable, not the SearchAction, so the event's source is
					// the Runnable.
					m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.LOGIN_AGAIN));
				} else if (objError instanceof PQLocalDBException) {
					PQLocalDBException e = (PQLocalDBException) objError;
					DBErrorMsgLib.toastErrorMsg(e.getReason(), e.getMessage(), e.getQuery());
				} else {
					Toast.makeText(m_objDoc.getActivityCtx(), objError.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
