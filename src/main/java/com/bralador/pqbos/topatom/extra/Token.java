package com.bralador.pqbos.topatom.extra;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;

/**
 * A token of a compiled atom formula: a number, an atom variable name or an operator.
 * In the archive: int kind (0 number, 1 variable, 2 operator), then string text.
 */
public class Token extends CObjectX {

	/**
	 * These are the ints the archive holds, so their values must stay as they are.
	 */
	public static final int NUMBER = 0;
	public static final int VARIABLE = 1;
	public static final int OPERATOR = 2;

	private int m_nKind;
	private String m_strToken = "";

	/**
	 * Kind 0 (NUMBER) and empty text until serialize reads them.
	 */
	public Token() {
	}

	public Token(int nKind, String strToken) {
		m_nKind = nKind;
		m_strToken = strToken;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		// The base class part comes first, then kind and text, as the archive holds them. Storing
		// writes nothing more here.
		super.serialize(ar);
		if (!ar.isStored()) {
			m_nKind = ar.toInt();
			m_strToken = ar.toStringX();
		}
	}

	public int getKind() {
		return m_nKind;
	}

	public String getTokenString() {
		return m_strToken;
	}
}
