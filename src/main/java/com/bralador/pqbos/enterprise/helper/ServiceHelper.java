package com.bralador.pqbos.enterprise.helper;

import android.util.Log;

import com.bralador.pqbos.enterprise.define.SERVICE_DEFINE;
import com.bralador.pqbos.enterprise.define.SERVICE_EVENT_DEFINE;
import com.bralador.pqbos.enterprise.param.ServiceParameter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The Service part of a standard-service request ({@code <Service Name Event QueryEvent Model/>})
 * and the server's verdict in the reply ({@code <Service Result="Y|..." Message=".."/>}),
 * logged when it is not Y.
 */
public class ServiceHelper {

	/** A form load (main) is the MODEL service, anything else the QUERY service. */
	public static SERVICE_DEFINE GetServiceName(boolean bMainService, int nIndex) {
		// nIndex plays no part here; only bMainService decides.
		return bMainService ? SERVICE_DEFINE.MODEL : SERVICE_DEFINE.QUERY;
	}

	/** Load type 1 moves to the previous record, 2 to the next; the others load the current key. */
	public static SERVICE_EVENT_DEFINE GetServiceEventName(boolean bMainService, int nIndex) {
		// bMainService plays no part here; only the load type decides.
		return nIndex == 1 ? SERVICE_EVENT_DEFINE.PREV : nIndex == 2 ? SERVICE_EVENT_DEFINE.NEXT : SERVICE_EVENT_DEFINE.LOAD;
	}

	public static SERVICE_DEFINE GetServiceName(String strName) {
		// Surrounding spaces and lower case are accepted; an unknown name throws
		// IllegalArgumentException and a null one NullPointerException.
		return SERVICE_DEFINE.valueOf(strName.trim().toUpperCase());
	}

	public static SERVICE_EVENT_DEFINE GetServiceEventName(String strName) {
		return SERVICE_EVENT_DEFINE.valueOf(strName.trim().toUpperCase());
	}

	public void MakeRequest(ServiceParameter objParam, Node objNode) {
		// The node must be the Service element itself, not the document, or the cast fails.
		Element objService = (Element) objNode;
		objService.setAttribute("Name", objParam.getServiceName().name());
		objService.setAttribute("Event", objParam.getServiceEventName().name());
		objService.setAttribute("QueryEvent", objParam.getEventName().name());
		objService.setAttribute("Model", objParam.getModelName());
	}

	public void ResponseResult(ServiceParameter objParam, Node objNode) {
		// Only the first Service element counts; when there is none, item(0) is null, the
		// instanceof check fails and nothing is logged.
		Node objService = ((org.w3c.dom.Document) objNode).getElementsByTagName("Service").item(0);
		// A missing Result attribute reads as empty text, which is not Y, so it is logged.
		if (objService instanceof Element && !"Y".equals(((Element) objService).getAttribute("Result"))) {
			Log.e("ServiceHelper", objParam.getServiceName() + ": " + ((Element) objService).getAttribute("Message"));
		}
	}
}
