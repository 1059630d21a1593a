package com.bralador.pqbos.model;

/**
 * Receives the requests a document sends to its screen.
 */
public interface ModelEventListener {
	/**
	 * The event's source is the document or atom that sends the request.
	 */
	void modelEventOccured(ModelEvent evt);
}
