/*
 * Answers DataService requests on the device: execute switches on the request's event name, runs
 * the query against one SQLite database chosen by the request's module key, and writes the result
 * back into the same parameter object. getDatabase opens databases lazily and caches them by key,
 * and localDBClose closes those not in a transaction. A transaction begun by one request is kept
 * in a field across calls, so TransactionBegin must come before TransactionCommit or
 * TransactionRollback. openTable turns a cursor into a JBinDataTable for the scalar, row, table,
 * paging and login-state paths.
 */
package com.bralador.pqbos.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.sql.generator.QueryGeneratorState;
import com.bralador.pqcore.db.dbmanager.BlobInfo;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.param.DataServiceParameter;
import com.bralador.pqcore.state.StateManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs DataService requests against the device's SQLite databases instead of the application
 * server: one database file per module key, in the project's folder.
 */
public class LocalDBService {

	/**
	 * Supplies the project name for the database folder and the user id and password for
	 * getStateManager.
	 */
	private EnvironmentInfo m_objEnvironmentInfo;
	/**
	 * Keyed by module key, with "LOCAL" for an empty key; an entry may hold a closed database,
	 * which getDatabase reopens.
	 */
	private HashMap<String, SQLiteDatabase> m_hmDatabase = new HashMap<String, SQLiteDatabase>();
	/**
	 * The database of the latest TransactionBegin; a later begin replaces it, and commit or
	 * rollback check inTransaction so a repeated one does nothing.
	 */
	private SQLiteDatabase m_objTransactionDB;

	public LocalDBService(Context objContext, EnvironmentInfo objEnvironmentInfo) {
		m_objEnvironmentInfo = objEnvironmentInfo;
	}

	/** Runs the request and fills its result into it; the same object is returned. */
	public synchronized DataServiceParameter execute(DataServiceParameter objParam) throws PQLocalDBException {
		String strEvent = objParam.getEventName();
		String strQuery = objParam.getQuery();
		String[] arValues = objParam.getValues();
		try {
			switch (strEvent) {
				case "Scalar": {
					// Reads at most one row; with no rows the result is null.
					JBinDataTable objTable = openTable(getDatabase(objParam), strQuery, arValues, 0, 1);
					objParam.setResultScalar(objTable.rowCount > 0 ? StringLib.trimEnd((String) objTable.rowData[0][0]) : null);
					break;
				}
				case "DataRow": {
					JBinDataTable objTable = openTable(getDatabase(objParam), strQuery, arValues, 0, 1);
					objParam.setResultDataRow(objTable.rowCount > 0 ? objTable.rowData[0] : null);
					break;
				}
				case "DataTable":
					objParam.setResultDataTable(openTable(getDatabase(objParam), strQuery, arValues, 0, 0));
					break;
				case "OpenBlob": {
					Cursor objCursor = getDatabase(objParam).rawQuery(strQuery, arValues);
					try {
						objParam.setResultBlob(objCursor.moveToFirst() && !objCursor.isNull(0) ? objCursor.getBlob(0) : null);
					} finally {
						objCursor.close();
					}
					break;
				}
				case "executeBlob": {
					BlobInfo objBlob = objParam.getBlobInfo();
					// The key column text is put after WHERE as it stands, so it carries its own
					// condition and placeholders, e.g. "ID = ?".
					strQuery = "UPDATE " + objBlob.getTable() + " SET " + objBlob.getColumn() + " = ? WHERE " + objBlob.getKeyColumn();
					Object[] arArgs = new Object[objBlob.getKeyValues().length + 1];
					arArgs[0] = objBlob.getValue();
					// Bind values follow placeholder order, SET first: two key values give [value,
					// key1, key2].
					System.arraycopy(objBlob.getKeyValues(), 0, arArgs, 1, arArgs.length - 1);
					getDatabase(objParam).execSQL(strQuery, arArgs);
					break;
				}
				case "Transaction":
				case "TransactionKey":
					// the key value sent in the request stays the reply's real value
					getDatabase(objParam).execSQL(strQuery, arValues);
					break;
				case "TransactionEx": {
					SQLiteDatabase objDB = getDatabase(objParam);
					// All statements run in one transaction; if any throws, endTransaction runs
					// without setTransactionSuccessful and the earlier statements are rolled back.
					objDB.beginTransaction();
					try {
						for (int i = 0; i < objParam.getQueryArray().length; i++) {
							strQuery = objParam.getQueryArray()[i];
							objDB.execSQL(strQuery, objParam.getQueryValues(i));
						}
						objDB.setTransactionSuccessful();
					} finally {
						objDB.endTransaction();
					}
					break;
				}
				case "TransactionBegin":
					m_objTransactionDB = getDatabase(objParam);
					// Stays open across execute calls until a commit or rollback request arrives.
					m_objTransactionDB.beginTransaction();
					break;
				case "TransactionCommit":
					if (m_objTransactionDB != null && m_objTransactionDB.inTransaction()) {
						m_objTransactionDB.setTransactionSuccessful();
						m_objTransactionDB.endTransaction();
					}
					break;
				case "TransactionRollback":
				// Ending without setTransactionSuccessful rolls the transaction back.
				case "TranactionFinally":
					if (m_objTransactionDB != null && m_objTransactionDB.inTransaction()) {
						m_objTransactionDB.endTransaction();
					}
					break;
				case "Cursor":
					openCursor(objParam);
					break;
				default:
					// Reaches the caller as a PQLocalDBException through the catch below.
					throw new IllegalArgumentException("Unknown request " + strEvent);
			}
		} catch (PQLocalDBException e) {
			throw e;
		} catch (Exception e) {
			// Any other failure is wrapped with the event name and the query being run; for
			// TransactionEx that is the statement that failed.
			throw PQLocalDBException.create(this, e.getMessage(), strEvent, strQuery);
		}
		return objParam;
	}

