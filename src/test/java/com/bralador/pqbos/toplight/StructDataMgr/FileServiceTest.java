/*
 * Runs file calls of a form through FileService. setUp starts a local web service that sends
 * m_arFile for any path, but for a path ending in "upload" it keeps the request body and replies
 * with its content type. It also writes ExtFuncEnv.xml, loads it and opens a form with the
 * attachment atom attFile and the square lblOut. call builds a stored call as an archive, reads it
 * into a StructDataObject and executes it. The second test instead drives a download from a script
 * function and waits for the event function IM96 to write the result into lblOut.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bralador.apserver.AppServerRule;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.script.server.CImageServer;
import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.ExternalEnvManager;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataNode;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqbos.topsmartatom.SmartAttach;
import com.bralador.pqcore.topapp.ArchiveWriter;
import com.bralador.pqcore.topapp.CArchiveX;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A form's file calls (StructData type 5) through the relay of the application server stand-in to
 * a web service on 127.0.0.1: a file downloaded into an attachment atom and uploaded again.
 */
@RunWith(RobolectricTestRunner.class)
public class FileServiceTest {
	@Rule
	public AppServerRule m_objServer = new AppServerRule();

	private HttpServer m_objTarget;
	private byte[] m_arFile;
	private byte[] m_arUploaded;
	private LightJDoc m_objDoc;

	@Before
	public void setUp() throws Exception {
		// The trailing "é" takes two UTF-8 bytes, so the byte comparisons also show that non-ASCII
		// content arrives unchanged.
		m_arFile = "%PDF-1.4 a small file \u00e9".getBytes(StandardCharsets.UTF_8);

		// Port 0 lets the system pick a free port, which call and the script test read back
		// through getAddress().getPort().
		m_objTarget = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_objTarget.createContext("/", objExchange -> {
			byte[] arReply = m_arFile;
			if (objExchange.getRequestURI().getPath().endsWith("upload")) {
				m_arUploaded = objExchange.getRequestBody().readAllBytes();
				// split(";")[0] drops parameters such as the multipart boundary, so
				// "multipart/form-data; boundary=x" gives "multipart/form-data". The assertions
				// expect a space where "%20" stands.
				arReply = ("stored%20" + objExchange.getRequestHeaders().getFirst("Content-Type").split(";")[0]).getBytes(StandardCharsets.UTF_8);
			}
			// The length is set by hand because a HEAD answer carries no body, yet it still has to
			// report the file's size.
			objExchange.getResponseHeaders().set("Content-length", String.valueOf(arReply.length));	// a HEAD's answer too
			boolean bHead = objExchange.getRequestMethod().equals("HEAD");
			// A length of -1 tells HttpServer that no body follows.
			objExchange.sendResponseHeaders(200, bHead ? -1 : arReply.length);
			try (OutputStream objOut = objExchange.getResponseBody()) {
				objOut.write(bHead ? new byte[0] : arReply);
			}
		});
		m_objTarget.start();

		File dirProject = FileLib.getProjectDir(m_objServer.m_objEnv.getProjectName());
		dirProject.mkdirs();
		// ReqNumber "4" (receives type 5) and "5" (sends type 5, receives type 2) are the request
		// numbers that call passes for the download and the upload.
		Files.write(new File(dirProject, "ExtFuncEnv.xml").toPath(), ("<Envs><Env ReqNumber=\"4\" RecvStructType=\"5\"/>"
				+ "<Env ReqNumber=\"5\" SendStructType=\"5\" RecvStructType=\"2\"/></Envs>").getBytes());
		// This must follow the file write, since it reads ExtFuncEnv.xml from the project folder.
		ExternalEnvManager.initExtFuncEnv(m_objServer.m_objEnv);
		m_objDoc = m_objServer.openForm(new FormWriter(360, 640, 0xFFFFFFFF)
				.atom(SmartAttach.class, LandAttrib.class, "attFile", 1, 10, 10, 200, 40, ar -> FormWriter.writeLand(ar, 0xFFFFFFFF), null)
				.square("lblOut", 2, 10, 170, 200, 40, "")
				.writeTo(m_objServer.m_objFolder.newFile("PHOTO.QPM")));
	}

	@After
	public void tearDown() {
		// stop(0) closes the service without waiting for open exchanges.
		m_objTarget.stop(0);
	}

