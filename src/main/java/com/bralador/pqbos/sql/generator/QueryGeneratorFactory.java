package com.bralador.pqbos.sql.generator;

import com.bralador.pqcore.state.StateManager;

/**
 * Makes the query generator state for a login.
 */
public class QueryGeneratorFactory {

	/**
	 * Each call builds a new state; nothing is cached.
	 */
	public static QueryGeneratorState createQueryGeneratorState(StateManager objStateManager, boolean bMultiDB) {
		return new QueryGeneratorState(objStateManager, bMultiDB);
	}
}
