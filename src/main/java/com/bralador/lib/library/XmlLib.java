package com.bralador.lib.library;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

/**
 * XML documents (W3C DOM): made, read from text, queried by XPath and saved.
 */
public class XmlLib {

	public static Document createXmlDocument() throws Exception {
		// A new default factory per call, so documents are not namespace-aware.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	/** The document of an XML text; null for empty text. */
	public static Document loadXmlDocument(String strXml) throws Exception {
		// Blank text gives null instead of a parse error; malformed XML still throws.
		if (strXml == null || strXml.trim().isEmpty()) {
			return null;
		}
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(strXml)));
	}

	/** Adds an element under the document (as its root) and returns it. */
	public static Node createChild(Document objDocument, String strName) {
		// A document takes only one root element, so a second call on the same document throws a
		// DOMException.
		return objDocument.appendChild(objDocument.createElement(strName));
	}

	/** Adds an element with a text under a node and returns it. */
	public static Node createChildWithValue(Node objParent, String strName, String strValue) {
		Document objDocument = objParent.getOwnerDocument();
		Node objChild = objParent.appendChild(objDocument.createElement(strName));
		// Replaces any content the new element had.
		objChild.setTextContent(strValue);
		return objChild;
	}

	/** The text an XPath expression reaches; "" when it reaches nothing. */
	public static String getExpressionNodeValue(Document objDocument, String strExpression) throws Exception {
		// The string value of the first node in document order, with the text of all its
		// descendants joined.
		return (String) XPathFactory.newInstance().newXPath().evaluate(strExpression, objDocument, XPathConstants.STRING);
	}

	/** The first node an XPath expression reaches; null when none. */
	public static Node selectSingleNode(Document objDocument, String strExpression) throws Exception {
		// With several matches, the first in document order.
		return (Node) XPathFactory.newInstance().newXPath().evaluate(strExpression, objDocument, XPathConstants.NODE);
	}

	public static void saveXmlFile(Document objDocument, File objFile) throws Exception {
		Transformer objTransformer = TransformerFactory.newInstance().newTransformer();
		// Declares and writes UTF-8. The indent width is left to the transformer, and an existing
		// file is overwritten.
		objTransformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		objTransformer.setOutputProperty(OutputKeys.INDENT, "yes");
		objTransformer.transform(new DOMSource(objDocument), new StreamResult(objFile));
	}
}
