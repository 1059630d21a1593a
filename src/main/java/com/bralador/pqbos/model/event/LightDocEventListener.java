package com.bralador.pqbos.model.event;

/**
 * Receives the notices of the device managers of a document.
 */
public interface LightDocEventListener {
	/**
	 * Called with each notice; the event's type tells which one.
	 */
	void LightDocEventOccured(LightDocEvent evt);
}