	/**
	 * The login state of a project whose common database (TOP_COMM) is on the device: the
	 * environment's user, every database local, and the global information of TOP_GLOBALINFO
	 * (INFO_NAME, INFO_VALUE) when that table exists.
	 */
	public StateManager getStateManager() {
		HashMap<String, String> hmInfo = new HashMap<String, String>();
		try {
			// A device without TOP_GLOBALINFO makes the query throw; the catch logs it and the
			// state is built with no global information.
			JBinDataTable objTable = openTable(getDatabase("TOP_COMM"), "SELECT INFO_NAME, INFO_VALUE FROM TOP_GLOBALINFO", new String[0], 0, 0);
			for (Object[] arRow : objTable.rowData) {
				// A NULL value is stored as an empty string.
				hmInfo.put(String.valueOf(arRow[0]), arRow[1] == null ? "" : String.valueOf(arRow[1]));
			}
		} catch (Exception e) {
			Log.i("LocalDBService", "No local global information: " + e.getMessage());
		}
		// Levels and group code are null when their rows are absent.
		StateManager objState = new StateManager(m_objEnvironmentInfo.getUserId(), m_objEnvironmentInfo.getUserPwd(),
				QueryGeneratorState.s_nSQLITE, hmInfo.get("DOC_LEVEL"), hmInfo.get("JOB_LEVEL"), hmInfo.get("GROUP_CODE"));
		objState.getGlobalInfo().putAll(hmInfo);
		return objState;
	}

	/** Closes the databases, except one with an open transaction. */
	public synchronized void localDBClose() {
		// Iterates over a copy because entries are removed from the map inside the loop.
		for (SQLiteDatabase objDB : new ArrayList<SQLiteDatabase>(m_hmDatabase.values())) {
			if (!objDB.inTransaction()) {
				objDB.close();
				m_hmDatabase.values().remove(objDB);
			}
		}
	}

