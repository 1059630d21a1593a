package com.bralador.pqcore.exception;

/**
 * Raised when the application server reports that the login session has expired.
 */
public class PQSessionTimeOutException extends PQException {

	private static final long serialVersionUID = 1L;

	/**
	 * There is no create factory, so callers pass the cause, or null, themselves.
	 */
	public PQSessionTimeOutException(Object objSource, String strMessage, String strReason, Throwable objCause) {
		super(objSource, strMessage, strReason, objCause);
	}
}
