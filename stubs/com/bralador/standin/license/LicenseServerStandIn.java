package com.bralador.standin.license;

import com.bralador.pqbos.library.AES128Cipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stands in for the licence server (LicenseDefine.ServerURL): a small HTTP server on this
 * machine's loopback address that refuses every request, whatever service it names. The reply is
 * what the client reads (BaseService.responseParser): the encrypted XML
 * &lt;Response&gt;&lt;Status&gt;Fail&lt;/Status&gt;&lt;Result&gt;Fail&lt;/Result&gt;&lt;Message&gt;...&lt;/Message&gt;&lt;/Response&gt;,
 * whose Message the launcher shows. Without the cipher it answers 403 with an empty body.
 *
 * Start: LicenseServerStandIn.start(port) (0: a free port), or its main with the port; then
 * set the licence server setting to it:
 * LicenseDefine.ServerURL = "http://&lt;loopback&gt;:&lt;port&gt;/LicenseServer/LicenseService.do"
 * The Firebase token request goes to that host over HTTPS on the SSL port (HttpLib.m_nSSLPort):
 * LicenseServerStandIn.startSecure(port) serves it there.
 */
public class LicenseServerStandIn {

	public static final String	REFUSAL = "This device holds no licence for the product.";

	public static HttpServer start(int nPort) throws IOException {
		HttpServer objServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), nPort), 0);
		objServer.createContext("/", LicenseServerStandIn::refuse);
		objServer.start();
		return objServer;
	}

	/**
	 * The same over HTTPS (as the launcher asks for its Firebase token), with a key and a self-signed
	 * certificate for the loopback address made by the JDK's keytool; the server's SSLContext also
	 * trusts that certificate, so a client that takes it as its default reaches the stand-in.
	 */
	public static HttpsServer startSecure(int nPort) throws Exception {
		String strHost = InetAddress.getLoopbackAddress().getHostAddress();
		File fileStore = File.createTempFile("licence-standin", ".p12");
		fileStore.delete();
		char[] arPassword = "standin".toCharArray();
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA", "-dname", "CN=" + strHost,
				"-ext", "san=ip:" + strHost, "-storetype", "PKCS12", "-keystore", fileStore.getPath(), "-storepass", "standin").inheritIO().start().waitFor();
		KeyStore objStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream objInput = new FileInputStream(fileStore)) {
			objStore.load(objInput, arPassword);
		}
		fileStore.delete();
		KeyManagerFactory objKeys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		objKeys.init(objStore, arPassword);
		TrustManagerFactory objTrust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		objTrust.init(objStore);
		SSLContext objContext = SSLContext.getInstance("TLS");
		objContext.init(objKeys.getKeyManagers(), objTrust.getTrustManagers(), null);

		HttpsServer objServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), nPort), 0);
		objServer.setHttpsConfigurator(new HttpsConfigurator(objContext));
		objServer.createContext("/", LicenseServerStandIn::refuse);
		objServer.start();
		return objServer;
	}

	private static void refuse(HttpExchange objExchange) throws IOException {
		objExchange.getRequestBody().readAllBytes();

		int nStatus = 200;
		byte[] arBody;
		try {
			String strReply = "<Response><Status>Fail</Status><Result>Fail</Result><Message>" + REFUSAL + "</Message></Response>";
			arBody = AES128Cipher.AES_Encrypt(strReply).getBytes(StandardCharsets.UTF_8);
		}
		catch (Exception e) {
			nStatus = 403;
			arBody = new byte[0];
		}

		objExchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		objExchange.sendResponseHeaders(nStatus, arBody.length == 0 ? -1 : arBody.length);
		try (OutputStream objOutput = objExchange.getResponseBody()) {
			objOutput.write(arBody);
		}
	}

	public static void main(String[] args) throws IOException {
		HttpServer objServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("licence server stand-in (refuses all) on port " + objServer.getAddress().getPort());
	}
}
