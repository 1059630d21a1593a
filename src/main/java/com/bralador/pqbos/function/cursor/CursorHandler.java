package com.bralador.pqbos.function.cursor;

import com.bralador.pqcore.db.dbmanager.CursorInfo;

import java.util.HashMap;

/**
 * The open paged cursors of a document, one per atom variable name.
 */
public class CursorHandler {

	/**
	 * There is one cursor per variable name, and the map is not synchronized.
	 */
	private HashMap<String, CursorInfo> m_hmCursor = new HashMap<String, CursorInfo>();

	/** The cursor of the atom, made when it has none yet. */
	public CursorInfo getCursorInfo(String strVarName) {
		CursorInfo objCursor = m_hmCursor.get(strVarName);
		if (objCursor == null) {
			// getNewCursorInfo also stores the cursor, so the next call returns the same one.
			objCursor = getNewCursorInfo(strVarName);
		}
		return objCursor;
	}

	/** Starts a fresh cursor for the atom, dropping the old one. */
	public CursorInfo getNewCursorInfo(String strVarName) {
		CursorInfo objCursor = new CursorInfo();
		m_hmCursor.put(strVarName, objCursor);
		return objCursor;
	}

	/** Keeps the cursor state the server returned; a missing reply keeps the sent state. */
	public void setCursorInfo(String strVarName, CursorInfo objCursor) {
		// A null reply is ignored, so the cursor that was sent stays current.
		if (objCursor != null) {
			m_hmCursor.put(strVarName, objCursor);
		}
	}

	/** Records whether rows remain after the page just read. */
	public void returnCursor(String strVarName, boolean bRemain) {
		// For an atom with no cursor, a new one is made just to hold the flag.
		getCursorInfo(strVarName).setCursorRemain(bRemain);
	}
}
