package com.bralador.pqcore.library;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reading W3C DOM nodes: attributes, children by name and texts.
 */
public class XmlLib {

	/** The value of an attribute of a node; "" when it has none. */
	public static String getAttribute(Node objNode, String strName) {
		// Only element nodes have an attribute map. The others return null here.
		if (objNode.getAttributes() == null) {
			return "";
		}
		Node objAttribute = objNode.getAttributes().getNamedItem(strName);
		return objAttribute == null ? "" : objAttribute.getNodeValue();
	}

	/** The first child element of a name; null when none. */
	public static Node selectSingleChildNode(Node objNode, String strName) {
		NodeList nlChildren = objNode.getChildNodes();
		for (int i = 0; i < nlChildren.getLength(); i++) {
			Node objChild = nlChildren.item(i);
			// Text and comment children are skipped. The name match is case-sensitive.
			if (objChild.getNodeType() == Node.ELEMENT_NODE && strName.equals(objChild.getNodeName())) {
				return objChild;
			}
		}
		return null;
	}

	public static String getTextValue(Node objNode) {
		String strText = objNode.getTextContent();
		// getTextContent is null for document and doctype nodes, so "" is returned instead.
		return strText == null ? "" : strText;
	}
}
