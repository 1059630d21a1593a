package com.bralador.pqcore.topapp.carrayx;

/**
 * The object array of the script tables (CExecuteTable, CGSymbolTable); read like CObArray.
 */
public class CObArrayX extends CObArray {

	/**
	 * Adds no state; reading and the list methods come from CObArray.
	 */
	private static final long serialVersionUID = 1L;
}
