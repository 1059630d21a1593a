/*
 * Builds a cache key from the module key and the preprocessed query, answers from the cache when
 * asked, and otherwise reads through the data service, caching any non-null table. The threaded
 * call runs the same method with caching forced on, so its result is only reachable by a later
 * cached call with the same arguments.
 */
package com.bralador.pqbos.function.atom;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.function.SearchAction;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.BindPopup;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;

import java.util.HashMap;

/**
 * Reads the rows of a lookup popup. With the cache on, a query read before is answered from
 * memory; the threaded call reads into the cache in the background.
 */
public class PopupAction extends SearchAction {

	private HashMap<String, JBinDataTable> m_hmCache = new HashMap<String, JBinDataTable>();

	public PopupAction(LightJDoc objDoc) {
		super(objDoc);
	}

	public JBinDataTable executePopup(BindPopup objPopup, String strModuleKey, String strQuery, boolean bMultiSelect, boolean bUseCache)
			throws PQRemoteException, PQDataServiceException, PQLocalDBException, PQSessionTimeOutException {
		// A negative index such as -1 is read as database 0.
		int nDBIndex = Math.max(0, objPopup.getDBIndex());
		String strKey = StringLib.isEmpty(strModuleKey) ? m_objSQLModel.getModuleKey(nDBIndex) : strModuleKey;
		String strRunQuery = getPreProcessedQuery(strQuery, nDBIndex);
		// The newline keeps the parts apart, so one query under two module keys gets two entries.
		String strCacheKey = strKey + "\n" + strRunQuery;
		synchronized (m_hmCache) {
			if (bUseCache && m_hmCache.containsKey(strCacheKey)) {
				return m_hmCache.get(strCacheKey);
			}
		}
		// The read runs outside the lock, so two callers missing the same key may both read, and
		// the later put replaces the earlier table.
		JBinDataTable objTable = DataService.executeOpenX(strRunQuery, "22", nDBIndex, strKey, m_objSQLModel.isLocalDB(nDBIndex));
		if (bUseCache && objTable != null) {
			synchronized (m_hmCache) {
				m_hmCache.put(strCacheKey, objTable);
			}
		}
		return objTable;
	}

	/** Reads the popup's rows into the cache on a worker thread. */
	public void threadPopup(final BindPopup objPopup, final String strModuleKey, final String strQuery, final boolean bMultiSelect, boolean bUseCache) throws PQRemoteException {
		new Thread() {
			@Override
			public void run() {
				try {
					executePopup(objPopup, strModuleKey, strQuery, bMultiSelect, true);
				} catch (Exception e) {
					reportError(e);
				}
			}
		}.start();
	}
}
