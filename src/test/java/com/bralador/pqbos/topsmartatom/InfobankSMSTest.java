/*
 * Sends SMS through InfobankSMS against a local RelayStandIn server. setUp repoints InfobankSMS's
 * static sign-in, upload and send URLs at that server, and tearDown restores the saved values.
 * This matters because the fields are static and outlive each test.
 */
package com.bralador.pqbos.topsmartatom;

import static org.junit.Assert.assertEquals;

import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.standin.relay.RelayStandIn;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * The gateway's addresses are the client's settings; the test points them at the relay stand-in on
 * this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class InfobankSMSTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();
	private HttpServer m_objRelay;
	private InfobankSMS m_objSMS;
	/**
	 * Captured when the instance is created, before setUp overwrites the statics, so tearDown can
	 * put them back.
	 */
	private final String[] m_arURL = { InfobankSMS.s_strAuthURL, InfobankSMS.s_strUploadURL, InfobankSMS.s_strSendURL };

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, which is read back below for the URLs.
		m_objRelay = RelayStandIn.start(0);
		String strServer = "http://127.0.0.1:" + m_objRelay.getAddress().getPort();
		m_objSMS = new InfobankSMS(RuntimeEnvironment.getApplication(), new ScriptWriter().toDocument());
		InfobankSMS.s_strAuthURL = strServer + "/auth/v3/token";
		InfobankSMS.s_strUploadURL = strServer + "/sms/v3/file";
		InfobankSMS.s_strSendURL = strServer + "/sms/v3/multiple-destinations";
	}

	@After
	public void tearDown() {
		m_objRelay.stop(0);
		InfobankSMS.s_strAuthURL = m_arURL[0];
		InfobankSMS.s_strUploadURL = m_arURL[1];
		InfobankSMS.s_strSendURL = m_arURL[2];
	}

	@Test
	public void aMessageGoesToEachReceiverWithMobileNumbersInInternationalForm() {
		// "010-1234-5678" loses its dashes and its leading 0 becomes +82, giving "+821012345678".
		// "0311112222" is sent unchanged, and each receiver gets its own {number}:{status} pair.
		assertEquals("{+821012345678}:{Accepted}{0311112222}:{Accepted}",
				m_objSMS.SendSMSOpenAPI("key-1", "user-1", "0212345678", "010-1234-5678,0311112222", "안녕하세요", ""));
	}

	@Test
	public void aRefusedSignInSendsNothingAndAFileIsUploadedOnlyWhenItExists() throws Exception {
		// With an empty key the sign-in is refused: the send returns "" and SendAuthorization
		// returns -1.
		assertEquals("", m_objSMS.SendSMSOpenAPI("", "user-1", "0212345678", "01012345678", "text", ""));
		assertEquals(-1, m_objSMS.SendAuthorization("", "user-1"));

		// A path to a file that does not exist returns "" without uploading.
		assertEquals("", m_objSMS.SendUploadMMSFile("key-1", "user-1", new File(m_objFolder.getRoot(), "none.jpg").getPath()));
		File objImage = m_objFolder.newFile("photo.jpg");
		Files.write(objImage.toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 });
		// An existing file is uploaded, and the answer is a 36-character file id.
		assertEquals(36, m_objSMS.SendUploadMMSFile("key-1", "user-1", objImage.getPath()).length());
	}
}
