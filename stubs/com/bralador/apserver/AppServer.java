/*
 * Stand-in for the customer's application server, which cannot be had: a small HTTP server on
 * 127.0.0.1 (JDK com.sun.net.httpserver) over an embedded H2 database and a folder of files.
 * It answers Login.do, DataService.do, MobileService.do, GlobalInfoService.do, PortalService.do,
 * EnterpriseService.do, Emulate.do, the /ups/ file services and the StructData relay (/ups/mbiz.do).
 * Start: java com.bralador.apserver.AppServer <database file> <port> [files folder]
 */
package com.bralador.apserver;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.SecurityLib;
import com.bralador.pqcore.param.DataServiceParameter;
import com.bralador.pqcore.param.GlobalInfoParameter;
import com.bralador.pqcore.param.MobileServiceParameter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The stand-in application server. Users are the rows of TOP_USER (USER_ID, PASSWORD); the
 * departments of GetDepList are TOP_DEP; the global information is TOP_GLOBALINFO (INFO_NAME,
 * INFO_VALUE). Files (uploads, downloads, ExtFuncEnv.xml, the emulator's Developer.QPM,
 * logininfo.txt and depinfo.txt) live in the files folder. The data services need a session that
 * has logged in.
 */
public class AppServer {

	private static final String s_strCookieMarker = "-----w-o-n-d-e-r-f-u-l-s-o-f-t-----";

