package com.bralador.pqcore.exception;

/**
 * Raised by the data service when a request to the application server fails.
 */
public class PQDataServiceException extends PQException {

	private static final long serialVersionUID = 1L;

	public PQDataServiceException(Object objSource, String strMessage, String strReason, Throwable objCause) {
		super(objSource, strMessage, strReason, objCause);
	}

	/**
	 * A request failure with no underlying cause, so getCause() is null.
	 */
	public static PQDataServiceException create(Object objSource, String strMessage, String strReason) {
		return new PQDataServiceException(objSource, strMessage, strReason, null);
	}
}
