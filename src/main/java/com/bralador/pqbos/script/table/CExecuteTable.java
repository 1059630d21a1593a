package com.bralador.pqbos.script.table;

import com.bralador.pqcore.topapp.carrayx.CObArrayX;

/**
 * The executable nodes of a compiled script (statements and function blocks), indexed by the node
 * ids the nodes and function symbols refer to. In the archive: an int count, then each node as a
 * class-tagged object.
 */
public class CExecuteTable extends CObArrayX {

	/**
	 * Kept fixed so Java serialization of the table stays compatible across builds.
	 */
	private static final long serialVersionUID = 1L;
}
