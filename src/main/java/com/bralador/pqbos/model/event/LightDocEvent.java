package com.bralador.pqbos.model.event;

import com.bralador.pqcore.topapp.CVariantX;

import java.util.EventObject;

/**
 * A notice from a device manager (Bluetooth serial link, text to speech) to its document, with
 * the data it carries.
 */
public class LightDocEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/** The notices a document handles. */
	public enum LightDocEventType {
		BLUETOOTH_SPP_CONNECTED,
		BLUETOOTH_SPP_DISCONNECTED,
		BLUETOOTH_SPP_DATA_READ,
		BLUETOOTH_SPP_DATA_WRITE,
		TEXTTOSPEECH_DOEN_EVENT,
		TEXTTOSPEECH_PLAY_EVENT
	}

	private LightDocEventType	m_eEventType;
	/**
	 * The variadic arguments as passed; an empty array when the notice carries no data.
	 */
	private CVariantX[]			m_arDataArgs;

	public LightDocEvent(Object objSource, LightDocEventType eEventType, CVariantX... arDataArgs) {
		super(objSource);
		m_eEventType = eEventType;
		m_arDataArgs = arDataArgs;
	}

	public LightDocEventType getLightDocEventType() {
		return m_eEventType;
	}

	/**
	 * The index is not checked: one past the arguments given throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public CVariantX getDataArgs(int nIndex) {
		return m_arDataArgs[nIndex];
	}
}
