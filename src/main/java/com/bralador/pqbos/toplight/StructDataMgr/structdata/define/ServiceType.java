package com.bralador.pqbos.toplight.StructDataMgr.structdata.define;

/**
 * The special web services an external function can name; a function with none is a plain
 * XML, JSON, text or file service.
 */
public enum ServiceType {
	/**
	 * ServiceType attribute values match these names ignoring case.
	 */
	ExchangeServer, SPoSA, SEMP, TransactionStock, RealStock
}
