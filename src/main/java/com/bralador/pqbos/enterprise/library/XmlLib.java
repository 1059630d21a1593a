/*
 * Thin wrappers over the platform JAXP factories, with default settings, that build a request
 * document, turn it into text and parse a reply. A new factory is made on each call, so the class
 * keeps no state.
 */
package com.bralador.pqbos.enterprise.library;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * DOM helpers of the standard-service requests and replies.
 */
public class XmlLib {

	public static Document createXmlDocument() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	public static Node createChild(Document objDocument, String strName) {
		// A DOM document takes one root element, so a second call on the same document throws.
		return objDocument.appendChild(objDocument.createElement(strName));
	}

	public static Node createChild(Node objParent, String strName) {
		return objParent.appendChild(objParent.getOwnerDocument().createElement(strName));
	}

	public static Document loadXmlDocument(String strXml) throws Exception {
		// The string is turned into UTF-8 bytes before parsing, so the parser reads it as a byte
		// stream.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(strXml.getBytes(StandardCharsets.UTF_8)));
	}

	public static String toXmlString(Document objDocument) throws Exception {
		StringWriter objWriter = new StringWriter();
		javax.xml.transform.Transformer objTransformer = TransformerFactory.newInstance().newTransformer();
		objTransformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		objTransformer.transform(new DOMSource(objDocument), new StreamResult(objWriter));
		return objWriter.toString();
	}
}
