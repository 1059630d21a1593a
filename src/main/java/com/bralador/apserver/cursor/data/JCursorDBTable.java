package com.bralador.apserver.cursor.data;

import com.bralador.apserver.common.db.data.JBinDataTable;

import java.io.Serializable;

/**
 * One page of a server cursor: the rows, how many were read, the position after them and whether
 * more rows remain.
 */
public class JCursorDBTable implements Serializable {

	private static final long serialVersionUID = 1L;

	public JBinDataTable TABLE;
	public int CURSOR_RECORD;
	public int CURSOR_POSITION;
	/**
	 * False once no rows follow CURSOR_POSITION, so no further page needs to be requested.
	 */
	public boolean CURSOR_REMAIN;
}
