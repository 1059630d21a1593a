package com.bralador.pqbos.toplight.StructDataMgr;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;

/**
 * An SAP RFC function called through the relay, which runs the function with the send struct as its XML parameters; the XML reply is bound.
 */
public class RfcService extends XmlService {

	public RfcService(LightJDoc objDoc) {
		super(objDoc);
	}

	@Override
	public Object executeService(StructDataObject objStructData) {
		// The kind is set on the struct before the shared XML call runs, so that call sees it.
		objStructData.setServiceKind("RFC");
		return super.executeService(objStructData);
	}
}
