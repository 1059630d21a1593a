/*
 * Stand-in for the database side of the application server (the DataService, MobileService,
 * GlobalInfoService and EnterpriseService back ends): runs the client's SQL against an embedded
 * H2 database through JDBC. Part of the AppServer stand-in; see AppServer.
 */
package com.bralador.apserver;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.cursor.data.JCursorDBTable;
import com.bralador.pqcore.db.dbmanager.BlobInfo;
import com.bralador.pqcore.db.dbmanager.CursorInfo;
import com.bralador.pqcore.param.DataServiceParameter;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The SQL work of the stand-in server. Every database index and module key maps to the one H2
 * database; a transaction begun under a ModelUID keeps its connection until it is committed or
 * rolled back, and the other requests of that ModelUID run inside it.
 */
public class AppServerDB {

	private final String m_strJdbcUrl;
	private final Map<String, Connection> m_hmTransaction = new HashMap<String, Connection>();
	private final Map<String, Boolean> m_hmCanTransaction = new HashMap<String, Boolean>();

	public AppServerDB(String strDatabaseFile) {
		m_strJdbcUrl = "jdbc:h2:" + strDatabaseFile + ";AUTO_SERVER=FALSE";
	}

	// Through the driver itself: DriverManager hands out only drivers whose class the caller's
	// class loader sees, and the tests load the classes again in each Robolectric sandbox.
	public Connection open() throws SQLException {
		Properties objInfo = new Properties();
		objInfo.setProperty("user", "sa");
		objInfo.setProperty("password", "");
		return org.h2.Driver.load().connect(m_strJdbcUrl, objInfo);
	}

	/** Runs one DataService request and fills in its reply; failures become the reply's exception. */
	public synchronized DataServiceParameter execute(DataServiceParameter objParam) {
		String strUID = String.valueOf(objParam.getUniqueID());
		String strEvent = objParam.getEventName();
		try {
			if ("TransactionBegin".equals(strEvent)) {
				endTransaction(strUID, false);
				Connection objConn = open();
				objConn.setAutoCommit(false);
				m_hmTransaction.put(strUID, objConn);
				return objParam;
			}
			if ("TransactionCommit".equals(strEvent) || "TransactionRollback".equals(strEvent) || "TranactionFinally".equals(strEvent)) {
				endTransaction(strUID, "TransactionCommit".equals(strEvent));
				return objParam;
			}
			if ("SetCanTransaction".equals(strEvent)) {
				m_hmCanTransaction.put(strUID, objParam.getCanTransaction());
				return objParam;
			}
			if ("GetCanTransaction".equals(strEvent)) {
				objParam.setCanTransaction(!m_hmCanTransaction.containsKey(strUID) || m_hmCanTransaction.get(strUID));
				return objParam;
			}
			Connection objTran = m_hmTransaction.get(strUID);
			Connection objConn = objTran != null ? objTran : open();
			try {
				run(objConn, objParam, objTran != null);
			} finally {
				if (objTran == null) {
					objConn.close();
				}
			}
		} catch (Exception e) {
			objParam.setException(e.getMessage());
		}
		return objParam;
	}

	/** Ends the ModelUID's open transaction, if any. */
	public synchronized void endTransaction(String strUID, boolean bCommit) throws SQLException {
		Connection objConn = m_hmTransaction.remove(strUID);
		if (objConn != null) {
			try {
				if (bCommit) {
					objConn.commit();
				} else {
					objConn.rollback();
				}
			} finally {
				objConn.close();
			}
		}
	}

