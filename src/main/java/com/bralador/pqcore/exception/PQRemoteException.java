package com.bralador.pqcore.exception;

/**
 * Raised when the application server cannot be reached or answers with an error.
 */
public class PQRemoteException extends PQException {

	private static final long serialVersionUID = 1L;

	public PQRemoteException(Object objSource, String strMessage, String strReason, Throwable objCause) {
		super(objSource, strMessage, strReason, objCause);
	}

	/**
	 * A server failure with no underlying cause.
	 */
	public static PQRemoteException create(Object objSource, String strMessage, String strReason) {
		return new PQRemoteException(objSource, strMessage, strReason, null);
	}
}
