package com.bralador.pqbos.model.event;

import java.util.EventObject;

/**
 * Tells that a row was chosen in a bound popup; the source is the popup.
 */
public class PopupSelectEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries no data of its own; read the chosen row from the source popup.
	 */
	public PopupSelectEvent(Object objSource) {
		super(objSource);
	}
}