	private final AppServerDB m_objDB;
	private final File m_dirFiles;
	private final HttpServer m_objServer;
	private final SecureRandom m_objRandom = new SecureRandom();
	private final AtomicLong m_lModelUID = new AtomicLong(System.currentTimeMillis());
	/** session id -> login key; the key is replaced by the user id once logged in */
	private final Map<String, String> m_hmSessionKey = new ConcurrentHashMap<String, String>();
	private final Map<String, String> m_hmSessionUser = new ConcurrentHashMap<String, String>();

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: AppServer <database file> <port> [files folder]");
			return;
		}
		File fileDB = new File(args[0]).getAbsoluteFile();
		File dirFiles = args.length > 2 ? new File(args[2]) : new File(fileDB.getParentFile(), "files");
		AppServer objServer = start(fileDB.getPath(), Integer.parseInt(args[1]), dirFiles);
		System.out.println("AppServer on http://127.0.0.1:" + objServer.getPort() + "/ (database " + fileDB + ", files " + dirFiles + ")");
	}

	/** Starts the server; port 0 takes a free port. */
	public static AppServer start(String strDatabaseFile, int nPort, File dirFiles) throws IOException {
		return new AppServer(strDatabaseFile, nPort, dirFiles);
	}

	private AppServer(String strDatabaseFile, int nPort, File dirFiles) throws IOException {
		m_objDB = new AppServerDB(strDatabaseFile);
		m_dirFiles = dirFiles;
		m_dirFiles.mkdirs();
		m_objServer = HttpServer.create(new InetSocketAddress("127.0.0.1", nPort), 0);
		m_objServer.createContext("/", this::handle);
		m_objServer.setExecutor(Executors.newCachedThreadPool());
		m_objServer.start();
	}

	public int getPort() {
		return m_objServer.getAddress().getPort();
	}

	public AppServerDB getDatabase() {
		return m_objDB;
	}

	public void stop() {
		m_objServer.stop(0);
	}

	private void handle(HttpExchange objExchange) throws IOException {
		try {
			String strPath = objExchange.getRequestURI().getPath();
			Map<String, String> hmQuery = parseQuery(objExchange.getRequestURI().getRawQuery());
			byte[] arBody = readAll(objExchange.getRequestBody());
			if (strPath.endsWith("/Login.do")) {
				login(objExchange, hmQuery);
			} else if (strPath.endsWith("/Emulate.do")) {
				emulate(objExchange, hmQuery.get("sn"));
			} else if (strPath.startsWith("/ups/")) {
				ups(objExchange, strPath.substring(5), hmQuery, arBody);
			} else if (getUser(objExchange) == null) {
				reply(objExchange, 200, new byte[0], "text/plain");
			} else if (strPath.endsWith("/DataService.do")) {
				DataServiceParameter objParam = (DataServiceParameter) readObject(arBody);
				replyObject(objExchange, objParam == null ? null : m_objDB.execute(objParam));
			} else if (strPath.endsWith("/MobileService.do")) {
				replyObject(objExchange, mobileService((MobileServiceParameter) readObject(arBody)));
			} else if (strPath.endsWith("/GlobalInfoService.do")) {
				replyObject(objExchange, globalInfo((GlobalInfoParameter) readObject(arBody)));
			} else if (strPath.endsWith("/EnterpriseService.do")) {
				enterpriseService(objExchange, hmQuery, new String(arBody, StandardCharsets.UTF_8));
			} else {
				closeModel(objExchange, arBody);
			}
		} catch (Exception e) {
			reply(objExchange, 500, String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8), "text/plain");
		}
	}

	// ---------------------------------------------------------------- login

	// getKey issues a session (the JSESSIONID header) and its key; login checks the password the
	// client encrypted with that key.
	private void login(HttpExchange objExchange, Map<String, String> hmQuery) throws Exception {
		if ("getKey".equals(hmQuery.get("ServiceName"))) {
			String strSession = Long.toHexString(m_objRandom.nextLong()) + Long.toHexString(m_objRandom.nextLong());
			String strKey = String.valueOf(1 + m_objRandom.nextInt(9999));
			m_hmSessionKey.put(strSession, strKey);
			objExchange.getResponseHeaders().add("JSESSIONID", strSession);
			objExchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + strSession);
			reply(objExchange, 200, strKey.getBytes(StandardCharsets.UTF_8), "text/html");
			return;
		}
		String strSession = getSession(objExchange);
		String strKey = strSession == null ? null : m_hmSessionKey.get(strSession);
		if (strKey == null) {
			reply(objExchange, 200, "No login key for this session".getBytes(StandardCharsets.UTF_8), "text/html");
			return;
		}
		int nKey = Integer.parseInt(strKey);
		boolean bEncryptedId = "Y".equals(hmQuery.get("encrypt"));
		String strResult = "Unknown user or wrong password";
		JBinDataTable objUsers = m_objDB.queryTable("TOP_USER", "SELECT USER_ID, PASSWORD FROM TOP_USER");
		for (int i = 0; objUsers != null && i < objUsers.rowCount; i++) {
			String strUser = String.valueOf(objUsers.rowData[i][0]);
			String strSentUser = bEncryptedId ? encrypt(strUser, nKey) : strUser;
			if (strSentUser.equals(hmQuery.get("userId")) && encrypt(String.valueOf(objUsers.rowData[i][1]), nKey).equals(hmQuery.get("password"))) {
				m_hmSessionUser.put(strSession, strUser);
				strResult = "Y";
			}
		}
		reply(objExchange, 200, strResult.getBytes(StandardCharsets.UTF_8), "text/html");
	}

	// As the client sends it: Base64 of the key-encrypted text, with "+" written as "-".
	private static String encrypt(String strText, int nKey) {
		String strEncrypted = SecurityLib.xorEncrypt(strText, nKey);
		return Base64.getEncoder().encodeToString(strEncrypted.getBytes()).replace('+', '-');
	}

	private String getSession(HttpExchange objExchange) {
		List<String> alCookie = objExchange.getRequestHeaders().get("Cookie");
		if (alCookie != null) {
			for (String strCookie : alCookie) {
				for (String strPart : strCookie.split(";")) {
					strPart = strPart.trim();
					if (strPart.startsWith("JSESSIONID=")) {
						return strPart.substring(11);
					}
				}
			}
		}
		return null;
	}

	private String getUser(HttpExchange objExchange) {
		String strSession = getSession(objExchange);
		return strSession == null ? null : m_hmSessionUser.get(strSession);
	}

	// ---------------------------------------------------------------- services

	private MobileServiceParameter mobileService(MobileServiceParameter objParam) {
		if ("TransactionManagerForAndroid".equals(objParam.getServiceName())) {
			objParam.setModelUID(String.valueOf(m_lModelUID.incrementAndGet()));
		} else if ("GetDepList".equals(objParam.getServiceName())) {
			JBinDataTable objTable = m_objDB.queryTable("TOP_DEP", "SELECT * FROM TOP_DEP");
			objParam.setResultTable(objTable != null ? objTable : new JBinDataTable());
		}
		return objParam;
	}

	private GlobalInfoParameter globalInfo(GlobalInfoParameter objParam) {
		HashMap<String, String> hmInfo = new HashMap<String, String>();
		JBinDataTable objTable = m_objDB.queryTable("TOP_GLOBALINFO", "SELECT INFO_NAME, INFO_VALUE FROM TOP_GLOBALINFO");
		for (int i = 0; objTable != null && i < objTable.rowCount; i++) {
			hmInfo.put(String.valueOf(objTable.rowData[i][0]), String.valueOf(objTable.rowData[i][1]));
		}
		objParam.setGlobalInfo(hmInfo);
		return objParam;
	}

	// Closing a model ends the transaction its ModelUID left open. The body is the form text
	// "ServiceName=executeCloseModel&ModelUID=..", raw or as a serialized byte array.
	private void closeModel(HttpExchange objExchange, byte[] arBody) throws Exception {
		Object objBody = readObject(arBody);
		String strText = objBody instanceof byte[] ? new String((byte[]) objBody, StandardCharsets.UTF_8) : new String(arBody, StandardCharsets.UTF_8);
		Map<String, String> hmForm = parseQuery(strText);
		if ("executeCloseModel".equals(hmForm.get("ServiceName")) && hmForm.get("ModelUID") != null) {
			m_objDB.endTransaction(hmForm.get("ModelUID"), false);
		}
		reply(objExchange, 200, "Y".getBytes(StandardCharsets.UTF_8), "text/html");
	}

	// The request XML names the form's queries (Request/Model/WebQuery/Query with Index); the
	// reply carries each query's rows (Response/Service, Query/DataTable). OPENBLOB replies with
	// the raw bytes of the first query's first value.
	private void enterpriseService(HttpExchange objExchange, Map<String, String> hmQuery, String strXml) throws Exception {
		Document objRequest = strXml.trim().isEmpty() ? null : DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new java.io.ByteArrayInputStream(strXml.getBytes(StandardCharsets.UTF_8)));
		NodeList nlQuery = objRequest == null ? null : objRequest.getElementsByTagName("Query");
		Element objService = objRequest == null ? null : (Element) objRequest.getElementsByTagName("Service").item(0);
		if (objService != null && "OPENBLOB".equals(objService.getAttribute("QueryEvent")) && nlQuery.getLength() > 0) {
			try (Connection objConn = m_objDB.open(); Statement objStatement = objConn.createStatement();
				 ResultSet objResult = objStatement.executeQuery(nlQuery.item(0).getTextContent())) {
				byte[] arData = objResult.next() ? objResult.getBytes(1) : null;
				reply(objExchange, 200, arData == null ? new byte[0] : arData, "application/octet-stream");
			}
			return;
		}
		StringBuilder sbReply = new StringBuilder("<Response>");
		String strMessage = "";
		try (Connection objConn = m_objDB.open()) {
			for (int i = 0; nlQuery != null && i < nlQuery.getLength(); i++) {
				Element objQuery = (Element) nlQuery.item(i);
				JBinDataTable objTable = m_objDB.query(objConn, objQuery.getTextContent(), 0, 0);
				sbReply.append("<Query Index=\"").append(escape(objQuery.getAttribute("Index"))).append("\">").append(toXml(objTable)).append("</Query>");
			}
		} catch (Exception e) {
			strMessage = String.valueOf(e.getMessage());
		}
		sbReply.append("<Service Result=\"").append(strMessage.isEmpty() ? "Y" : "N").append("\" Message=\"").append(escape(strMessage)).append("\"/></Response>");
		reply(objExchange, 200, sbReply.toString().getBytes(StandardCharsets.UTF_8), "text/xml; charset=UTF-8");
	}

	private static String toXml(JBinDataTable objTable) {
		StringBuilder sbXml = new StringBuilder("<DataTable>");
		for (int i = 0; i < objTable.colCount; i++) {
			sbXml.append("<Column name=\"").append(escape(objTable.colName[i])).append("\" type=\"").append(objTable.colType[i]).append("\"/>");
		}
		for (Object[] arRow : objTable.rowData) {
			sbXml.append("<Row>");
			for (Object objValue : arRow) {
				sbXml.append("<Value>").append(objValue instanceof String ? escape((String) objValue) : "").append("</Value>");
			}
			sbXml.append("</Row>");
		}
		return sbXml.append("</DataTable>").toString();
	}

	private static String escape(String strText) {
		return strText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---------------------------------------------------------------- emulator and files

	private void emulate(HttpExchange objExchange, String strCommand) throws IOException {
		if ("model".equals(strCommand)) {
			replyFile(objExchange, new File(m_dirFiles, "Developer.QPM"));
		} else if ("logininfo".equals(strCommand) || "depinfo".equals(strCommand)) {
			replyFile(objExchange, new File(m_dirFiles, strCommand + ".txt"));
		} else {
			reply(objExchange, 200, "Y".getBytes(StandardCharsets.UTF_8), "text/html");
		}
	}

	private void ups(HttpExchange objExchange, String strService, Map<String, String> hmQuery, byte[] arBody) throws Exception {
		if (strService.startsWith("UploadSimple.do")) {
			byte[] arFile = getMultipartFile(objExchange, arBody);
			File objTarget = getFile(hmQuery.get("Directory"), hmQuery.get("fileName"));
			if (arFile != null && objTarget != null) {
				objTarget.getParentFile().mkdirs();
				Files.write(objTarget.toPath(), arFile);
			}
			reply(objExchange, 200, (arFile != null && objTarget != null ? "Y" : "N").getBytes(StandardCharsets.UTF_8), "text/html");
		} else if (strService.startsWith("Download.do")) {
			File objFile = getFile(null, hmQuery.get("FileName"));
			replyFile(objExchange, objFile == null ? new File(m_dirFiles, "-") : objFile);
		} else if (strService.startsWith("ws.do")) {
			File objEnv = new File(m_dirFiles, "ExtFuncEnv.xml");
			if ("getdate".equals(hmQuery.get("_sn"))) {
				String strDate = objEnv.isFile() ? new SimpleDateFormat("yyyyMMddhhmm").format(new Date(objEnv.lastModified())) : "";
				reply(objExchange, 200, strDate.getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
			} else {
				replyFile(objExchange, objEnv);
			}
		} else if (strService.startsWith("mbiz.do")) {
			relay(objExchange, hmQuery, arBody);
		} else {
			reply(objExchange, 404, new byte[0], "text/plain");
		}
	}

	// A file in the files folder (or a sub-folder of it), never outside it.
	private File getFile(String strDirectory, String strName) throws IOException {
		if (strName == null || strName.isEmpty()) {
			return null;
		}
		File objBase = m_dirFiles.getCanonicalFile();
		File objDir = strDirectory == null || strDirectory.isEmpty() ? objBase : new File(objBase, strDirectory);
		File objFile = new File(objDir, strName).getCanonicalFile();
		return objFile.getPath().startsWith(objBase.getPath() + File.separator) ? objFile : null;
	}

	// The bytes of the "userfile" part of a multipart body.
	private static byte[] getMultipartFile(HttpExchange objExchange, byte[] arBody) {
		String strType = objExchange.getRequestHeaders().getFirst("Content-Type");
		int nBoundary = strType == null ? -1 : strType.indexOf("boundary=");
		if (nBoundary < 0) {
			return null;
		}
		String strBoundary = "--" + strType.substring(nBoundary + 9).replace("\"", "").split(";")[0].trim();
		String strBody = new String(arBody, StandardCharsets.ISO_8859_1);
		for (String strPart : strBody.split(java.util.regex.Pattern.quote(strBoundary))) {
			int nHeaderEnd = strPart.indexOf("\r\n\r\n");
			if (nHeaderEnd > 0 && strPart.substring(0, nHeaderEnd).contains("name=\"userfile\"")) {
				String strData = strPart.substring(nHeaderEnd + 4);
				if (strData.endsWith("\r\n")) {
					strData = strData.substring(0, strData.length() - 2);
				}
				return strData.getBytes(StandardCharsets.ISO_8859_1);
			}
		}
		return null;
	}

	// The StructData relay: _url is the target, _m the method, _q the Base64 query parameters,
	// _ct the content type; a cookie after the marker goes out as the Cookie header and the
	// target's Set-Cookie comes back after the marker.
	private void relay(HttpExchange objExchange, Map<String, String> hmQuery, byte[] arBody) throws Exception {
		String strTarget = hmQuery.get("_url");
		if (strTarget == null || !(strTarget.startsWith("http://") || strTarget.startsWith("https://"))) {
			reply(objExchange, 400, "No target URL".getBytes(StandardCharsets.UTF_8), "text/plain");
			return;
		}
		String strParams = hmQuery.get("_q") == null || hmQuery.get("_q").isEmpty() ? "" : new String(Base64.getMimeDecoder().decode(hmQuery.get("_q")), StandardCharsets.UTF_8);
		String strBody = new String(arBody, StandardCharsets.UTF_8);
		String strCookie = null;
		int nMarker = strBody.indexOf(s_strCookieMarker);
		if (nMarker >= 0) {
			strCookie = strBody.substring(nMarker + s_strCookieMarker.length());
			strBody = strBody.substring(0, nMarker);
		}
		boolean bGet = "GET".equals(hmQuery.get("_m"));
		boolean bUpload = "true".equals(hmQuery.get("_fu"));
		HttpURLConnection objConn = (HttpURLConnection) new URL(strParams.isEmpty() ? strTarget : strTarget + (strTarget.contains("?") ? "&" : "?") + strParams).openConnection();
		if (strCookie != null && !strCookie.isEmpty()) {
			objConn.setRequestProperty("Cookie", strCookie);
		}
		if (!bGet) {
			objConn.setRequestMethod("POST");
			objConn.setDoOutput(true);
			objConn.setRequestProperty("Content-Type", bUpload ? objExchange.getRequestHeaders().getFirst("Content-Type") : hmQuery.getOrDefault("_ct", "text/xml"));
			try (OutputStream objOut = objConn.getOutputStream()) {
				objOut.write(bUpload ? arBody : strBody.getBytes(StandardCharsets.UTF_8));
			}
		}
		byte[] arReply = readAll(objConn.getResponseCode() < 400 ? objConn.getInputStream() : objConn.getErrorStream());
		String strSetCookie = objConn.getHeaderField("Set-Cookie");
		ByteArrayOutputStream objReply = new ByteArrayOutputStream();
		objReply.write(arReply);
		if (strSetCookie != null) {
			objReply.write((s_strCookieMarker + strSetCookie).getBytes(StandardCharsets.UTF_8));
		}
		String strType = objConn.getContentType();
		reply(objExchange, 200, objReply.toByteArray(), strType == null ? "text/plain; charset=UTF-8" : strType);
	}

	// ---------------------------------------------------------------- HTTP helpers

	private static Map<String, String> parseQuery(String strQuery) throws IOException {
		Map<String, String> hmQuery = new HashMap<String, String>();
		if (strQuery == null) {
			return hmQuery;
		}
		for (String strPair : strQuery.split("&")) {
			int nEqual = strPair.indexOf('=');
			if (nEqual > 0) {
				hmQuery.put(URLDecoder.decode(strPair.substring(0, nEqual), "UTF-8"), URLDecoder.decode(strPair.substring(nEqual + 1), "UTF-8"));
			}
		}
		return hmQuery;
	}

	private static byte[] readAll(InputStream objIn) throws IOException {
		ByteArrayOutputStream objOut = new ByteArrayOutputStream();
		if (objIn != null) {
			byte[] arBuffer = new byte[16384];
			int nRead;
			while ((nRead = objIn.read(arBuffer)) != -1) {
				objOut.write(arBuffer, 0, nRead);
			}
			objIn.close();
		}
		return objOut.toByteArray();
	}

	// The client sometimes sends the serialized request twice in one body; the first is used.
	private static Object readObject(byte[] arBody) {
		try {
			return new ObjectInputStream(new java.io.ByteArrayInputStream(arBody)).readObject();
		} catch (Exception e) {
			return null;
		}
	}

	private static void replyObject(HttpExchange objExchange, Object objReply) throws IOException {
		ByteArrayOutputStream objOut = new ByteArrayOutputStream();
		if (objReply != null) {
			try (ObjectOutputStream objStream = new ObjectOutputStream(objOut)) {
				objStream.writeObject(objReply);
			}
		}
		reply(objExchange, 200, objOut.toByteArray(), "application/octet-stream");
	}

	private static void replyFile(HttpExchange objExchange, File objFile) throws IOException {
		if (objFile.isFile()) {
			reply(objExchange, 200, Files.readAllBytes(objFile.toPath()), "application/octet-stream");
		} else {
			reply(objExchange, 404, new byte[0], "text/plain");
		}
	}

	private static void reply(HttpExchange objExchange, int nStatus, byte[] arBody, String strType) throws IOException {
		objExchange.getResponseHeaders().set("Content-Type", strType);
		objExchange.sendResponseHeaders(nStatus, arBody.length == 0 ? -1 : arBody.length);
		if (arBody.length > 0) {
			try (OutputStream objOut = objExchange.getResponseBody()) {
				objOut.write(arBody);
			}
		}
		objExchange.close();
	}
}
