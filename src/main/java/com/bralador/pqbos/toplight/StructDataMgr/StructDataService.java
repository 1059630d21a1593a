package com.bralador.pqbos.toplight.StructDataMgr;

import android.content.res.Resources;

import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.IStructDataNode;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The base of the web-service calls a form makes (StructDataObject): the request parts built from
 * the form's values ("#Name" means an atom, a script variable or global information), the cookie
 * that travels after the relay marker, and the binding of reply values to variables and scroll
 * rows.
 */
public abstract class StructDataService {

	/**
	 * Everything after this marker in a relay reply is the cookie; everything before it is the
	 * reply body.
	 */
	protected static final String s_strCookieMarker = "-----w-o-n-d-e-r-f-u-l-s-o-f-t-----";

	/** The session cookie of direct (non-relay) calls, shared by all services. */
	protected static String ms_strCookie = "";

	protected LightJDoc m_objDoc;
	protected Resources m_resR;
	/** Original names of reply tags renamed Koritem## so that the XML parses. */
	protected HashMap<String, String> data;

	/** Without a form (null), as OpenServerFile's download has it, only the plain http calls serve. */
	public StructDataService(LightJDoc objDoc) {
		m_objDoc = objDoc;
		// Without a form this stays null, and it is what getRequestParameters passes to getExtEnv.
		m_resR = objDoc == null ? null : objDoc.getActivityCtx().getResources();
	}

	public abstract Object executeService(StructDataObject objStructData);

	public abstract Object bindingResponseService(StructDataObject objStructData, String strResult);

	public abstract String getSendParameterObject(StructDataObject objStructData, String strCharSet);

	public LightJDoc getDocument() {
		return m_objDoc;
	}

	/** The request parameters as "name=value&..." with the values URL-encoded. */
	protected String getRequestParameters(StructDataObject objStructData) {
		// The charset comes from the call's ExtFuncEnv.xml settings, unlike the send text, which
		// takes the caller's.
		return joinParameters(objStructData.getRequestParamList(), objStructData.getExtEnv(m_resR).getEncoding());
	}

	/** The send struct as form text "name=value&...". */
	protected String getSendParameterText(StructDataObject objStructData, String strCharSet) {
		// An empty charset falls back to UTF-8.
		return joinParameters(objStructData.getSendStructDataList(), StringLib.isEmpty(strCharSet) ? "UTF-8" : strCharSet);
	}

	private String joinParameters(ArrayList<IStructDataNode> alNode, String strCharSet) {
		StringBuilder sbText = new StringBuilder();
		for (IStructDataNode objNode : alNode) {
			// '&' goes before every item but the first, so an empty list gives "".
			if (sbText.length() > 0) {
				sbText.append('&');
			}
			// Only values are URL-encoded, keys go as stored: keys a and b with values "x y" and
			// "1" give "a=x+y&b=1".
			try {
				sbText.append(objNode.getKey()).append('=').append(URLEncoder.encode(getNodeValue(objNode), strCharSet));
			} catch (UnsupportedEncodingException e) {
				// An unknown charset name sends the value as it is, unencoded.
				sbText.append(objNode.getKey()).append('=').append(getNodeValue(objNode));
			}
		}
		return sbText.toString();
	}

	/** The request headers as name/value pairs. */
	protected ArrayList<String[]> getRequestHeaders(StructDataObject objStructData) {
		ArrayList<String[]> alHeader = new ArrayList<String[]>();
		for (IStructDataNode objNode : objStructData.getRequestHeaderList()) {
			// Header values are resolved like parameters but not URL-encoded.
			alHeader.add(new String[] { objNode.getKey(), getNodeValue(objNode) });
		}
		return alHeader;
	}

	/** The target URL with its "#Name" references filled in. */
	protected String getRequestURL(StructDataObject objStructData) {
		return SqlQueryLib.replaceAtomVarName(objStructData.getRequestURL(), m_objDoc, false);
	}

	/** The value of the call's cookie variable, sent to the relay after the marker. */
	protected String getRequestCookie(StructDataObject objStructData) {
		String strVariable = objStructData.getCookieVariable();
		// Every "#" is stripped from the name here, while getNodeValue strips only a leading one;
		// no cookie variable gives "".
		return StringLib.isEmpty(strVariable) ? "" : getRequestParameterValue(strVariable.replace("#", ""), strVariable);
	}

	/** Removes the relay's cookie from the reply text and keeps it; the reply body is returned. */
	protected String trimReceiveCookie(StructDataObject objStructData, String strResult) {
		int nIndex = strResult.indexOf(s_strCookieMarker);
		if (nIndex < 0) {
			return strResult;
		}
		// The cookie runs from the end of the marker to the end of the reply: "body<marker>abc"
		// keeps "abc" and returns "body".
		bindingReceiveCookie(objStructData, strResult.substring(nIndex + s_strCookieMarker.length()));
		return strResult.substring(0, nIndex);
	}

