package com.bralador.pqcore.exception;

/**
 * Raised where a read or a resource fails and the error is reported to the caller.
 */
public class PQErrorReportException extends PQException {

	private static final long serialVersionUID = 1L;

	public PQErrorReportException(Object objSource, String strMessage, String strReason, Throwable objCause) {
		super(objSource, strMessage, strReason, objCause);
	}

	/**
	 * An error with no underlying cause, so getCause() is null.
	 */
	public static PQErrorReportException create(Object objSource, String strMessage, String strReason) {
		return new PQErrorReportException(objSource, strMessage, strReason, null);
	}
}
