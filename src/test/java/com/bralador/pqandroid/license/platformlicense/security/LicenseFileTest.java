/*
 * Checks the licence store and the first-run check against a local HTTP licence server.
 * LicenseFile creates a missing file, saves values so they cannot be read as text in its bytes,
 * and reloads them. checkExpiryDate rejects past, unreadable and unknown cases. LicenseService
 * reports the server's refusal on the first run. Each test starts from LicenseFile.clear(), so
 * values from an earlier test do not carry over.
 */
package com.bralador.pqandroid.license.platformlicense.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.license.platformlicense.define.LicenseDefine;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicensePurpose;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseState;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseStruct;
import com.bralador.pqandroid.license.platformlicense.manager.LicenseService;
import com.bralador.standin.license.LicenseServerStandIn;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The licence file (kept encrypted), the expiry rule and the first-run registration. */
@RunWith(RobolectricTestRunner.class)
public class LicenseFileTest {
	private Application m_objApp;

	@Before
	public void setUp() {
		m_objApp = RuntimeEnvironment.getApplication();
		// Both contexts point at the application, because the licence code reads them from
		// ContextApplication and no activity is running here.
		ContextApplication.getInstance().setApplicationContext(m_objApp);
		ContextApplication.getInstance().setActivityContext(m_objApp);
		LicenseFile.clear();
	}

	@Test
	public void theFileIsMadeEmptyAndKeepsItsValuesEncrypted() throws Exception {
		File fileLicense = new File(m_objApp.getExternalFilesDir(null), "TESTLICENSE.dat");
		// The file must not exist yet, so the loadFile call below is seen creating it rather than
		// reading an old one.
		assertFalse(fileLicense.exists());
		assertTrue(LicenseFile.loadFile("TESTLICENSE"));
		assertTrue(fileLicense.exists());
		assertEquals("", LicenseFile.getFieldValue(LicenseStruct.LICENSE));

		LicenseFile.setFieldValue(LicenseStruct.NAME, "Kim Minsu");
		assertTrue(LicenseFile.saveFile());
		// The name must not appear in the saved bytes as UTF-8 text, which shows the values are
		// stored encoded.
		assertFalse(new String(Files.readAllBytes(fileLicense.toPath()), StandardCharsets.UTF_8).contains("Kim Minsu"));

		LicenseFile.clear();
		// After clear, the value can only come back from the file, so this proves the round trip
		// through the disk.
		assertTrue(LicenseFile.loadFile("TESTLICENSE"));
		assertEquals("Kim Minsu", LicenseFile.getFieldValue(LicenseStruct.NAME));
	}

	@Test
	public void expiredUnreadableOrUnknownLicencesFail() {
		// A long-past expiry fails for both a trial and a rental licence.
		assertFalse(LicenseFile.checkExpiryDate(LicensePurpose.TRIAL.getValue(), "20000101"));
		assertFalse(LicenseFile.checkExpiryDate(LicensePurpose.RENTAL_SALE.getValue(), "20000101"));
		// A date that cannot be parsed fails even for a free app.
		assertFalse(LicenseFile.checkExpiryDate(LicensePurpose.FREE_APP.getValue(), "not a date"));
		// 99 comes from no LicensePurpose, so an unknown purpose fails even with an expiry far in
		// the future.
		assertFalse(LicenseFile.checkExpiryDate(99, "29991231"));
	}

	@Test
	public void aRefusedFirstRunIsNotRegistered() throws Exception {
		HttpServer objServer = LicenseServerStandIn.start(0);
		// ServerURL is a static shared by every test, so the old value is restored in the finally
		// block even if an assertion fails.
		String strServerURL = LicenseDefine.ServerURL;
		try {
			LicenseDefine.ServerURL = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + objServer.getAddress().getPort() + "/LicenseServer/LicenseService.do";
			assertEquals(LicenseState.FAILED, LicenseService.isEnableAppLicense());
			assertEquals(LicenseServerStandIn.REFUSAL, LicenseService.getDescription());
			// The default of true means this passes only if the RunTime flag was actually written
			// as false.
			assertFalse(m_objApp.getSharedPreferences("Application2", Context.MODE_PRIVATE).getBoolean("RunTime", true));
		}
		finally {
			LicenseDefine.ServerURL = strServerURL;
			objServer.stop(0);
		}
	}
}