	/** Keeps a received cookie in the call's cookie variable for the next request. */
	protected void bindingReceiveCookie(StructDataObject objStructData, String strCookie) {
		String strVariable = objStructData.getCookieVariable();
		if (!StringLib.isEmpty(strVariable)) {
			// Row -1 writes the atom's own value, never a scroll row; surrounding whitespace is
			// dropped.
			setValueOfVariable(strVariable.replace("#", ""), new CVariantX(strCookie.trim()), -1);
		}
	}

	private String getNodeValue(IStructDataNode objNode) {
		String strVariable = objNode.getVariable();
		// Only a leading "#" makes a reference; any other text is sent literally, and null as "".
		if (strVariable != null && strVariable.startsWith("#")) {
			return getRequestParameterValue(strVariable.substring(1), strVariable);
		}
		return strVariable == null ? "" : strVariable;
	}

	/** The value of an atom, a script variable or global information of that name; "" when none. */
	protected String getRequestParameterValue(String strName, String strRaw) {
		// Lookup order is atom, then script variable, then global information, so an atom hides a
		// script variable of the same name.
		Atom objAtom = m_objDoc.getAtomByVarName(strName);
		if (objAtom != null) {
			return objAtom.getValue() == null ? "" : objAtom.getValue();
		}
		String strValue = m_objDoc.getScriptVarValue(strName);
		if (strValue != null) {
			return strValue;
		}
		return CScriptApp.containsGlobalInfo(strName) ? CScriptApp.lookupGlobalInfo(strName) : "";
	}

	/** As above, with the value of scroll row nRow for an atom bound to a scroll. */
	protected String getRequestParameterValue(String strName, String strRaw, int nRow) {
		Atom objAtom = m_objDoc.getAtomByVarName(strName);
		// A negative row or an atom without a scroll falls back to the single-value lookup.
		if (objAtom != null && objAtom.getScrollAtom() != null && nRow >= 0) {
			String strValue = objAtom.getScrollAtom().getValue(nRow, strName);
			return strValue == null ? "" : strValue;
		}
		return getRequestParameterValue(strName, strRaw);
	}

	/** The number of rows of the scroll the item (or its first bound child) draws from; -1 when none. */
	protected int getRequestArrayCount(IStructDataNode objNode) {
		String strVariable = objNode.getVariable();
		if (strVariable != null) {
			Atom objAtom = m_objDoc.getAtomByVarName(strVariable.replace("#", ""));
			// The atom may be a scroll itself or sit in one; the instanceof test also covers a
			// null atom.
			Scrollable objScroll = objAtom instanceof Scrollable ? (Scrollable) objAtom : objAtom == null ? null : objAtom.getScrollAtom();
			if (objScroll != null) {
				return objScroll.getDataRowCount();
			}
		}
		// Depth first: the first child with a scroll decides the count, even if later children
		// have others.
		if (objNode.getValueList() != null) {
			for (Object objChild : objNode.getValueList()) {
				// Every child in the value list must be an IStructDataNode, or this cast throws.
				int nCount = getRequestArrayCount((IStructDataNode) objChild);
				if (nCount >= 0) {
					return nCount;
				}
			}
		}
		return -1;
	}

	/** Puts a reply value into an atom (row nRow of its scroll when given) or a script variable. */
	protected void setValueOfVariable(String strName, CVariantX varValue, int nRow) {
		Atom objAtom = m_objDoc.getAtomByVarName(strName);
		String strValue = varValue.toStringX();
		// A name that is no atom is written as a script variable.
		if (objAtom == null) {
			m_objDoc.setScriptVarValue(strName, strValue);
		} else if (objAtom.getScrollAtom() != null && nRow >= 0) {
			objAtom.getScrollAtom().setValue(nRow, strName, strValue);
		} else {
			objAtom.setValue(strValue);
		}
	}

	/** The receive item of a key whose Koritem## tag names stand for their original names. */
	protected IStructDataNode getFindReceiveStructDataNode(String strKey, StructDataObject objStructData) {
		// Without a rename map, or with no renamed part, the key is looked up unchanged.
		if (data != null && strKey.contains("Koritem")) {
			StringBuilder sbKey = new StringBuilder();
			// Each dotted part is swapped for its original name: "root.Koritem01.x" with Koritem01
			// mapped to "1st" becomes "root.1st.x".
			for (String strPart : strKey.split("\\.")) {
				sbKey.append(sbKey.length() > 0 ? "." : "").append(data.containsKey(strPart) ? data.get(strPart) : strPart);
			}
			strKey = sbKey.toString();
		}
		return objStructData.findReceiveStructDataNode(strKey);
	}

	/** Redraws the scrolls and recalculates the form after reply values were bound. */
	protected void BrowseAtomStartExecute() {
		// Scrolls are notified first, then calculateAllOperation runs over the whole form.
		for (ExtensionScrollAtom objScroll : m_objDoc.getExtensionScrollAtomList()) {
			objScroll.getControl().recyclerNotify();
		}
		m_objDoc.calculateAllOperation();
	}
}
