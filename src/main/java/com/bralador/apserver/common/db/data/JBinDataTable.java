package com.bralador.apserver.common.db.data;

import java.io.Serializable;

/**
 * A result table as the application server sends it: column names and types, the rows, and the
 * parameter rows of a procedure call ({name, type, length, value, direction}).
 */
public class JBinDataTable implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays "" when the no-argument constructor is used and no name is given later.
	 */
	public String tableName = "";
	public int rowCount;
	public int colCount;
	public String[] colName;
	public String[] colType;
	public boolean[] colNullable;
	/**
	 * Indexed [row][column]; the helper stores every cell as the text of its XML value.
	 */
	public Object[][] rowData;
	public String[][] param;

	public JBinDataTable() {
	}

	public JBinDataTable(String strTableName) {
		tableName = strTableName;
	}

	/** A table of the given size; the caller fills in the columns and rows. */
	public JBinDataTable(String strTableName, int nColCount, int nRowCount) {
		tableName = strTableName;
		// Only the counts are set; colName, colType, rowData and param stay null until the caller
		// makes them.
		colCount = nColCount;
		rowCount = nRowCount;
	}
}