	// The call as the form stores it: no parameters or headers, a send item for upload, one receive item.
	private Object call(String strReqNumber, String strPath, String strSendVariable, String strRecvVariable) throws Exception {
		ArchiveWriter ar = new ArchiveWriter();
		// The archive holds "CALL", the request number, the target URL on the local service's port
		// and an empty string.
		ar.writeString("CALL").writeString(strReqNumber).writeString("http://127.0.0.1:" + m_objTarget.getAddress().getPort() + strPath).writeString("");
		// There are zero parameters and zero headers, and the send count is 1 only when a send
		// variable is given.
		ar.writeInt(0).writeInt(0).writeInt(strSendVariable == null ? 0 : 1);
		if (strSendVariable != null) {
			// The send node is named "userfile", which is the form part name the upload test
			// expects.
			ar.objectTag(StructDataNode.class).writeString("userfile").writeString(strSendVariable).writeInt(0).writeInt(0).writeInt(0).writeInt(0).writeInt(0);
		}
		ar.writeInt(1).objectTag(StructDataNode.class).writeString("file").writeString(strRecvVariable).writeInt(0).writeInt(0).writeInt(0).writeInt(0).writeInt(0);
		StructDataObject objCall = new StructDataObject();
		objCall.serialize(new CArchiveX(new ByteArrayInputStream(ar.toByteArray())));
		// The relay URL comes from the server's base URL, so "…/app/" becomes "…/ups/mbiz.do".
		objCall.setMbizRequestURL(m_objServer.getBaseUrl().replace("/app/", "/ups/mbiz.do"));
		return new FileService(m_objDoc).executeService(objCall);
	}

	@Test
	public void aFileIsDownloadedIntoTheAttachAtomAndUploadedAgain() throws Exception {
		// With no send variable this is a download, and the received node "#attFile" gets the
		// file.
		CImageServer objFile = (CImageServer) call("4", "/file", null, "#attFile");
		assertArrayEquals(m_arFile, objFile.getLongBinary());
		SmartAttach attFile = (SmartAttach) m_objDoc.getAtomByVarName("attFile");
		assertArrayEquals(m_arFile, Files.readAllBytes(new File(attFile.getFilePath()).toPath()));

		// The upload sends attFile's file, and the reply is both returned and stored in lblOut.
		assertEquals("stored multipart/form-data", call("5", "/upload", "#attFile", "#lblOut"));
		assertEquals("stored multipart/form-data", m_objDoc.getAtomByVarName("lblOut").getValue());
		String strUploaded = new String(m_arUploaded, StandardCharsets.UTF_8);
		// The kept body must name the "userfile" part, hold the file's bytes and carry a
		// "filename" part.
		assertTrue(strUploaded, strUploaded.contains("name=\"userfile\"") && strUploaded.contains(new String(m_arFile, StandardCharsets.UTF_8))
				&& strUploaded.contains("name=\"filename\""));
	}

	@Test
	public void aScriptOpensAServerFileOverHttpAndEvent96RunsAndTheFileIsShownWhenItHasArrived() throws Exception {
		ScriptWriter objScript = new ScriptWriter();
		ScriptWriter.Block objFetch = objScript.function("Fetch", "url");
		objFetch.run(objFetch.action("FUNC", 46, objFetch.var("url"), objFetch.str("@PATH:\\")));
		ScriptWriter.Block objDone = objScript.function("IM96", "kind", "name");
		objDone.run(objDone.set("FORM", "lblOut", 203, objDone.op("&", objDone.var("kind"), objDone.str(":"), objDone.var("name"))));
		LightJDoc objDoc = m_objServer.openForm(new FormWriter(360, 640, 0xFFFFFFFF).square("lblOut", 1, 10, 10, 200, 40, "")
				.script(objScript::writeTo).writeTo(m_objServer.m_objFolder.newFile("FETCH.QPM")));

		ScriptWriter.call(objDoc, "Fetch", "http://127.0.0.1:" + m_objTarget.getAddress().getPort() + "/docs/manual.pdf");
		// The fetch finishes asynchronously, so the test waits until IM96 has changed lblOut.
		RobolectricHost.waitFor(() -> !"".equals(objDoc.getAtomByVarName("lblOut").getValue()));
		assertEquals("FILE:manual.pdf", objDoc.getAtomByVarName("lblOut").getValue());
		assertArrayEquals(m_arFile, Files.readAllBytes(new File(FileLib.getProjectDir(m_objServer.m_objEnv.getProjectName()), "manual.pdf").toPath()));
		// The started activity carries the view intent inside EXTRA_INTENT, which is why it is
		// unwrapped before its action and type are checked.
		Intent objView = shadowOf((Activity) objDoc.getActivityCtx()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW + " application/pdf", objView.getAction() + " " + objView.getType());
	}
}
