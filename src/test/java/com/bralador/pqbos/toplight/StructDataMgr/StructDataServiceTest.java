/*
 * Runs a form's web-service call end to end. setUp starts a local HttpServer that echoes the q
 * parameter in a shape chosen by the path suffix. It then writes ExtFuncEnv.xml so that each
 * request number has a receive type, and reads a two-label form. call() writes the call archive,
 * deserializes it into a StructDataObject and points it at the AppServerRule's relay. It picks
 * XmlService, JsonService or TextService from the receive type and runs it. Each test then reads
 * lblOut, where the reply value was bound.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import static org.junit.Assert.assertEquals;

import com.bralador.apserver.AppServerRule;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.file.FileReader;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.ExternalEnvManager;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataNode;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.topapp.ArchiveWriter;
import com.bralador.pqcore.topapp.CArchiveX;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Consumer;

/**
 * A form's web-service calls (StructData) through the relay of the application server stand-in
 * to a web service on 127.0.0.1: the request parameter comes from an atom and the reply is bound
 * to another, for XML, JSON and text replies.
 */
@RunWith(RobolectricTestRunner.class)
public class StructDataServiceTest {
	/**
	 * Supplies the environment, whose project directory holds ExtFuncEnv.xml, and the base URL
	 * from which call() derives the relay address.
	 */
	@Rule
	public AppServerRule m_objServer = new AppServerRule();

	/**
	 * Started fresh in every setUp and stopped in tearDown; call() reads its port to build each
	 * target URL.
	 */
	private HttpServer m_objTarget;
	private LightJDoc m_objDoc;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port; a backlog of 0 means the system default.
		m_objTarget = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_objTarget.createContext("/", objExchange -> {
			String strQuery = objExchange.getRequestURI().getQuery();
			// Takes everything after the first "q=", so the query "q=Kim" yields "Kim".
			String strName = strQuery.substring(strQuery.indexOf("q=") + 2);
			String strPath = objExchange.getRequestURI().getPath();
			// For the name Kim, /svc/xml gives "<r><name>Hello Kim</name></r>" and /svc/json gives
			// {"name":"Hello Kim"}. Any other path gives "Hello%20Kim", which the text test
			// expects back decoded as "Hello Kim".
			String strReply = strPath.endsWith("xml") ? "<r><name>Hello " + strName + "</name></r>"
					: strPath.endsWith("json") ? "{\"name\":\"Hello " + strName + "\"}" : "Hello%20" + strName;
			byte[] arReply = strReply.getBytes(StandardCharsets.UTF_8);
			// The length is the encoded byte count, which is what the body must match, not the
			// character count.
			objExchange.sendResponseHeaders(200, arReply.length);
			try (OutputStream objOut = objExchange.getResponseBody()) {
				objOut.write(arReply);
			}
		});
		// Must run before any call(), since the services connect to it synchronously inside
		// executeService.
		m_objTarget.start();

