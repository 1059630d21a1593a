package com.bralador.apserver.common.db.helper;

import com.bralador.apserver.common.db.data.JBinDataTable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a table from its XML form and looks up cell values by column name. The XML form is
 * {@code <DataTable name=".."><Column name=".." type=".."/>...<Row><Value>..</Value>...</Row>...</DataTable>}.
 */
public class JBinDataTableHelper {

	public static JBinDataTable getDataTable(Node objNode) {
		JBinDataTable objTable = new JBinDataTable();
		if (objNode instanceof Element) {
			objTable.tableName = ((Element) objNode).getAttribute("name");
		}
		// getElementsByTagName searches all descendants, so Column and Row elements nested
		// anywhere below count too.
		NodeList nlColumns = ((Element) objNode).getElementsByTagName("Column");
		NodeList nlRows = ((Element) objNode).getElementsByTagName("Row");
		objTable.colCount = nlColumns.getLength();
		objTable.rowCount = nlRows.getLength();
		objTable.colName = new String[objTable.colCount];
		objTable.colType = new String[objTable.colCount];
		for (int i = 0; i < objTable.colCount; i++) {
			Element objColumn = (Element) nlColumns.item(i);
			objTable.colName[i] = objColumn.getAttribute("name");
			objTable.colType[i] = objColumn.getAttribute("type");
		}
		objTable.rowData = new Object[objTable.rowCount][objTable.colCount];
		for (int i = 0; i < objTable.rowCount; i++) {
			NodeList nlValues = ((Element) nlRows.item(i)).getElementsByTagName("Value");
			// A row with fewer Value elements than columns leaves its remaining cells null; extra
			// values are ignored.
			for (int j = 0; j < objTable.colCount && j < nlValues.getLength(); j++) {
				// Cells hold strings whatever the column type says.
				objTable.rowData[i][j] = nlValues.item(j).getTextContent();
			}
		}
		return objTable;
	}

	/** The cell of the named column in row nRow, or null when there is no such cell. */
	public static String getValue(JBinDataTable objTable, int nRow, String strColName) {
		// A null table, missing column names or a row outside 0..rowCount-1 give null rather than
		// an exception.
		if (objTable == null || objTable.colName == null || nRow < 0 || nRow >= objTable.rowCount) {
			return null;
		}
		for (int i = 0; i < objTable.colName.length; i++) {
			// Names match ignoring case; with duplicate column names the first one wins.
			if (objTable.colName[i].equalsIgnoreCase(strColName)) {
				Object objValue = objTable.rowData[nRow][i];
				return objValue == null ? null : objValue.toString();
			}
		}
		return null;
	}
}