	// Reads the next page of the cursor; action 0 opens it on the request's query.
	private void openCursor(DataServiceParameter objParam) throws PQLocalDBException {
		CursorInfo objInfo = objParam.getCursorInfo();
		// Action 0, or no stored query, restarts from the request's query at position 0; any other
		// action continues from the stored position.
		if (objInfo.getCursorAction() == 0 || StringLib.isEmpty(objInfo.getQuery())) {
			objInfo.setQuery(objParam.getQuery());
			objInfo.setCursorPosition(0);
		}
		int nPageSize = objInfo.getPageSize();
		// One row beyond the page size is read to learn whether more remain: with page size 10 and
		// 11 rows read, bRemain is true, the page is cut to 10 rows and the position advances by
		// 10. Page size 0 reads every row and bRemain stays false.
		JBinDataTable objTable = openTable(getDatabase(objParam), objInfo.getQuery(), new String[0], objInfo.getCursorPosition(), nPageSize > 0 ? nPageSize + 1 : 0);
		boolean bRemain = objInfo.getPageSize() > 0 && objTable.rowCount > objInfo.getPageSize();
		if (bRemain) {
			Object[][] arRows = new Object[objInfo.getPageSize()][];
			System.arraycopy(objTable.rowData, 0, arRows, 0, arRows.length);
			objTable.rowData = arRows;
			objTable.rowCount = arRows.length;
		}
		objInfo.setCursorPosition(objInfo.getCursorPosition() + objTable.rowCount);
		objInfo.setCursorRemain(bRemain);

		JCursorDBTable objCursorTable = new JCursorDBTable();
		objCursorTable.TABLE = objTable;
		objCursorTable.CURSOR_RECORD = objTable.rowCount;
		objCursorTable.CURSOR_POSITION = objInfo.getCursorPosition();
		objCursorTable.CURSOR_REMAIN = bRemain;
		objParam.setResultCursorTable(objCursorTable);
		objParam.setCursor(objInfo);
	}

	// Reads up to nMaxRows rows (all when 0) from row nStart of the query, its "?" bound to arValues.
	private JBinDataTable openTable(SQLiteDatabase objDB, String strQuery, String[] arValues, int nStart, int nMaxRows) {
		Cursor objCursor = objDB.rawQuery(strQuery, arValues);
		try {
			JBinDataTable objTable = new JBinDataTable();
			objTable.colCount = objCursor.getColumnCount();
			objTable.colName = objCursor.getColumnNames();
			objTable.colType = new String[objTable.colCount];
			ArrayList<Object[]> alRows = new ArrayList<Object[]>();
			// Fails when nStart is past the last row, giving an empty table that still has its
			// column names.
			if (objCursor.moveToPosition(nStart)) {
				// Stops once nMaxRows rows are read or the cursor ends.
				do {
					Object[] arRow = new Object[objTable.colCount];
					for (int i = 0; i < objTable.colCount; i++) {
						int nType = objCursor.getType(i);
						if (nType == Cursor.FIELD_TYPE_BLOB) {
							arRow[i] = objCursor.getBlob(i);
						} else if (nType != Cursor.FIELD_TYPE_NULL) {
							// Integers and floats are kept as their text; NULL stays null.
							arRow[i] = objCursor.getString(i);
						}
						// A column's type comes from its first non-NULL value.
						if (objTable.colType[i] == null && nType != Cursor.FIELD_TYPE_NULL) {
							objTable.colType[i] = nType == Cursor.FIELD_TYPE_INTEGER ? "int" : nType == Cursor.FIELD_TYPE_FLOAT ? "double" : nType == Cursor.FIELD_TYPE_BLOB ? "image" : "String";
						}
					}
					alRows.add(arRow);
				} while ((nMaxRows == 0 || alRows.size() < nMaxRows) && objCursor.moveToNext());
			}
			for (int i = 0; i < objTable.colCount; i++) {
				// A column with only NULLs, or no rows at all, defaults to String.
				if (objTable.colType[i] == null) {
					objTable.colType[i] = "String";
				}
			}
			objTable.rowData = alRows.toArray(new Object[alRows.size()][]);
			objTable.rowCount = alRows.size();
			return objTable;
		} finally {
			objCursor.close();
		}
	}

	private SQLiteDatabase getDatabase(DataServiceParameter objParam) {
		return getDatabase(objParam.getModuleKey());
	}

	// The database of a module key, opened (and created) on first use.
	private SQLiteDatabase getDatabase(String strModuleKey) {
		// Each key maps to the file "<key>.db" in the project folder, created together with the
		// folder on first use.
		String strKey = StringLib.isEmpty(strModuleKey) ? "LOCAL" : strModuleKey;
		SQLiteDatabase objDB = m_hmDatabase.get(strKey);
		if (objDB == null || !objDB.isOpen()) {
			File objDir = new File(FileLib.getProjectPath(m_objEnvironmentInfo.getProjectName()));
			objDir.mkdirs();
			objDB = SQLiteDatabase.openOrCreateDatabase(new File(objDir, strKey + ".db"), null);
			m_hmDatabase.put(strKey, objDB);
		}
		return objDB;
	}
}
