package com.bralador.pqbos.toplight.StructDataMgr;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;

/**
 * A SEMP service call made by the relay from the send struct; the XML reply is bound.
 */
public class SempService extends XmlService {

	public SempService(LightJDoc objDoc) {
		super(objDoc);
	}

	@Override
	public Object executeService(StructDataObject objStructData) {
		// The kind is set on the struct before the shared XML call runs, so that call sees it.
		objStructData.setServiceKind("SEMP");
		return super.executeService(objStructData);
	}
}
