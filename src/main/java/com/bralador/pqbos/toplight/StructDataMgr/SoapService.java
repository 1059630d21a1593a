package com.bralador.pqbos.toplight.StructDataMgr;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An XML web service called with SOAP: the send struct goes inside a SOAP envelope and the
 * content of the reply's Body is bound.
 */
public class SoapService extends XmlService {

	/**
	 * The namespace prefix is optional. The greedy match with DOTALL spans line breaks, from the
	 * first Body tag to the last closing Body tag.
	 */
	private static final Pattern s_patBody = Pattern.compile("<(?:[\\w-]+:)?Body[^>]*>(.*)</(?:[\\w-]+:)?Body>", Pattern.DOTALL);

	public SoapService(LightJDoc objDoc) {
		super(objDoc);
	}

	@Override
	public String getSendParameterObject(StructDataObject objStructData, String strCharSet) {
		// The parent's XML declaration is removed, since a declaration may only open a document.
		// The envelope gets its own with the same charset.
		String strBody = super.getSendParameterObject(objStructData, strCharSet).replaceFirst("^<\\?xml[^>]*\\?>", "");
		return "<?xml version=\"1.0\" encoding=\"" + strCharSet + "\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ strBody + "</soap:Body></soap:Envelope>";
	}

	@Override
	public Object bindingResponseService(StructDataObject objStructData, String strResult) {
		Matcher objBody = s_patBody.matcher(strResult);
		// If the reply has no Body element, it is bound whole.
		return super.bindingResponseService(objStructData, objBody.find() ? objBody.group(1).trim() : strResult);
	}
}
