package com.bralador.pqandroid.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.standin.license.LicenseServerStandIn;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;

/**
 * The launcher started with the licence server stand-in named in pqandroid.properties: the start
 * ends in the alert with the server's refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherRefusalTest {
	private HttpServer m_objServer;

	@Before
	public void setUp() throws IOException {
		Application objApp = RuntimeEnvironment.getApplication();
		ContextApplication.getInstance().setApplicationContext(objApp);
		FileLib.checkExecutionDirectory(objApp);

		m_objServer = LicenseServerStandIn.start(0);
		String strHost = InetAddress.getLoopbackAddress().getHostAddress();
		try (FileWriter objWriter = new FileWriter(new File(FileLib.getDeployPath(), "pqandroid.properties"))) {
			objWriter.write("License.ServerURL=http://" + strHost + ":" + m_objServer.getAddress().getPort() + "/LicenseServer/LicenseService.do\n");
		}
	}

	@After
	public void tearDown() {
		m_objServer.stop(0);
	}

	@Test
	public void theLauncherShowsTheRefusal() {
		Robolectric.buildActivity(MenuFileActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog objDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(objDialog);

		TextView textMessage = (TextView) objDialog.findViewById(android.R.id.message);
		assertEquals(LicenseServerStandIn.REFUSAL, textMessage.getText().toString());
	}
}
