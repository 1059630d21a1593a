package com.bralador.pqbos.toplight.StructDataMgr;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;

/**
 * A Microsoft Exchange Web Services call made by the relay from the send struct; the XML reply is bound.
 */
public class EwsService extends XmlService {

	public EwsService(LightJDoc objDoc) {
		super(objDoc);
	}

	@Override
	public Object executeService(StructDataObject objStructData) {
		// The kind is set on the struct before the shared XML call runs, so that call sees it.
		objStructData.setServiceKind("EWS");
		return super.executeService(objStructData);
	}
}
