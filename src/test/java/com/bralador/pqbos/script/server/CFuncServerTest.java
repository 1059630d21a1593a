/*
 * Exercises the script runtime's built-in function server under Robolectric. Most tests build
 * scripts with ScriptWriter whose actions call it by number; others call CFuncServer.action
 * directly, whose int result is a status code. The tests cover global info storage, path prefixes
 * resolved to the project, Downloads and Documents folders, a Bluetooth link that feeds received
 * lines to the IM96 handler, and adapter switching behind a permission request. They also cover
 * the codes returned for unknown ids and missing arguments, a failing built-in that stops its
 * handler, and shell execution of files and keywords. A temporary folder holds the form files and
 * the files the tests create.
 */
package com.bralador.pqbos.script.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Environment;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class CFuncServerTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	@Test
	public void aHandlerCallsBuiltInFunctions() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block h = w.function("IM34");
		// The first call stores Seoul under "city", the third reads it back with "CITY" and the
		// final lookup uses "City", so the expected results need the key to match in any case.
		h.run(h.action("FUNC", 16, h.num(1011), h.str("city"), h.str("Seoul")));
		h.ret(h.op("&", h.action("FUNC", 97, h.str("ab"), h.num(5)), h.str("|"),
				h.action("FUNC", 7, h.num(1039), h.str("20240101"), h.str("20240111")), h.str("|"),
				h.action("FUNC", 16, h.str("CITY"))));
		LightJDoc doc = w.toDocument();

		CVariantX ret = new CVariantX();
		doc.callMsgHandler("IM34", null, ret);
		// The expected value joins three results with "|": "ab" followed by three spaces for
		// action 97 with 5, 10 for action 7 on the two date strings, and the stored Seoul.
		assertEquals("ab   |10|Seoul", ret.toStringX());
		assertEquals("Seoul", CScriptApp.lookupGlobalInfo("City"));
	}

	@Test
	public void filePathsReachTheProjectDownloadAndDocumentsFolders() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block h = w.function("IM34");
		// Action 0 is called with 1004 and a relative path; Img later returns the result, which
		// must be an image object holding the bytes written to the project's img folder.
		h.let("img", h.action("FUNC", 0, h.num(1004), h.str("img\\logo.png")));
		// The prefixes appear in mixed case (@PATH, @download, @DOCUMENT), so the expected result
		// needs them to match in any case.
		h.ret(h.op("&", h.action("FUNC", 37, h.str("@PATH:\\img\\logo.png")), h.action("FUNC", 37, h.str("@download:\\app.apk")),
				h.action("FUNC", 37, h.str("@DOCUMENT:\\a.txt")), h.action("FUNC", 37, h.str("@DOCUMENT:\\b.txt"))));
		ScriptWriter.Block img = w.function("Img");
		img.ret(img.var("img"));
		LightJDoc doc = w.toDocument();
		// The project name picks the folder that the @PATH prefix is expected to resolve to, the
		// same one FileLib.getProjectDir gives for "Shop".
		doc.getEnvironmentInfo().setProjectName("Shop");
		byte[] arLogo = { (byte) 0x89, 'P', 'N', 'G' };
		FileLib.writeFile(new File(FileLib.getProjectDir("Shop"), "img/logo.png"), arLogo);
		FileLib.writeFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "app.apk"), arLogo);
		FileLib.writeFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "a.txt"), arLogo);

		// One digit per call: the project file, app.apk in Downloads and a.txt in Documents were
		// written above and give 1, while b.txt was never written and gives 0.
		assertEquals("1110", ScriptWriter.call(doc, "IM34"));
		CVariantX ret = new CVariantX();
		doc.CallFunction("Img", null, ret);
		assertArrayEquals(arLogo, ((CImageServer) ret.getValue()).getLongBinary());
	}

	@Test
	public void aBluetoothLinkHandsEachLineReceivedToEvent96() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block h = w.function("Connect");
		h.run(h.action("FUNC", 217, h.str("00:11:22:33:44:55")));
		ScriptWriter.Block data = w.function("IM96", "kind", "text");
		data.let("got", data.op("&", data.var("got"), data.var("text"), data.str(";")));
		ScriptWriter.Block got = w.function("Got");
		got.ret(got.var("got"));
		LightJDoc doc = w.toDocument();
		// the device's socket, which the link opens
		BluetoothDevice objDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
		BluetoothSocket objSocket = objDevice.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		ReflectionHelpers.setField(objSocket, "mDevice", objDevice);

		// Connect runs action 217 on the address; the bytes then fed to the socket arrive as two
		// lines, each of which IM96 appends to got with a semicolon.
		ScriptWriter.call(doc, "Connect");
		shadowOf(objSocket).getInputStreamFeeder().write("hello\nworld\n".getBytes());
		// Lines reach the handler asynchronously, so the test polls Got before asserting.
		RobolectricHost.waitFor(() -> ScriptWriter.call(doc, "Got").equals("hello;world;"));
		assertEquals("hello;world;", ScriptWriter.call(doc, "Got"));
	}

	@Test
	public void bluetoothOnAndOffAskForThePermissionsFirstAndThenSwitchTheAdapter() throws Exception {
		// The permission request is expected on this open activity, whose shadow is later asked
		// for the last requested permissions; the server itself has no document.
		MapModelActivity objActivity = MapModelActivityTest.open(new FormWriter(360, 480, 0xFFFFFFFF).writeTo(m_objFolder.newFile("BT.QPM")));
		CFuncServer server = new CFuncServer(null, objActivity.getResources());
		BluetoothAdapter objAdapter = BluetoothAdapter.getDefaultAdapter();
		objAdapter.disable();

		// Without the Bluetooth permissions the action returns 7 and leaves the adapter off; the
		// test then grants exactly the permissions the activity last requested.
		assertEquals(7, server.action(95, ScriptWriter.args(1347, 1348), new CVariantX()));
		assertFalse(objAdapter.isEnabled());
		shadowOf(objActivity.getApplication()).grantPermissions(shadowOf(objActivity).getLastRequestedPermission().requestedPermissions);
		// Once they are granted, the same arguments return 0 and turn the adapter on, and 1349 in
		// place of 1348 turns it off again.
		assertEquals(0, server.action(95, ScriptWriter.args(1347, 1348), new CVariantX()));
		assertTrue(objAdapter.isEnabled());
		assertEquals(0, server.action(95, ScriptWriter.args(1347, 1349), new CVariantX()));
		assertFalse(objAdapter.isEnabled());
	}

	@Test
	public void unknownIdsAndBadArgumentsReturnTheirCodes() throws Exception {
		CFuncServer server = new CFuncServer(null, RuntimeEnvironment.getApplication().getResources());
		CVariantX ret = new CVariantX("kept");
		// An unknown id returns 3 and leaves the return value as it was.
		assertEquals(3, server.action(9999, ScriptWriter.args(1), ret));
		assertEquals("kept", ret.toStringX());
		// Id 40 with one argument returns 14, while calls that lack required arguments return 9,
		// as does a null argument array.
		assertEquals(14, server.action(40, ScriptWriter.args(1), ret));
		assertEquals(9, server.action(26, ScriptWriter.args(), ret));
		for (int nId : new int[] { 217, 206, 205, 214, 216, 315, 173 }) {	// pairing, translation, translator setup, NFC push, beam file, snack bar, variable server
			assertEquals(nId + "", 9, server.action(nId, ScriptWriter.args(), ret));
		}
		assertEquals(9, server.action(16, null, ret));
		// Id 131 returns 0 and puts 2.5 in the return value for -2.5.
		assertEquals(0, server.action(131, ScriptWriter.args(-2.5), ret));
		assertEquals(2.5, ret.toDouble(), 0);
	}

	@Test
	public void movingAMissingFileFailsAndMakesNoFile() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block h = w.function("Move", "a", "b");
		h.ret(h.action("FUNC", 34, h.var("a"), h.var("b")));
		File dest = new File(m_objFolder.getRoot(), "b.txt");
		// Action 34 on a missing source returns "0" and must not create the destination.
		assertEquals("0", ScriptWriter.call(w.toDocument(), "Move", m_objFolder.getRoot() + "/a.txt", dest.getPath()));
		assertFalse(dest.exists());
	}

	@Test
	public void aFailingBuiltInStopsTheHandler() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block h = w.function("IM34");
		h.let("before", h.num(1));
		// Action 26 without arguments fails, as the code 9 checked in the previous test shows, so
		// the handler stops before after is set and Log gives "1/".
		h.run(h.action("FUNC", 26));
		h.let("after", h.num(1));
		ScriptWriter.Block log = w.function("Log");
		log.ret(log.op("&", log.var("before"), log.str("/"), log.var("after")));
		LightJDoc doc = w.toDocument();

		doc.callMsgHandler("IM34", null, new CVariantX());
		CVariantX ret = new CVariantX();
		doc.CallFunction("Log", null, ret);
		assertEquals("1/", ret.toStringX());
	}

	@Test
	public void shellExecuteOpensAProjectFileRefusesOneOfNoKnownTypeAndTakesTheKeywordsScriptsPass() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block open = w.function("Open", "f");
		open.ret(open.action("FUNC", 19, open.var("f")));
		ScriptWriter.Block run = w.function("Run", "p", "k");
		run.ret(run.action("FUNC", 19, run.var("p"), run.var("k")));
		// The file sits beside the form's QPM file, so the script can name it without a folder.
		FileLib.writeFile(m_objFolder.newFile("report.pdf"), new byte[] { '%', 'P', 'D', 'F' });		// beside the form
		MapModelActivity activity = MapModelActivityTest.open(new FormWriter(360, 640, 0xFFFFFFFF).script(w::writeTo)
				.writeTo(m_objFolder.newFile("SHELL.QPM")));
		LightJDoc doc = activity.getDocument();

		ScriptWriter.call(doc, "Open", "report.pdf");
		// A known extension starts a viewer intent typed application/pdf; an unknown one such as
		// .zzz shows msg_cfuncserver_4 instead.
		assertEquals("application/pdf", shadowOf(activity).getNextStartedActivity().getType());
		ScriptWriter.call(doc, "Open", "report.zzz");
		assertEquals(activity.getString(R.string.msg_cfuncserver_4), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// For a package that is not installed, the keyword 확인 returns "0"; 실행 also returns "0" and
		// leaves msg_mapmodelactivity_1 as the latest alert.
		assertEquals("0", ScriptWriter.call(doc, "Run", "com.example.none", "확인"));
		assertEquals("0", ScriptWriter.call(doc, "Run", "com.example.none", "실행"));
		assertEquals(activity.getString(R.string.msg_mapmodelactivity_1), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// With the keyword 설치, a URL is opened through an ACTION_VIEW intent on that URL.
		ScriptWriter.call(doc, "Run", "https://example.com/app.apk", "설치");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " https://example.com/app.apk", intent.getAction() + " " + intent.getDataString());
	}
}
