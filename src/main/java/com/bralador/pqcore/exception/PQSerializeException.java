/*
 * An archive-read failure whose create factory takes a cause instead of a reason.
 */
package com.bralador.pqcore.exception;

/**
 * Raised while a document or script is read from its archive.
 */
public class PQSerializeException extends PQException {

	private static final long serialVersionUID = 1L;

	public PQSerializeException(Object objSource, String strMessage, String strReason, Throwable objCause) {
		super(objSource, strMessage, strReason, objCause);
	}

	public static PQSerializeException create(Object objSource, String strMessage, Throwable objCause) {
		// The reason is the cause's message: "" with no cause, and the text "null" when the cause
		// has no message.
		return new PQSerializeException(objSource, strMessage, objCause == null ? "" : String.valueOf(objCause.getMessage()), objCause);
	}
}
