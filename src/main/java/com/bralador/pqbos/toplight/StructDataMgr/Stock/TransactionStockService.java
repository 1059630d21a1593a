package com.bralador.pqbos.toplight.StructDataMgr.Stock;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.TextService;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;

/**
 * Stock orders sent through the relay's stock service with the send struct as form text; the text reply is bound.
 */
public class TransactionStockService extends TextService {

	public TransactionStockService(LightJDoc objDoc) {
		super(objDoc);
	}

	@Override
	public Object executeService(StructDataObject objStructData) {
		// The kind is set on the struct before the shared text call runs, so that call sees it.
		objStructData.setServiceKind("TRANSTOCK");
		return super.executeService(objStructData);
	}
}
