/*
 * Records each request a LicenseService sends to a local HttpServer and checks what it carries.
 * The path shows which server the country code chose, the service name and each field arrive
 * AES-encrypted as query parameters, and empty fields are left out. The handler stores the path
 * and decoded query of the latest request and answers with m_strReply, so a test sets the reply
 * first and reads the fields after the call. Replies that are not an encrypted XML answer make
 * executeService return null. LicenseDefine's static addresses and country code are saved in setUp
 * and restored in tearDown.
 */
package com.bralador.pqandroid.license.platformlicense.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.license.platformlicense.define.LicenseDefine;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseMethod;
import com.bralador.pqandroid.license.platformlicense.enumfield.PlatformField;
import com.bralador.pqandroid.license.platformlicense.helper.StringParameter;
import com.bralador.pqandroid.license.platformlicense.manager.LicenseService;
import com.bralador.pqbos.library.AES128Cipher;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * The licence server requests as they go out (service name and fields encrypted, empty fields
 * left out, the server chosen by the country code) and the replies that are no licence.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseServiceTest {
	private HttpServer m_objServer;
	private String m_strPath;
	/**
	 * Holds the query parameters of the latest request, name to URL-decoded value. It is cleared
	 * on each request, so fields of an earlier call cannot satisfy a later assertion.
	 */
	private HashMap<String, String> m_hmQuery = new HashMap<>();
	/**
	 * The body served to every request; an empty string sends no body at all.
	 */
	private String m_strReply = "";
	/**
	 * ServerURL, ServerURLJP and countryCode as they were before the test, in that order, for
	 * tearDown.
	 */
	private String[] m_arSettings;

	@Before
	public void setUp() throws IOException {
		Application objApp = RuntimeEnvironment.getApplication();
		ContextApplication.getInstance().setApplicationContext(objApp);

		// Port 0 lets the system choose a free port, which is read back below to build the
		// addresses.
		m_objServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		m_objServer.createContext("/", objExchange -> {
			m_strPath = objExchange.getRequestURI().getPath();
			m_hmQuery.clear();
			for (String strPair : objExchange.getRequestURI().getRawQuery().split("&")) {
				// The limit of 2 splits at the first '=' only, so an encoded value that itself
				// holds '=' stays whole.
				String[] arPair = strPair.split("=", 2);
				m_hmQuery.put(arPair[0], URLDecoder.decode(arPair[1], "UTF-8"));
			}
			byte[] arReply = m_strReply.getBytes(StandardCharsets.UTF_8);
			// For HttpServer a length of -1 means no body, while 0 would mean a chunked body of
			// unknown length.
			objExchange.sendResponseHeaders(200, arReply.length == 0 ? -1 : arReply.length);
			try (OutputStream objOut = objExchange.getResponseBody()) {
				objOut.write(arReply);
			}
		});
		m_objServer.start();

		m_arSettings = new String[] { LicenseDefine.ServerURL, LicenseDefine.ServerURLJP, LicenseDefine.countryCode };
		// Both addresses point at the same local server and differ only in path, so m_strPath
		// tells which one was chosen.
		String strBase = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + m_objServer.getAddress().getPort();
		LicenseDefine.ServerURL = strBase + "/LicenseServer/LicenseService.do";
		LicenseDefine.ServerURLJP = strBase + "/LicenseServerJp/LicenseService.do";
	}

	@After
	public void tearDown() {
		m_objServer.stop(0);
		LicenseDefine.ServerURL = m_arSettings[0];
		LicenseDefine.ServerURLJP = m_arSettings[1];
		LicenseDefine.countryCode = m_arSettings[2];
	}

	private String decrypt(String strName) throws Exception {
		// Reverses the encryption of the named parameter as the handler recorded it.
		return AES128Cipher.AES_Decrypt(m_hmQuery.get(strName));
	}

	@Test
	public void theRequestCarriesTheEncryptedServiceAndFields() throws Exception {
		HashMap<PlatformField, String> mapField = new HashMap<>();
		mapField.put(PlatformField.PRODUCT_CODE, "PQANDROID80");
		mapField.put(PlatformField.DEVICE_OS, "Android");
		// An empty value, which must not reach the server.
		mapField.put(PlatformField.USER_NAME, "");

		// Country code "0" must go to ServerURL, and "81" below must go to ServerURLJP.
		LicenseDefine.countryCode = "0";
		new LicenseService(LicenseMethod.CheckLicense).requestService(StringParameter.getPlatformParameter(mapField));
		assertEquals("/LicenseServer/LicenseService.do", m_strPath);
		assertEquals("CheckLicense", decrypt("ServiceName"));
		assertEquals("PQANDROID80", decrypt("PRODUCT_CODE"));
		assertEquals("Android", decrypt("DEVICE_OS"));
		assertFalse(m_hmQuery.containsKey("USER_NAME"));

		LicenseDefine.countryCode = "81";
		// An empty parameter string still sends the encrypted ServiceName.
		new LicenseService(LicenseMethod.CheckUpgrade).requestService("");
		assertEquals("/LicenseServerJp/LicenseService.do", m_strPath);
		assertEquals("CheckUpgrade", decrypt("ServiceName"));
	}

	@Test
	public void anUnreadableReplyIsARefusal() throws Exception {
		// A plain, unencrypted XML reply counts as a refusal and sets the refusal text from the
		// resources.
		m_strReply = "<Response><Status>Success</Status></Response>";
		assertNull(new LicenseService(LicenseMethod.CheckLicense).executeService(""));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.license_msg_refused), LicenseService.getDescription());

		// A reply that is encrypted but not XML still gives no result, and responseValue yields an
		// empty string instead of failing.
		m_strReply = AES128Cipher.AES_Encrypt("no xml");
		assertNull(new LicenseService(LicenseMethod.CheckLicense).executeService(""));
		assertEquals("", new LicenseService(LicenseMethod.CheckLicense).responseValue(m_strReply));
	}
}
