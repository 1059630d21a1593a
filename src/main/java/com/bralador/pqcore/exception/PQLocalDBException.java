/*
 * Adds the failing SQL text to PQException; create builds one with no cause.
 */
package com.bralador.pqcore.exception;

/**
 * Raised by the local SQLite database service; keeps the query that failed.
 */
public class PQLocalDBException extends PQException {

	private static final long serialVersionUID = 1L;

	private String	m_strQuery;

	public PQLocalDBException(Object objSource, String strMessage, String strReason, String strQuery, Throwable objCause) {
		super(objSource, strMessage, strReason, objCause);
		// A null query is stored as "", so getQuery never returns null and callers can print or
		// compare it directly.
		m_strQuery = strQuery == null ? "" : strQuery;
	}

	public static PQLocalDBException create(Object objSource, String strMessage, String strReason, String strQuery) {
		return new PQLocalDBException(objSource, strMessage, strReason, strQuery, null);
	}

	public String getQuery()	{	return m_strQuery;	}
}
