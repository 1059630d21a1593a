/*
 * Starts the launcher activity on the library page under Robolectric, with licence servers on free
 * local ports over HTTP and HTTPS, then drives the page through its views. The first test installs
 * packages and a project folder, then checks the listed row, the app's start, the uninstall
 * request and the cleanup once the result comes back. The second follows the navigation bar to the
 * settings page and back. setUp swaps static settings (licence address, SSL port, default SSL
 * context) that tearDown puts back.
 */
package com.bralador.pqandroid.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.fragment.NavigationManager;
import com.bralador.pqandroid.fragment.config.ConfigFragment;
import com.bralador.pqandroid.license.platformlicense.define.LicenseDefine;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.standin.license.LicenseServerStandIn;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.net.InetAddress;

import javax.net.ssl.SSLContext;

/**
 * "My App Book" as the launcher shows it when a form sends the user back to it (extra
 * StartFragment), before its licence check refuses: the installed user apps, run (the app is
 * started), their uninstall with the app's project files, and the navigation between the pages.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentTest {
	/**
	 * The package that the first test installs, starts and uninstalls; the started activity and
	 * the uninstall URI are checked against it.
	 */
	private static final String APP_PACKAGE = "com.bralador.modelexecutor80.demo";

	/**
	 * The static settings as they were before the test, so tearDown can restore them for the tests
	 * that follow.
	 */
	private final String m_strServerURL = LicenseDefine.ServerURL;
	private final int m_nSSLPort = HttpLib.m_nSSLPort;
	private SSLContext m_objDefaultContext;
	private HttpServer m_objLicenseServer;
	private HttpsServer m_objSecureServer;
	/**
	 * Set only by startLauncher, so it stays null in a test that fails before launching, and
	 * tearDown checks for that.
	 */
	private ActivityController<MenuFileActivity> m_objController;

	@Before
	public void setUp() throws Exception {
		ContextApplication.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		FileLib.checkExecutionDirectory(RuntimeEnvironment.getApplication());
		// Port 0 takes a free port; the URL below is built from the port actually bound.
		m_objLicenseServer = LicenseServerStandIn.start(0);
		LicenseDefine.ServerURL = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + m_objLicenseServer.getAddress().getPort() + "/LicenseServer/LicenseService.do";
		m_objSecureServer = LicenseServerStandIn.startSecure(0);	// the same, over HTTPS on the SSL port, whose certificate the device trusts
		// The HTTPS client is pointed at this server's port, and the default SSL context is
		// replaced with the server's own, so its certificate is accepted; the previous context is
		// kept for tearDown.
		HttpLib.m_nSSLPort = m_objSecureServer.getAddress().getPort();
		m_objDefaultContext = SSLContext.getDefault();
		SSLContext.setDefault(m_objSecureServer.getHttpsConfigurator().getSSLContext());
	}

	@After
	public void tearDown() {
		if (m_objController != null) {
			m_objController.destroy();
		}
		m_objLicenseServer.stop(0);
		m_objSecureServer.stop(0);
		LicenseDefine.ServerURL = m_strServerURL;
		HttpLib.m_nSSLPort = m_nSSLPort;
		SSLContext.setDefault(m_objDefaultContext);
	}

	/**
	 * Registers a package whose label is the fixed text strLabel, which the list shows as the
	 * app's name.
	 */
	private static void install(ShadowPackageManager objPackages, String strPackage, String strLabel) {
		PackageInfo objInfo = new PackageInfo();
		objInfo.packageName = strPackage;
		objInfo.applicationInfo = new ApplicationInfo();
		objInfo.applicationInfo.packageName = strPackage;
		objInfo.applicationInfo.nonLocalizedLabel = strLabel;
		objPackages.installPackage(objInfo);
	}

	/**
	 * Clears the static flag before building, so each launch starts from the same state. The
	 * StartFragment extra opens the library page. waitFor gives up after 30 s without failing, so
	 * a fragment that never appears ends as a null here.
	 */
	private Fragment startLauncher() throws InterruptedException {
		MenuFileActivity.s_bInit = false;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuFileActivity.class).putExtra("StartFragment", 1);
		m_objController = Robolectric.buildActivity(MenuFileActivity.class, intent).setup();
		RobolectricHost.waitFor(() -> m_objController.get().getSupportFragmentManager().findFragmentById(R.id.ll_main_contents_fragment) != null);
		return m_objController.get().getSupportFragmentManager().findFragmentById(R.id.ll_main_contents_fragment);
	}

	/**
	 * The rows sit in the first child of the fragment's root view.
	 */
	private static LinearLayout getList(Fragment objFragment) {
		return (LinearLayout) ((ViewGroup) objFragment.getView()).getChildAt(0);
	}

	@Test
	public void theInstalledAppsAreListedRunAndUninstalled() throws Exception {
		ShadowPackageManager objPackages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Two packages are installed, but only the Demo one gets a main activity that can be
		// launched and a project folder; the test expects a single row, labelled Demo.
		install(objPackages, APP_PACKAGE, "Demo");
		ComponentName objMain = new ComponentName(APP_PACKAGE, APP_PACKAGE + ".Start");
		objPackages.addActivityIfNotPresent(objMain);
		IntentFilter objFilter = new IntentFilter(Intent.ACTION_MAIN);
		objFilter.addCategory(Intent.CATEGORY_LAUNCHER);
		objPackages.addIntentFilterForActivity(objMain, objFilter);
		install(objPackages, "com.example.other", "Other");
		File dirProject = FileLib.getProjectDir("Demo");
		assertTrue(dirProject.mkdirs() && new File(dirProject, "Demo.QPM").createNewFile());

		LinearLayout layoutList = getList(startLauncher());
		assertEquals(1, layoutList.getChildCount());
		LinearLayout layoutRow = (LinearLayout) layoutList.getChildAt(0);
		assertEquals("Demo", ((TextView) layoutRow.getChildAt(1)).getText().toString());

		Activity activity = m_objController.get();
		// Clearing the queue makes getNextStartedActivity return the app started by the click, not
		// anything the launcher started earlier.
		shadowOf(activity).clearNextStartedActivities();
		m_objLicenseServer.stop(0);	// the licence is checked: the Firebase token's refusal can come only over HTTPS, on the SSL port
		layoutRow.performClick();
		assertEquals(APP_PACKAGE, shadowOf(activity).getNextStartedActivity().getPackage());
		shadowOf(Looper.getMainLooper()).idle();	// the licence server stand-in's refusal is no sign-in token
		assertTrue(ShadowLog.getLogsForTag("MenuFileActivity").stream().anyMatch(objLog -> objLog.msg.equals("Firebase Auth login failed")));

		// The row's third child starts the uninstall request for the package, as a URI of the form
		// package:<name>.
		layoutRow.getChildAt(2).performClick();
		ShadowActivity.IntentForResult objUninstall = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, objUninstall.intent.getAction());
		assertEquals("package:" + APP_PACKAGE, objUninstall.intent.getDataString());

		// The package is removed before the result arrives, so the list built again after
		// RESULT_OK has no row and the Demo project folder is deleted.
		objPackages.deletePackage(APP_PACKAGE);
		shadowOf(activity).receiveResult(objUninstall.intent, Activity.RESULT_OK, null);
		assertEquals(0, layoutList.getChildCount());
		assertFalse(dirProject.exists());
	}

	@Test
	public void theNavigationBarChangesPagesAndBackReturns() throws Exception {
		Fragment objLibrary = startLauncher();
		MenuFileActivity activity = m_objController.get();
		// The licence check is refused while the launcher starts, so a dialog shows the server's
		// refusal text.
		TextView textMessage = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
		assertEquals(LicenseServerStandIn.REFUSAL, textMessage.getText().toString());

		ViewGroup layoutBar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.menufile_navibar)).getChildAt(0);
		// The bar's children are indexed from zero, hence NAVI_CONFIG - 1.
		layoutBar.getChildAt(NavigationManager.NAVI_CONFIG - 1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.ll_main_contents_fragment) instanceof ConfigFragment);

		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// assertSame requires that back brings back the same fragment instance, not a new one.
		assertSame(objLibrary, activity.getSupportFragmentManager().findFragmentById(R.id.ll_main_contents_fragment));
	}
}
