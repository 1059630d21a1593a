package com.bralador.pqbos.script.server;

import com.bralador.apserver.common.db.data.JBinDataTable;

/**
 * Table helpers for the script servers.
 */
public class JBinDataTableHelper {

	/** A copy of the table without row nRow; the table itself is returned when nRow is out of range. */
	public static JBinDataTable removeRow(JBinDataTable objTable, int nRow) {
		if (objTable == null || nRow < 0 || nRow >= objTable.rowCount) {
			return objTable;
		}
		JBinDataTable objResult = new JBinDataTable();
		objResult.tableName = objTable.tableName;
		objResult.colCount = objTable.colCount;
		// Column metadata and row arrays are shared with the source, not copied. Only the outer
		// row array is new, so editing a row's cells changes both tables.
		objResult.colName = objTable.colName;
		objResult.colType = objTable.colType;
		objResult.colNullable = objTable.colNullable;
		objResult.param = objTable.param;
		objResult.rowCount = objTable.rowCount - 1;
		objResult.rowData = new Object[objResult.rowCount][];
		for (int i = 0, j = 0; i < objTable.rowCount; i++) {
			if (i != nRow) {
				objResult.rowData[j++] = objTable.rowData[i];
			}
		}
		return objResult;
	}
}
