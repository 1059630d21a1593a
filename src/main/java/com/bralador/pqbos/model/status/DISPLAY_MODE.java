package com.bralador.pqbos.model.status;

/**
 * How the form screen is shown: the normal form, the document (read-only) view, the input (dual)
 * view, or none.
 */
public enum DISPLAY_MODE {
	/**
	 * The starting mode held by DisplayMode.
	 */
	DISPLAY_NORMAL,
	DISPLAY_DOCUMENT,
	DISPLAY_INPUT,
	DISPLAY_NONE
}
