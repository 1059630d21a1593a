/*
 * Stand-in for the customer's application server, which cannot be had: a small HTTP server on
 * 127.0.0.1 over an embedded H2 database and a folder of files.
 * It answers Login.do, DataService.do, MobileService.do, GlobalInfoService.do, PortalService.do,
 * EnterpriseService.do, Emulate.do, the /ups/ file services, the StructData relay (/ups/mbiz.do) and
 * the payment register (/ups/PuradakSevice.do), which refuses every order.
 * Start (from the project folder): mvn -q compile org.codehaus.mojo:exec-maven-plugin:3.1.0:java
 *   -Dexec.mainClass=com.bralador.apserver.AppServer -Dexec.arguments=<database file>,<port>[,<files folder>]
 */
package com.bralador.apserver;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.SecurityLib;
import com.bralador.pqcore.param.DataServiceParameter;
import com.bralador.pqcore.param.GlobalInfoParameter;
import com.bralador.pqcore.param.MobileServiceParameter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
	private final ServerSocket m_objServer;
	private final ExecutorService m_objPool = Executors.newCachedThreadPool();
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
		m_objServer = new ServerSocket();
		m_objServer.setReuseAddress(true);
		m_objServer.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), nPort), 50);
		new Thread(this::accept, "AppServer").start();
	}

	public int getPort() {
		return m_objServer.getLocalPort();
	}

	public AppServerDB getDatabase() {
		return m_objDB;
	}

	public void stop() {
		try {
			m_objServer.close();
		} catch (IOException e) {
			// already closed
		}
		m_objPool.shutdownNow();
	}

	private void accept() {
		while (!m_objServer.isClosed()) {
			try {
				Socket objSocket = m_objServer.accept();
				m_objPool.execute(() -> serve(objSocket));
			} catch (IOException e) {
				return;
			}
		}
	}

	// One HTTP/1.1 request a connection.
	private void serve(Socket objSocket) {
		try (Socket objClosed = objSocket) {
			Exchange objExchange = Exchange.read(objSocket);
			if (objExchange != null) {
				handle(objExchange);
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	private void handle(Exchange objExchange) throws IOException {
		try {
			String strPath = objExchange.m_strPath;
			Map<String, String> hmQuery = parseQuery(objExchange.m_strQuery);
			byte[] arBody = objExchange.m_arBody;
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
	private void login(Exchange objExchange, Map<String, String> hmQuery) throws Exception {
		if ("getKey".equals(hmQuery.get("ServiceName"))) {
			String strSession = Long.toHexString(m_objRandom.nextLong()) + Long.toHexString(m_objRandom.nextLong());
			String strKey = String.valueOf(1 + m_objRandom.nextInt(9999));
			m_hmSessionKey.put(strSession, strKey);
			objExchange.m_hmReplyHeader.put("JSESSIONID", strSession);
			objExchange.m_hmReplyHeader.put("Set-Cookie", "JSESSIONID=" + strSession);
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

	private String getSession(Exchange objExchange) {
		String strCookie = objExchange.m_hmHeader.get("cookie");
		for (String strPart : strCookie == null ? new String[0] : strCookie.split(";")) {
			strPart = strPart.trim();
			if (strPart.startsWith("JSESSIONID=")) {
				return strPart.substring(11);
			}
		}
		return null;
	}

	private String getUser(Exchange objExchange) {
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
	private void closeModel(Exchange objExchange, byte[] arBody) throws Exception {
		Object objBody = readObject(arBody);
		String strText = objBody instanceof byte[] ? new String((byte[]) objBody, StandardCharsets.UTF_8) : new String(arBody, StandardCharsets.UTF_8);
		Map<String, String> hmForm = parseQuery(strText);
		if ("executeCloseModel".equals(hmForm.get("ServiceName")) && hmForm.get("ModelUID") != null) {
			m_objDB.endTransaction(hmForm.get("ModelUID"), false);
		}
		reply(objExchange, 200, "Y".getBytes(StandardCharsets.UTF_8), "text/html");
	}

	// The request XML names the form's queries (Request/Model/WebQuery/Query with Index); a form
	// load (service MODEL) names none: the server runs those of the deployed model, here
	// <files>/enterprise/<form name>.properties (Query.<index> = SQL), where "#Var" stands for the
	// value the request's Atom/Item of that Var carries. The reply carries each query's rows
	// (Response/Service, Query/DataTable). OPENBLOB replies with the raw bytes of the first
	// query's first value.
	private void enterpriseService(Exchange objExchange, Map<String, String> hmQuery, String strXml) throws Exception {
		Document objRequest = strXml.trim().isEmpty() ? null : DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new java.io.ByteArrayInputStream(strXml.getBytes(StandardCharsets.UTF_8)));
		Element objService = objRequest == null ? null : (Element) objRequest.getElementsByTagName("Service").item(0);
		Map<String, String> hmSQL = new LinkedHashMap<String, String>();
		Map<String, String> hmItem = new HashMap<String, String>();
		if (objRequest != null) {
			NodeList nlQuery = objRequest.getElementsByTagName("Query");
			for (int i = 0; i < nlQuery.getLength(); i++) {
				hmSQL.put(((Element) nlQuery.item(i)).getAttribute("Index"), nlQuery.item(i).getTextContent());
			}
			NodeList nlItem = objRequest.getElementsByTagName("Item");
			for (int i = 0; i < nlItem.getLength(); i++) {
				hmItem.put(((Element) nlItem.item(i)).getAttribute("Var"), ((Element) nlItem.item(i)).getAttribute("Value"));
			}
		}
		if (objService != null && "MODEL".equals(objService.getAttribute("Name"))) {
			String strForm = new File(objService.getAttribute("Model")).getName().replaceFirst("\\.[^.]*$", "");
			File objModel = new File(new File(m_dirFiles, "enterprise"), strForm + ".properties");
			Properties objQueries = new Properties();
			if (objModel.isFile()) {
				try (InputStream objIn = Files.newInputStream(objModel.toPath())) {
					objQueries.load(objIn);
				}
			}
			for (String strKey : objQueries.stringPropertyNames()) {
				if (strKey.startsWith("Query.")) {
					hmSQL.put(strKey.substring(6), objQueries.getProperty(strKey));
				}
			}
		}
		StringBuilder sbReply = new StringBuilder("<Response>");
		String strMessage = "";
		try (Connection objConn = m_objDB.open()) {
			for (Map.Entry<String, String> objQuery : hmSQL.entrySet()) {
				ArrayList<String> alValues = new ArrayList<String>();
				Matcher objVar = Pattern.compile("#(\\w+)").matcher(objQuery.getValue());
				StringBuffer sbSQL = new StringBuffer();
				while (objVar.find()) {
					alValues.add(hmItem.getOrDefault(objVar.group(1), ""));
					objVar.appendReplacement(sbSQL, "?");
				}
				objVar.appendTail(sbSQL);
				JBinDataTable objTable = m_objDB.query(objConn, sbSQL.toString(), alValues.toArray(new String[0]), 0, 0);
				if (objService != null && "OPENBLOB".equals(objService.getAttribute("QueryEvent"))) {
					Object objValue = objTable.rowCount > 0 ? objTable.rowData[0][0] : null;
					reply(objExchange, 200, objValue instanceof byte[] ? (byte[]) objValue : new byte[0], "application/octet-stream");
					return;
				}
				sbReply.append("<Query Index=\"").append(escape(objQuery.getKey())).append("\">").append(toXml(objTable)).append("</Query>");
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

	private void emulate(Exchange objExchange, String strCommand) throws IOException {
		if ("model".equals(strCommand)) {
			replyFile(objExchange, new File(m_dirFiles, "Developer.QPM"));
		} else if ("logininfo".equals(strCommand) || "depinfo".equals(strCommand)) {
			replyFile(objExchange, new File(m_dirFiles, strCommand + ".txt"));
		} else {
			reply(objExchange, 200, "Y".getBytes(StandardCharsets.UTF_8), "text/html");
		}
	}

	private void ups(Exchange objExchange, String strService, Map<String, String> hmQuery, byte[] arBody) throws Exception {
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
		} else if (strService.startsWith("PuradakSevice.do")) {
			// no payment gateway stands behind this server: every order is refused (server error)
			reply(objExchange, 200, "FAIL?msg=E0002".getBytes(StandardCharsets.UTF_8), "text/plain");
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
	private static byte[] getMultipartFile(Exchange objExchange, byte[] arBody) {
		String strType = objExchange.m_hmHeader.get("content-type");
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
	private void relay(Exchange objExchange, Map<String, String> hmQuery, byte[] arBody) throws Exception {
		String strTarget = hmQuery.get("_url");
		if (strTarget == null || !(strTarget.startsWith("http://") || strTarget.startsWith("https://"))) {
			reply(objExchange, 400, "No target URL".getBytes(StandardCharsets.UTF_8), "text/plain");
			return;
		}
		// the client writes _q as plain Base64, not URL-encoded: a "+" in it stays a "+"
		String strParams = "";
		for (String strPair : objExchange.m_strQuery.split("&")) {
			if (strPair.startsWith("_q=")) {
				strParams = new String(Base64.getMimeDecoder().decode(strPair.substring(3)), StandardCharsets.UTF_8);
			}
		}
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
			objConn.setRequestProperty("Content-Type", bUpload ? objExchange.m_hmHeader.get("content-type") : hmQuery.getOrDefault("_ct", "text/xml"));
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

	private static void replyObject(Exchange objExchange, Object objReply) throws IOException {
		ByteArrayOutputStream objOut = new ByteArrayOutputStream();
		if (objReply != null) {
			try (ObjectOutputStream objStream = new ObjectOutputStream(objOut)) {
				objStream.writeObject(objReply);
			}
		}
		reply(objExchange, 200, objOut.toByteArray(), "application/octet-stream");
	}

	private static void replyFile(Exchange objExchange, File objFile) throws IOException {
		if (objFile.isFile()) {
			reply(objExchange, 200, Files.readAllBytes(objFile.toPath()), "application/octet-stream");
		} else {
			reply(objExchange, 404, new byte[0], "text/plain");
		}
	}

	private static void reply(Exchange objExchange, int nStatus, byte[] arBody, String strType) throws IOException {
		StringBuilder sbHead = new StringBuilder("HTTP/1.1 ").append(nStatus).append(nStatus < 400 ? " OK" : " Error").append("\r\n");
		objExchange.m_hmReplyHeader.put("Content-Type", strType);
		objExchange.m_hmReplyHeader.put("Content-Length", String.valueOf(arBody.length));
		objExchange.m_hmReplyHeader.put("Connection", "close");
		for (Map.Entry<String, String> objHeader : objExchange.m_hmReplyHeader.entrySet()) {
			sbHead.append(objHeader.getKey()).append(": ").append(objHeader.getValue()).append("\r\n");
		}
		OutputStream objOut = objExchange.m_objSocket.getOutputStream();
		objOut.write(sbHead.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
		objOut.write(arBody);
		objOut.flush();
	}

	/**
	 * One request read from the socket (header names in lower case) and the headers of its reply,
	 * sent with the names as written: the client looks for the header "JSESSIONID" by that name.
	 */
	private static final class Exchange {
		final Socket m_objSocket;
		final String m_strPath;
		final String m_strQuery;
		final Map<String, String> m_hmHeader = new HashMap<String, String>();
		final Map<String, String> m_hmReplyHeader = new LinkedHashMap<String, String>();
		byte[] m_arBody;

		private Exchange(Socket objSocket, String strTarget) {
			m_objSocket = objSocket;
			int nQuery = strTarget.indexOf('?');
			m_strPath = nQuery < 0 ? strTarget : strTarget.substring(0, nQuery);
			m_strQuery = nQuery < 0 ? null : strTarget.substring(nQuery + 1);
		}

		static Exchange read(Socket objSocket) throws IOException {
			InputStream objIn = new BufferedInputStream(objSocket.getInputStream());
			String[] arRequest = readLine(objIn).split(" ");
			if (arRequest.length < 2) {
				return null;
			}
			Exchange objExchange = new Exchange(objSocket, arRequest[1]);
			for (String strLine = readLine(objIn); !strLine.isEmpty(); strLine = readLine(objIn)) {
				int nColon = strLine.indexOf(':');
				if (nColon > 0) {
					objExchange.m_hmHeader.put(strLine.substring(0, nColon).trim().toLowerCase(), strLine.substring(nColon + 1).trim());
				}
			}
			if ("chunked".equalsIgnoreCase(objExchange.m_hmHeader.get("transfer-encoding"))) {
				ByteArrayOutputStream objBody = new ByteArrayOutputStream();
				for (int nSize = Integer.parseInt(readLine(objIn).split(";")[0].trim(), 16); nSize > 0; nSize = Integer.parseInt(readLine(objIn).split(";")[0].trim(), 16)) {
					objBody.write(objIn.readNBytes(nSize));
					readLine(objIn);
				}
				objExchange.m_arBody = objBody.toByteArray();
			} else {
				String strLength = objExchange.m_hmHeader.get("content-length");
				objExchange.m_arBody = objIn.readNBytes(strLength == null ? 0 : Integer.parseInt(strLength));
			}
			return objExchange;
		}

		// A line without its CR LF; "" at the end of the stream.
		private static String readLine(InputStream objIn) throws IOException {
			ByteArrayOutputStream objLine = new ByteArrayOutputStream();
			for (int nByte = objIn.read(); nByte != -1 && nByte != '\n'; nByte = objIn.read()) {
				if (nByte != '\r') {
					objLine.write(nByte);
				}
			}
			return objLine.toString(StandardCharsets.ISO_8859_1);
		}
	}
}
