package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import android.content.res.Resources;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * One web-service call a form defines (an external function): its name, the request number of
 * its settings in ExtFuncEnv.xml, the target URL, the cookie variable, and the request
 * parameters, request headers, send struct and receive struct (lists of struct items, each read
 * as a CObArray). Calls through the relay ("mbiz") go to the relay URL with the target URL,
 * method and service kind as parameters.
 */
public class StructDataObject extends CObjectX {

	private String m_strName = "";
	private String m_strReqNumber = "";
	private String m_strRequestURL = "";
	private String m_strCookieVariable = "";
	private ArrayList<IStructDataNode> m_alRequestParam = new ArrayList<IStructDataNode>();
	private ArrayList<IStructDataNode> m_alRequestHeader = new ArrayList<IStructDataNode>();
	private ArrayList<IStructDataNode> m_alSend = new ArrayList<IStructDataNode>();
	private ArrayList<IStructDataNode> m_alRecv = new ArrayList<IStructDataNode>();

	private String m_strMbizRequestURL = "";
	private String m_strServiceKind = "";
	private ExternalFuncEnv m_objExtEnv;

	public StructDataObject() {
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		// Reading only; the mbiz URL, service kind and settings are never archived.
		if (!ar.isStored()) {
			m_strName = ar.toStringX();
			m_strReqNumber = ar.toStringX();
			m_strRequestURL = ar.toStringX();
			m_strCookieVariable = ar.toStringX();
			// The four lists come in this fixed order: parameters, headers, send struct, receive
			// struct.
			readNodes(ar, m_alRequestParam);
			readNodes(ar, m_alRequestHeader);
			readNodes(ar, m_alSend);
			readNodes(ar, m_alRecv);
		}
	}

	private static void readNodes(CArchiveX ar, ArrayList<IStructDataNode> alNode) throws PQSerializeException {
		CObArray oaNode = new CObArray();
		oaNode.serialize(ar);
		// Cleared so a second read replaces rather than appends; every element must be an
		// IStructDataNode.
		alNode.clear();
		for (Object objNode : oaNode) {
			alNode.add((IStructDataNode) objNode);
		}
	}

	public String getName()							{	return m_strName;				}
	public String getRequestURL()					{	return m_strRequestURL;			}
	public String getCookieVariable()				{	return m_strCookieVariable;		}
	public ArrayList<IStructDataNode> getRequestParamList()		{	return m_alRequestParam;	}
	public ArrayList<IStructDataNode> getRequestHeaderList()	{	return m_alRequestHeader;	}
	public ArrayList<IStructDataNode> getSendStructDataList()	{	return m_alSend;			}
	public ArrayList<IStructDataNode> getRecvStructDataList()	{	return m_alRecv;			}

	/** The settings of this call from ExtFuncEnv.xml (kept for the struct types). */
	public ExternalFuncEnv getExtEnv(Resources objResources) {
		// Looked up again on each call and cached; the struct type getters read only this cache.
		m_objExtEnv = ExternalEnvManager.getExternalFunEnv(m_strReqNumber, objResources);
		return m_objExtEnv;
	}

	/**
	 * Before getExtEnv has run these give 0 (JSON).
	 */
	public int getSendStructType()	{	return m_objExtEnv == null ? 0 : m_objExtEnv.getSendStructType();	}
	public int getRecvStructType()	{	return m_objExtEnv == null ? 0 : m_objExtEnv.getRecvStructType();	}

	public String getMbizRequestURL()						{	return m_strMbizRequestURL;			}
	public void setMbizRequestURL(String strURL)			{	m_strMbizRequestURL = strURL;		}
	/** The kind of special service the relay runs (RFC, SOAP, ...); empty for plain calls. */
	public void setServiceKind(String strServiceKind)		{	m_strServiceKind = strServiceKind;	}

	/** The relay parameters; the Base64 request parameters follow "_q=" directly. */
	public String getMbizRequestParam() {
		// Only request type 1 is sent as GET; 0, -1, -2 and an unloaded setting give POST.
		String strMethod = m_objExtEnv != null && m_objExtEnv.getRequestType() == 1 ? "GET" : "POST";
		try {
			// Number and URL are encoded, the service kind is not: number R1, URL "a/b" give
			// "_rn=R1&_url=a%2Fb&_m=POST&_q=".
			return "_rn=" + URLEncoder.encode(m_strReqNumber, "UTF-8") + "&_url=" + URLEncoder.encode(m_strRequestURL, "UTF-8")
					+ "&_m=" + strMethod + (StringLib.isEmpty(m_strServiceKind) ? "" : "&_sv=" + m_strServiceKind) + "&_q=";
		} catch (UnsupportedEncodingException e) {
			// Without UTF-8 only the empty "_q=" is sent.
			return "_q=";
		}
	}

	/** The receive item of a dotted key path ("root.child.item"). */
	public IStructDataNode findReceiveStructDataNode(String strKey) {
		if (strKey == null) {
			return null;
		}
		// Keys match case-sensitively, and at each level the first item with that key is taken.
		String[] arPath = strKey.split("\\.");
		ArrayList<IStructDataNode> alLevel = m_alRecv;
		IStructDataNode objFound = null;
		for (String strPart : arPath) {
			objFound = null;
			for (IStructDataNode objNode : alLevel) {
				if (strPart.equals(objNode.getKey())) {
					objFound = objNode;
					break;
				}
			}
			if (objFound == null) {
				// Any missing level makes the whole path unknown.
				return null;
			}
			alLevel = new ArrayList<IStructDataNode>();
			for (Object objChild : objFound.getValueList()) {
				alLevel.add((IStructDataNode) objChild);
			}
		}
		return objFound;
	}
}
