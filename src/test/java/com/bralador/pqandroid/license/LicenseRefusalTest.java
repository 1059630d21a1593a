/*
 * Runs the licence checks against the local licence server, reached through the static address in
 * LicenseDefine. Each test expects a refusal: the platform licence with the server's own text, the
 * platform licence when no answer comes, and the app licence through its event listener. setUp
 * starts the server on a free port and tearDown restores the saved address.
 */
package com.bralador.pqandroid.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.license.define.LICENSE_STATUS;
import com.bralador.pqandroid.license.platformlicense.define.LicenseDefine;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseState;
import com.bralador.pqandroid.license.platformlicense.manager.LicenseService;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.standin.license.LicenseServerStandIn;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * The licence checks against the licence server stand-in, reached through the licence server
 * setting (LicenseDefine): every check is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseRefusalTest {
	/**
	 * The address before the test, restored in tearDown so that other tests are not affected.
	 */
	private final String m_strServerURL = LicenseDefine.ServerURL;
	private HttpServer m_objServer;
	private Application m_objApp;

	@Before
	public void setUp() throws IOException {
		m_objApp = RuntimeEnvironment.getApplication();
		ContextApplication.getInstance().setApplicationContext(m_objApp);
		ContextApplication.getInstance().setActivityContext(m_objApp);
		FileLib.checkExecutionDirectory(m_objApp);

		m_objServer = LicenseServerStandIn.start(0);
		setLicenseServer(m_objServer.getAddress().getPort());
	}

	@After
	public void tearDown() {
		m_objServer.stop(0);
		LicenseDefine.ServerURL = m_strServerURL;
	}

	/**
	 * Builds the address on the loopback host with the given port.
	 */
	private static void setLicenseServer(int nPort) {
		LicenseDefine.ServerURL = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + nPort + "/LicenseServer/LicenseService.do";
	}

	@Test
	public void thePlatformLicenceIsRefusedWithTheServersMessage() {
		// The environment initialises, yet the check fails and passes on the server's refusal text
		// word for word.
		assertTrue(LicenseService.initLicenseEnvironment());
		assertEquals(LicenseState.FAILED, LicenseService.isEnableLicense(LauncherDefine.PRODUCT_CODE, "demo"));
		assertEquals(LicenseServerStandIn.REFUSAL, LicenseService.getDescription());
	}

	@Test
	public void noAnswerIsNoLicence() throws IOException {
		// The socket binds a free port and is closed at once, so the address points at a port
		// where nothing is listening.
		int nClosedPort;
		try (ServerSocket objSocket = new ServerSocket(0)) {
			nClosedPort = objSocket.getLocalPort();
		}
		setLicenseServer(nClosedPort);

		LicenseService.initLicenseEnvironment();
		assertEquals(LicenseState.FAILED, LicenseService.isEnableLicense(LauncherDefine.PRODUCT_CODE, "demo"));
		// When there is no answer, the description is the string resource for that case, not a
		// server text.
		assertEquals(m_objApp.getString(R.string.license_msg_no_answer), LicenseService.getDescription());
	}

	@Test
	public void theAppLicenceIsRefused() {
		LicenseService.initLicenseEnvironment();

		EnvironmentInfo objEnvironmentInfo = new EnvironmentInfo();
		// A one-element array lets the anonymous listener store the event type.
		final LICENSE_STATUS[] arStatus = { null };

		LicenseAppManager objManager = new LicenseAppManager(Robolectric.buildActivity(android.app.Activity.class).setup().get(), "demo", objEnvironmentInfo);
		objManager.setLicenseEventListener(new LicenseEventListener() {
			@Override
			public void licenseEventOccured(LicenseEvent licenseEvent) {
				arStatus[0] = licenseEvent.getEventType();
			}
		});
		// The status is read right after this call, so the test expects the event to arrive before
		// checkAppLicense returns.
		objManager.checkAppLicense();

		assertEquals(LICENSE_STATUS.LICENSE_FAIL, arStatus[0]);
		// The environment records -1 as the app licence status once the check is refused.
		assertEquals(-1, objEnvironmentInfo.getLicenseAppStatus());
	}
}
