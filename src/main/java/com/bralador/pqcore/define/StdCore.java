package com.bralador.pqcore.define;

/**
 * Standard texts of the core.
 */
public class StdCore {
	/**
	 * An instance field, not a constant, so each StdCore carries its own text.
	 */
	public String S_IDS_NO_IMPL_FUNC = "The function is not implemented.";
}
