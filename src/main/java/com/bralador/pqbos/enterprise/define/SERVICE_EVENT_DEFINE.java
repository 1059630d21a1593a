package com.bralador.pqbos.enterprise.define;

/**
 * What a standard service does with the record: load the current key, or move to the previous or
 * the next record.
 */
public enum SERVICE_EVENT_DEFINE {
	/**
	 * The names go out as the Event attribute and are parsed back by valueOf, so they must keep
	 * matching.
	 */
	LOAD, PREV, NEXT
}
