package com.bralador.pqbos.model.event;

/**
 * Receives the map requests of a document.
 */
public interface GMapEventListener {
	/**
	 * Called once per request; the event's message tells which kind of request it is.
	 */
	void mapEventOccured(GMapEvent evt);
}
