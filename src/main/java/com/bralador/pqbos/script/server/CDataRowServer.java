package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * A result row a script holds: the first row of its table.
 */
public class CDataRowServer extends CDataTableServer {

	public CDataRowServer(CScriptDoc objDoc, boolean bEBLSource) {
		super(objDoc, bEBLSource);
	}

	/** The value of column args[1] of the row; 9 when the row or column does not exist. */
	public int get_Value(CVariantX[] arArgs, CVariantX objRetVal) {
		// args[1] is read before any check, so arArgs must hold at least two entries. Columns
		// count from 0 here.
		int nCol = arArgs[1].toInt();
		if (m_objDataTable.rowCount < 1 || nCol < 0 || nCol >= m_objDataTable.colCount) {
			return 9;
		}
		objRetVal.setValue(m_objDataTable.rowData[0][nCol]);
		return 0;
	}
}
