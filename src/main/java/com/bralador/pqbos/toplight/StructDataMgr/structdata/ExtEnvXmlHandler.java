/*
 * Turns each Env element of a SAX parse into an ExternalFuncEnv and appends it to one list, which
 * getResult hands out once parsing ends. Other elements are skipped, and the list is never
 * cleared, so a reused handler keeps adding to the earlier results.
 */
package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import com.bralador.pqbos.toplight.StructDataMgr.structdata.define.ServiceType;
import com.bralador.pqcore.library.TypeX;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * Reads ExtFuncEnv.xml: each {@code <Env>} element is one external function, its settings in the
 * attributes ReqNumber, RequestType, OpenAPI, Encoding, ContentType, SendStructType,
 * RecvStructType, EncodingHtml, ServiceType and Authorization.
 */
public class ExtEnvXmlHandler extends DefaultHandler {

	private ArrayList<ExternalFuncEnv> m_alResult = new ArrayList<ExternalFuncEnv>();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// A parser that is not namespace-aware may give an empty local name, so the qualified name
		// is used then.
		String strName = localName == null || localName.isEmpty() ? qName : localName;
		if (!"Env".equals(strName)) {
			return;
		}
		ExternalFuncEnv objEnv = new ExternalFuncEnv();
		objEnv.setReqNumber(value(attributes, "ReqNumber", ""));
		objEnv.setRequestType(TypeX.toInt(value(attributes, "RequestType", "0")));
		// OpenAPI, EncodingHtml and Authorization stay null when absent, while the other
		// attributes get defaults through value().
		objEnv.setOpenAPI(attributes.getValue("OpenAPI"));
		objEnv.setEncoding(value(attributes, "Encoding", "UTF-8"));
		objEnv.setContentType(value(attributes, "ContentType", ""));
		objEnv.setSendStructType(TypeX.toInt(value(attributes, "SendStructType", "0")));
		objEnv.setRecvStructType(TypeX.toInt(value(attributes, "RecvStructType", "0")));
		objEnv.setEncodingHtml(attributes.getValue("EncodingHtml"));
		String strServiceType = value(attributes, "ServiceType", "");
		// The match ignores case, so "sposa" picks SPoSA; an unmatched or missing name leaves the
		// service type null.
		for (ServiceType eType : ServiceType.values()) {
			if (eType.name().equalsIgnoreCase(strServiceType)) {
				objEnv.setServiceType(eType);
			}
		}
		objEnv.setAuthorization(attributes.getValue("Authorization"));
		m_alResult.add(objEnv);
	}

	private static String value(Attributes attributes, String strName, String strDefault) {
		String strValue = attributes.getValue(strName);
		return strValue == null ? strDefault : strValue;
	}

	/**
	 * This is the live list, so changes by callers show in the handler.
	 */
	public ArrayList<ExternalFuncEnv> getResult() {
		return m_alResult;
	}
}
