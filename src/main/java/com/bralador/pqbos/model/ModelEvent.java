package com.bralador.pqbos.model;

import java.util.EventObject;

/**
 * A request from a document (or one of its atoms) to the screen: its type, its string arguments
 * (argument 0 is usually a description) and an optional object argument.
 */
public class ModelEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private ModelEventType	m_eEventType;
	private String[]		m_arArgs;
	/**
	 * No constructor sets this; it stays null until setObjectArg is called.
	 */
	private Object			m_objArg;

	public ModelEvent(Object objSource, ModelEventType eEventType) {
		// The short form stores an empty array rather than null.
		this(objSource, eEventType, new String[0]);
	}

	public ModelEvent(Object objSource, ModelEventType eEventType, String[] arArgs) {
		super(objSource);
		m_eEventType = eEventType;
		// The array is stored as given, so later changes by the caller show through getArgs().
		m_arArgs = arArgs;
	}

	public ModelEventType getEventType() {
		return m_eEventType;
	}

	public String[] getArgs() {
		return m_arArgs;
	}

	/** The argument at nIndex, or null when the event has fewer arguments. */
	public String getArgument(int nIndex) {
		// A null array or an out-of-range index gives null instead of throwing.
		if (m_arArgs == null || nIndex < 0 || nIndex >= m_arArgs.length) {
			return null;
		}
		return m_arArgs[nIndex];
	}

	public Object getObjectArg() {
		return m_objArg;
	}

	public void setObjectArg(Object objArg) {
		m_objArg = objArg;
	}
}
