/*
 * A script failure as a PQException; create gives one with no cause, while the constructor keeps a
 * cause for the stack trace.
 */
package com.bralador.pqcore.exception;

/**
 * Raised while a script is loaded or run.
 */
public class PQScriptException extends PQException {

	private static final long serialVersionUID = 1L;

	public PQScriptException(Object objSource, String strMessage, String strReason, Throwable objCause) {
		super(objSource, strMessage, strReason, objCause);
	}

	public static PQScriptException create(Object objSource, String strMessage, String strReason) {
		return new PQScriptException(objSource, strMessage, strReason, null);
	}
}
