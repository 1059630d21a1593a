package com.bralador.pqbos.toplight.StructDataMgr.Stock;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.TextService;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;

/**
 * Real-time stock quotes read through the relay's stock service; the text reply is bound.
 */
public class RealStockService extends TextService {

	public RealStockService(LightJDoc objDoc) {
		super(objDoc);
	}

	@Override
	public Object executeService(StructDataObject objStructData) {
		// The kind is set on the struct before the shared text call runs, so that call sees it.
		objStructData.setServiceKind("REALSTOCK");
		return super.executeService(objStructData);
	}
}
