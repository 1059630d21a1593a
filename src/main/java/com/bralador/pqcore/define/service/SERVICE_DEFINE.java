package com.bralador.pqcore.define.service;

/**
 * The services a GlobalInfoParameter asks the server for.
 */
public enum SERVICE_DEFINE {
	/**
	 * The only service this enum names.
	 */
	GLOBALINFO
}
