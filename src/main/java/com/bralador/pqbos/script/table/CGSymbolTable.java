package com.bralador.pqbos.script.table;

import com.bralador.pqcore.topapp.carrayx.CObArrayX;

/**
 * The global and member symbols of a compiled script; slots 0 to 4 hold the FUNC, GLOBAL, FORM,
 * PARENT_FORM and @Service servers. In the archive: an int count, then each symbol as a
 * class-tagged object.
 */
public class CGSymbolTable extends CObArrayX {

	/**
	 * Kept fixed so Java serialization of the table stays compatible across builds.
	 */
	private static final long serialVersionUID = 1L;
}
