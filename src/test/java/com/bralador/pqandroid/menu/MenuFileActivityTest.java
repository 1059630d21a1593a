/*
 * Starts the app's launch activity under Robolectric against a local licence server and checks
 * that the server's refusal reaches the user as an alert. setUp points LicenseDefine.ServerURL at
 * that server and resets MenuFileActivity.s_bInit. tearDown stops the server and restores the
 * address. The screen is drawn with native graphics on a 360 by 640 dp xhdpi display, so the
 * captured image holds the real alert text.
 */
package com.bralador.pqandroid.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqandroid.license.platformlicense.define.LicenseDefine;
import com.bralador.standin.license.LicenseServerStandIn;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;

/**
 * Starts the launcher as the manifest launches it, with the licence server stand-in named in the
 * deployed pqandroid.properties: splash, licence check, and the alert with the server's refusal.
 * Writes the screen to -Dpng=FILE (else to a temporary file) and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MenuFileActivityTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	/**
	 * JUnit builds a new instance for each test, so this holds the address as it was before setUp
	 * replaced it.
	 */
	private final String m_strServerURL = LicenseDefine.ServerURL;
	private HttpServer m_objServer;

	@Before
	public void setUp() throws IOException {
		Application objApp = RuntimeEnvironment.getApplication();
		// Runs before the launcher starts, as MapModelActivityTest.intent also does before a form
		// opens.
		FileLib.checkExecutionDirectory(objApp);
		MenuFileActivity.s_bInit = false;	// a fresh process; another test may have started the launcher

		// Port 0 takes any free port, and the address below is built from the port actually bound.
		m_objServer = LicenseServerStandIn.start(0);
		String strHost = InetAddress.getLoopbackAddress().getHostAddress();
		LicenseDefine.ServerURL = "http://" + strHost + ":" + m_objServer.getAddress().getPort() + "/LicenseServer/LicenseService.do";
	}

	@After
	public void tearDown() {
		m_objServer.stop(0);
		LicenseDefine.ServerURL = m_strServerURL;
	}

	@Test
	public void theLauncherShowsTheLicenceRefusal() throws Exception {
		Application objApp = RuntimeEnvironment.getApplication();
		Intent objLaunch = objApp.getPackageManager().getLaunchIntentForPackage(objApp.getPackageName());
		// The activity must be the one the manifest names as launcher, so the test starts what a
		// tap on the app icon would start.
		assertEquals(MenuFileActivity.class.getName(), objLaunch.getComponent().getClassName());

		Robolectric.buildActivity(MenuFileActivity.class, objLaunch).setup();
		// Gives the splash screen and the licence request time to finish and post the alert before
		// the screen is captured.
		RobolectricHost.runMainLooper(3000);
		List<String> alTexts = RobolectricHost.showScreen("png", m_objFolder.newFile("launcher.png"));

		// The latest alert must exist and carry exactly the server's refusal text. The same text
		// must also be among the texts read from the captured screen.
		AlertDialog objDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(objDialog);
		TextView textMessage = (TextView) objDialog.findViewById(android.R.id.message);
		assertEquals(LicenseServerStandIn.REFUSAL, textMessage.getText().toString());
		assertTrue(String.join(" ", alTexts).contains(LicenseServerStandIn.REFUSAL));
	}
}