	private void run(Connection objConn, DataServiceParameter objParam, boolean bInTransaction) throws SQLException {
		String strQuery = objParam.getQuery();
		String[] arValues = objParam.getValues();
		switch (objParam.getEventName()) {
			case "Scalar": {
				JBinDataTable objTable = query(objConn, strQuery, arValues, 0, 1);
				objParam.setResultScalar(objTable.rowCount > 0 && objTable.rowData[0][0] != null ? objTable.rowData[0][0].toString() : null);
				break;
			}
			case "DataRow": {
				JBinDataTable objTable = query(objConn, strQuery, arValues, 0, 1);
				objParam.setResultDataRow(objTable.rowCount > 0 ? objTable.rowData[0] : null);
				break;
			}
			case "DataTable":
				objParam.setResultDataTable(query(objConn, strQuery, arValues, 0, 0));
				break;
			case "OpenBlob":
				try (PreparedStatement objStatement = prepare(objConn, strQuery, arValues); ResultSet objResult = objStatement.executeQuery()) {
					objParam.setResultBlob(objResult.next() ? objResult.getBytes(1) : null);
				}
				break;
			case "executeBlob": {
				BlobInfo objBlob = objParam.getBlobInfo();
				String strUpdate = "UPDATE " + objBlob.getTable() + " SET " + objBlob.getColumn() + " = ? WHERE " + objBlob.getKeyColumn();
				try (PreparedStatement objStatement = objConn.prepareStatement(strUpdate)) {
					objStatement.setBytes(1, objBlob.getValue());
					for (int i = 0; i < objBlob.getKeyValues().length; i++) {
						objStatement.setString(i + 2, objBlob.getKeyValues()[i]);
					}
					objStatement.executeUpdate();
				}
				break;
			}
			case "Transaction":
			case "TransactionKey":
				try (PreparedStatement objStatement = prepare(objConn, strQuery, arValues)) {
					objStatement.execute();
				}
				break;
			case "TransactionEx":
				runAll(objConn, objParam, bInTransaction);
				break;
			case "Procedure":
				objParam.setResultDataTable(callProcedure(objConn, strQuery, objParam.getProcedureParams()));
				break;
			case "Cursor":
				objParam.setResultCursorTable(readCursor(objConn, objParam));
				break;
			default:
				throw new SQLException("Unknown DataService event " + objParam.getEventName());
		}
	}

	// All statements or none; inside an open transaction the caller's commit decides.
	private void runAll(Connection objConn, DataServiceParameter objParam, boolean bInTransaction) throws SQLException {
		boolean bAutoCommit = objConn.getAutoCommit();
		objConn.setAutoCommit(false);
		try {
			for (int i = 0; i < objParam.getQueryArray().length; i++) {
				try (PreparedStatement objStatement = prepare(objConn, objParam.getQueryArray()[i], objParam.getQueryValues(i))) {
					objStatement.execute();
				}
			}
			if (!bInTransaction) {
				objConn.commit();
			}
		} catch (SQLException e) {
			if (!bInTransaction) {
				objConn.rollback();
			}
			throw e;
		} finally {
			objConn.setAutoCommit(bAutoCommit);
		}
	}

	// "EXEC name a, b" runs as CALL name(a, b); a bare name is called with the parameters' values;
	// other text without parameters (a script's own statement) runs as it is.
	private JBinDataTable callProcedure(Connection objConn, String strQuery, String[][] arParams) throws SQLException {
		String strCall = strQuery.trim();
		boolean bStatement = arParams == null && strCall.indexOf(' ') > 0;
		if (strCall.regionMatches(true, 0, "EXEC ", 0, 5)) {
			String strRest = strCall.substring(5).trim();
			int nSpace = strRest.indexOf(' ');
			strCall = nSpace < 0 ? "CALL " + strRest + "()" : "CALL " + strRest.substring(0, nSpace) + "(" + strRest.substring(nSpace + 1) + ")";
			arParams = null;
		} else if (!bStatement) {
			StringBuilder sbCall = new StringBuilder("{call ").append(strCall).append('(');
			int nCount = arParams == null ? 0 : arParams.length;
			for (int i = 0; i < nCount; i++) {
				sbCall.append(i > 0 ? ", ?" : "?");
			}
			strCall = sbCall.append(")}").toString();
		}
		try (CallableStatement objCall = objConn.prepareCall(strCall)) {
			if (arParams != null) {
				for (int i = 0; i < arParams.length; i++) {
					String[] arParam = arParams[i];
					if (arParam == null) {
						objCall.setNull(i + 1, Types.VARCHAR);
					} else if ("1080".equals(arParam[1])) {
						objCall.setInt(i + 1, Integer.parseInt(arParam[3].trim()));
					} else if ("1081".equals(arParam[1])) {
						objCall.setDouble(i + 1, Double.parseDouble(arParam[3].trim()));
					} else {
						objCall.setString(i + 1, arParam[3]);
					}
				}
			}
			JBinDataTable objTable;
			if (objCall.execute()) {
				try (ResultSet objResult = objCall.getResultSet()) {
					objTable = read(objResult, 0, 0);
				}
			} else {
				objTable = new JBinDataTable();
				objTable.colName = new String[0];
				objTable.colType = new String[0];
				objTable.rowData = new Object[0][];
			}
			objTable.param = arParams;
			return objTable;
		}
	}

