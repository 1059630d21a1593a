package com.bralador.pqbos.model.event;

/**
 * Receives the choice made in a bound popup.
 */
public interface PopupSelectEventListener {
	/**
	 * Called after the row is chosen; the event's source is the popup.
	 */
	void popupSelectEventOccured(PopupSelectEvent event);
}
