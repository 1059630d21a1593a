package com.bralador.pqbos.toplight.StructDataMgr;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;

/**
 * An e-government framework service called through the relay with the send struct as XML; the XML reply is bound.
 */
public class EgovService extends XmlService {

	public EgovService(LightJDoc objDoc) {
		super(objDoc);
	}

	@Override
	public Object executeService(StructDataObject objStructData) {
		// The kind is set on the struct before the shared XML call runs, so that call sees it.
		objStructData.setServiceKind("EGOV");
		return super.executeService(objStructData);
	}
}
