package com.bralador.pqbos.enterprise.define;

/**
 * The standard services: MODEL loads the whole form (key groups and scrolls), QUERY runs the
 * form's queries only.
 */
public enum SERVICE_DEFINE {
	/**
	 * The names go out as the Name attribute and come back through valueOf, so renaming breaks
	 * both ways.
	 */
	MODEL, QUERY
}
