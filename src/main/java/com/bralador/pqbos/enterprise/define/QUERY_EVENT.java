package com.bralador.pqbos.enterprise.define;

/**
 * How the server runs a standard service's queries: OPENX reads rows, TRANSACTIONEX runs them in
 * one transaction, OPENBLOB returns one binary value as the raw reply.
 */
public enum QUERY_EVENT {
	/**
	 * ServiceHelper sends the constant name as QueryEvent, so renaming one changes the request.
	 */
	OPENX, TRANSACTIONEX, OPENBLOB
}
