package com.bralador.pqcore.exception;

/**
 * Base of the PQ exception family: a message, the object that raised it and a reason text.
 */
public class PQException extends Exception {

	private static final long serialVersionUID = 1L;

	protected Object	m_objSource;		// the object (or class, or name) that raised the exception
	protected String	m_strReason;		// why it failed, shown after the message

	public PQException(Object objSource, String strMessage, String strReason, Throwable objCause) {
		super(strMessage, objCause);
		m_objSource = objSource;
		// A null reason is kept as "", so toString can test its length and never prints "null"
		// after the message.
		m_strReason = strReason == null ? "" : strReason;
	}

	public String getReason()	{	return m_strReason;	}

	@Override
	public String toString() {
		// A Class shows its simple name and a String shows itself. null shows as "null", and any
		// other object shows its class's simple name. For example: "PQScriptException[Loader]
		// Failed to execute the script. : The script entry could not be found."
		String strSource = m_objSource instanceof Class ? ((Class<?>)m_objSource).getSimpleName()
				: m_objSource == null || m_objSource instanceof String ? String.valueOf(m_objSource)
				: m_objSource.getClass().getSimpleName();
		// The " : reason" part is left out when the reason is empty.
		return getClass().getSimpleName() + "[" + strSource + "] " + getMessage() + (m_strReason.length() > 0 ? " : " + m_strReason : "");
	}
}