		File dirProject = FileLib.getProjectDir(m_objServer.m_objEnv.getProjectName());
		dirProject.mkdirs();
		// Request 1 receives type 1, which call() maps to XmlService. Request 2 receives type 0,
		// which maps to JsonService. Request 3 receives type 2, which falls through to
		// TextService.
		Files.write(new File(dirProject, "ExtFuncEnv.xml").toPath(), ("<Envs><Env ReqNumber=\"1\" RecvStructType=\"1\" SendStructType=\"1\"/>"
				+ "<Env ReqNumber=\"2\" RecvStructType=\"0\"/><Env ReqNumber=\"3\" RecvStructType=\"2\" SendStructType=\"2\"/></Envs>").getBytes());
		// Reads the file written just above, so the order of these two steps matters.
		ExternalEnvManager.initExtFuncEnv(m_objServer.m_objEnv);
		// lblIn (id 1) holds "Kim", the value sent as q; lblOut (id 2) starts empty, so a match in
		// a test proves the reply was bound.
		byte[] arForm = new FormWriter(360, 640, 0xFFFFFFFF).square("lblIn", 1, 10, 10, 200, 40, "Kim").square("lblOut", 2, 10, 60, 200, 40, "").toByteArray();
		// Reading with the rule's environment ties the document to the same project whose
		// ExtFuncEnv.xml was written.
		m_objDoc = new FileReader().readStream(RuntimeEnvironment.getApplication(), new ByteArrayInputStream(arForm), m_objServer.m_objEnv);
	}

	@After
	public void tearDown() {
		// A delay of 0 stops the server at once, freeing the port before the next test.
		m_objTarget.stop(0);
	}

	// A struct item: key, variable, value type, data type, no attributes or conditions, the children.
	@SafeVarargs
	private static Consumer<ArchiveWriter> node(String strKey, String strVariable, int nValueType, Consumer<ArchiveWriter>... arChild) {
		return ar -> {
			// These fields must be written in the order the StructDataNode reader consumes them.
			ar.objectTag(StructDataNode.class).writeString(strKey).writeString(strVariable).writeInt(nValueType).writeInt(0).writeInt(0).writeInt(0);
			// The child count comes before the children, so the reader knows how many nested nodes
			// follow; children recurse through node().
			ar.writeInt(arChild.length);
			for (Consumer<ArchiveWriter> objChild : arChild) {
				objChild.accept(ar);
			}
		};
	}

	// The call as the form stores it: parameter q from lblIn, no headers or send items, one receive item.
	private Object call(String strReqNumber, String strPath, Consumer<ArchiveWriter> objRecv) throws Exception {
		ArchiveWriter ar = new ArchiveWriter();
		ar.writeString("CALL").writeString(strReqNumber).writeString("http://127.0.0.1:" + m_objTarget.getAddress().getPort() + strPath).writeString("");
		ar.writeInt(1);
		node("q", "#lblIn", 0).accept(ar);
		// Each count must equal the number of items that follow it, or the reader falls out of
		// step with the archive.
		ar.writeInt(0).writeInt(0).writeInt(1);
		objRecv.accept(ar);
		StructDataObject objCall = new StructDataObject();
		objCall.serialize(new CArchiveX(new ByteArrayInputStream(ar.toByteArray())));
		// The call goes to the relay rather than straight to the target: a base URL ending "/app/"
		// becomes one ending "/ups/mbiz.do".
		objCall.setMbizRequestURL(m_objServer.getBaseUrl().replace("/app/", "/ups/mbiz.do"));

		// The receive type comes from ExtFuncEnv.xml for this request number; 1 selects XML, 0
		// JSON, and anything else text.
		int nType = objCall.getExtEnv(null).getRecvStructType();
		StructDataService objService = nType == 1 ? new XmlService(m_objDoc) : nType == 0 ? new JsonService(m_objDoc) : new TextService(m_objDoc);
		// Only the text test checks this returned value; the others check the bound atom.
		return objService.executeService(objCall);
	}

	@Test
	public void xmlReplyIsBoundToTheForm() throws Exception {
		// The reply is nested, so the receive tree mirrors it: root r (value type 2) with child
		// name bound to #lblOut.
		call("1", "/svc/xml", node("r", "", 2, node("name", "#lblOut", 0)));
		assertEquals("Hello Kim", m_objDoc.getAtomByVarName("lblOut").getValue());
	}

	@Test
	public void euckrXmlReplyKeepsItsKoreanText() throws Exception {
		// The server serves the longest matching context, so /euckr reaches this handler rather
		// than "/". The reply is encoded as EUC-KR and says so in both the XML declaration and the
		// Content-Type.
		m_objTarget.createContext("/euckr", objExchange -> {
			byte[] arReply = "<?xml version=\"1.0\" encoding=\"EUC-KR\"?><r><name>안녕 Kim</name></r>".getBytes("EUC-KR");
			objExchange.getResponseHeaders().set("Content-Type", "text/xml; charset=EUC-KR");
			objExchange.sendResponseHeaders(200, arReply.length);
			try (OutputStream objOut = objExchange.getResponseBody()) {
				objOut.write(arReply);
			}
		});
		call("1", "/euckr", node("r", "", 2, node("name", "#lblOut", 0)));
		assertEquals("안녕 Kim", m_objDoc.getAtomByVarName("lblOut").getValue());
	}

	@Test
	public void jsonReplyIsBoundToTheForm() throws Exception {
		// The JSON reply has no wrapping element, so the single receive item is the top-level key
		// name.
		call("2", "/svc/json", node("name", "#lblOut", 0));
		assertEquals("Hello Kim", m_objDoc.getAtomByVarName("lblOut").getValue());
	}

	@Test
	public void textReplyIsBoundToTheForm() throws Exception {
		// The text reply has no structure; the one receive item takes the whole body, which is
		// both returned and bound.
		assertEquals("Hello Kim", call("3", "/svc/text", node("all", "#lblOut", 0)));
		assertEquals("Hello Kim", m_objDoc.getAtomByVarName("lblOut").getValue());
	}
}