	// The next page of the cursor: action 0 opens it on the request's query.
	private JCursorDBTable readCursor(Connection objConn, DataServiceParameter objParam) throws SQLException {
		CursorInfo objInfo = objParam.getCursorInfo();
		if (objInfo.getCursorAction() == 0 || objInfo.getQuery() == null || objInfo.getQuery().isEmpty()) {
			objInfo.setQuery(objParam.getQuery());
			objInfo.setCursorPosition(0);
		}
		int nPageSize = objInfo.getPageSize();
		JBinDataTable objTable = query(objConn, objInfo.getQuery(), new String[0], objInfo.getCursorPosition(), nPageSize > 0 ? nPageSize + 1 : 0);
		boolean bRemain = nPageSize > 0 && objTable.rowCount > nPageSize;
		if (bRemain) {
			Object[][] arRows = new Object[nPageSize][];
			System.arraycopy(objTable.rowData, 0, arRows, 0, nPageSize);
			objTable.rowData = arRows;
			objTable.rowCount = nPageSize;
		}
		objInfo.setCursorPosition(objInfo.getCursorPosition() + objTable.rowCount);
		objInfo.setCursorRemain(bRemain);
		objParam.setCursor(objInfo);

		JCursorDBTable objCursor = new JCursorDBTable();
		objCursor.TABLE = objTable;
		objCursor.CURSOR_RECORD = objTable.rowCount;
		objCursor.CURSOR_POSITION = objInfo.getCursorPosition();
		objCursor.CURSOR_REMAIN = bRemain;
		return objCursor;
	}

	/** Up to nMaxRows rows (all when 0) from row nStart of the query, its "?" bound to arValues. */
	public JBinDataTable query(Connection objConn, String strQuery, String[] arValues, int nStart, int nMaxRows) throws SQLException {
		try (PreparedStatement objStatement = prepare(objConn, strQuery, arValues); ResultSet objResult = objStatement.executeQuery()) {
			return read(objResult, nStart, nMaxRows);
		}
	}

	private static PreparedStatement prepare(Connection objConn, String strQuery, String[] arValues) throws SQLException {
		PreparedStatement objStatement = objConn.prepareStatement(strQuery);
		for (int i = 0; i < arValues.length; i++) {
			objStatement.setString(i + 1, arValues[i]);
		}
		return objStatement;
	}

	/** Runs a query on its own connection; a missing table gives null. */
	public JBinDataTable queryTable(String strTable, String strQuery) {
		try (Connection objConn = open()) {
			DatabaseMetaData objMeta = objConn.getMetaData();
			try (ResultSet objTables = objMeta.getTables(null, null, strTable, null)) {
				if (!objTables.next()) {
					return null;
				}
			}
			return query(objConn, strQuery, new String[0], 0, 0);
		} catch (SQLException e) {
			return null;
		}
	}

	private static JBinDataTable read(ResultSet objResult, int nStart, int nMaxRows) throws SQLException {
		ResultSetMetaData objMeta = objResult.getMetaData();
		JBinDataTable objTable = new JBinDataTable();
		objTable.colCount = objMeta.getColumnCount();
		objTable.colName = new String[objTable.colCount];
		objTable.colType = new String[objTable.colCount];
		objTable.colNullable = new boolean[objTable.colCount];
		boolean[] arBinary = new boolean[objTable.colCount];
		for (int i = 0; i < objTable.colCount; i++) {
			objTable.colName[i] = objMeta.getColumnLabel(i + 1);
			objTable.colNullable[i] = objMeta.isNullable(i + 1) != ResultSetMetaData.columnNoNulls;
			switch (objMeta.getColumnType(i + 1)) {
				case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT: case Types.BIGINT:
					objTable.colType[i] = "int";
					break;
				case Types.DOUBLE: case Types.FLOAT: case Types.REAL: case Types.DECIMAL: case Types.NUMERIC:
					objTable.colType[i] = "double";
					break;
				case Types.BLOB: case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY:
					objTable.colType[i] = "image";
					arBinary[i] = true;
					break;
				default:
					objTable.colType[i] = "String";
			}
		}
		ArrayList<Object[]> alRows = new ArrayList<Object[]>();
		int nRow = 0;
		while ((nMaxRows == 0 || alRows.size() < nMaxRows) && objResult.next()) {
			if (nRow++ < nStart) {
				continue;
			}
			Object[] arRow = new Object[objTable.colCount];
			for (int i = 0; i < objTable.colCount; i++) {
				arRow[i] = arBinary[i] ? objResult.getBytes(i + 1) : objResult.getString(i + 1);
			}
			alRows.add(arRow);
		}
		objTable.rowData = alRows.toArray(new Object[alRows.size()][]);
		objTable.rowCount = alRows.size();
		return objTable;
	}
}
