/*
 * Tests how IntentManager turns file, mail, message and map requests into activity intents on a
 * plain Robolectric activity. Files are written into the activity's external files directory.
 * started() takes the next intent the activity launched, so calls are checked in order, and null
 * means none was started. The map cases read a form with two map buttons whose package string
 * picks the target app.
 */
package com.bralador.pqbos.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.bralador.pqandroid.file.FileReader;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.ActionAttrib;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class IntentManagerTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	private Activity m_objActivity;
	private IntentManager m_objIntents;
	private File m_objDir;

	@Before
	public void setUp() {
		// This must run before the activity is built, so that FileProvider builds its roots again
		// for this test's folders.
		ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());	// the roots of an earlier test's folders
		m_objActivity = Robolectric.buildActivity(Activity.class).setup().get();
		m_objIntents = new IntentManager(m_objActivity);
		// Test files go here so that FileProvider can turn their paths into content URIs.
		m_objDir = m_objActivity.getExternalFilesDir(null);
	}

	@Test
	public void filesOpenInTheirViewersThroughTheFileProvider() throws Exception {
		m_objIntents.openVideoView(file("clip.mp4").getPath());
		// A local file becomes a content URI with a video type and a read grant for the viewer.
		Intent objVideo = started();
		assertEquals("video/*", objVideo.getType());
		assertEquals("content", objVideo.getData().getScheme());
		assertTrue(objVideo.getData().getPath().endsWith("/clip.mp4"));
		assertTrue((objVideo.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// A remote URL is passed through unchanged as the intent's data.
		m_objIntents.openVideoView("https://media.example/clip.mp4");
		assertEquals(Uri.parse("https://media.example/clip.mp4"), started().getData());

		m_objIntents.openExternDocument(0, file("sheet.xls").getPath());
		// The .xls extension gives the Excel MIME type.
		assertEquals("application/vnd.ms-excel", started().getType());

		// An APK opens in the installer through a content URI with a read grant.
		m_objIntents.openInstallApk(file("app.apk").getPath());
		Intent objInstall = started();
		assertEquals(Intent.ACTION_INSTALL_PACKAGE, objInstall.getAction());
		assertEquals("content", objInstall.getData().getScheme());
		assertTrue((objInstall.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// A missing APK starts no intent at all.
		m_objIntents.openInstallApk(new File(m_objDir, "none.apk").getPath());
		assertNull(started());
	}

	@Test
	public void aMailTakesTheAttachmentsThatExistAndAnMmsItsPicture() throws Exception {
		// The second attachment never exists on disk.
		m_objIntents.openEmailAttach("a@example.com,b@example.com", "Body", "Subject", "", "", file("a.png").getPath() + "," + new File(m_objDir, "gone.png").getPath());
		// The launched intent wraps the mail intent in EXTRA_INTENT.
		Intent objMail = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, objMail.getAction());
		// The comma-separated address string is split into two recipients.
		assertEquals(2, objMail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
		ArrayList<Uri> alFiles = objMail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// Only the attachment that exists is kept.
		assertEquals(1, alFiles.size());
		assertTrue(alFiles.get(0).getPath().endsWith("a.png"));

		// With a picture the message goes out as an ACTION_SEND of type image/png with the number
		// in the "address" extra.
		m_objIntents.openSMS("0101234", "Look", file("b.png").getPath());
		Intent objMms = started();
		assertEquals(Intent.ACTION_SEND, objMms.getAction());
		assertEquals("image/png", objMms.getType());
		assertEquals("0101234", objMms.getStringExtra("address"));
		assertTrue(objMms.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath().endsWith("b.png"));
		// With no picture it becomes a plain smsto: URI.
		m_objIntents.openSMS("0101234", "Hi", "");
		assertEquals("smsto:0101234", started().getDataString());
	}

	@Test
	public void aMapOpensInTheAppOfTheButtonOrItsStorePage() throws Exception {
		// The first button names a package and the second passes "".
		File objForm = mapButton(mapButton(new FormWriter(360, 480, 0xFFFFFFFF), "btnKakao", 1, "net.daum.android.map"), "btnGoogle", 2, "")
				.writeTo(m_objFolder.newFile("MAP.QPM"));
		EnvironmentInfo objEnvironmentInfo = new EnvironmentInfo();
		LightJDoc objDoc = new FileReader().readFile(m_objActivity, objForm, objEnvironmentInfo);

		// The package is not installed yet, so its store page opens.
		m_objIntents.openMap(objDoc.getAtomByVarName("btnKakao"), "", "", 37.5, 127.0, 0.0, 0.0);
		assertEquals(Uri.parse("market://details?id=net.daum.android.map"), started().getData());
		ResolveInfo objKakao = new ResolveInfo();
		objKakao.activityInfo = new ActivityInfo();
		objKakao.activityInfo.packageName = "net.daum.android.map";
		objKakao.activityInfo.name = "Map";
		Intent objLook = new Intent(Intent.ACTION_VIEW, Uri.parse("kakaomap://look?p=37.5,127.0")).setPackage("net.daum.android.map");
		// Registering an activity for the kakaomap intent makes it resolvable, so the next call
		// opens the app directly.
		shadowOf(m_objActivity.getPackageManager()).addResolveInfoForIntent(objLook, objKakao);
		m_objIntents.openMap(objDoc.getAtomByVarName("btnKakao"), "", "", 37.5, 127.0, 0.0, 0.0);
		// Compares the URI forms, because Intent has no value equality.
		assertEquals(objLook.toUri(0), started().toUri(0));

		m_objIntents.openMap(objDoc.getAtomByVarName("btnGoogle"), "", "", 37.56654321, 126.97, 35.1, 129.04);
		// Coordinates are cut to six decimals, so 37.56654321 becomes 37.566543 while 126.97 keeps
		// its short form. Start and end points become saddr and daddr.
		assertEquals("http://maps.google.com/maps?saddr=loc:37.566543,126.97&daddr=loc:35.1,129.04", started().getDataString());
		// With no atom, an address gives a Google Maps query URL.
		m_objIntents.openMapAddr(null, "Seoul", "");
		assertEquals("http://maps.google.com/maps?q=Seoul&t=m", started().getDataString());
		// With no atom and coordinates only, no intent is started.
		m_objIntents.openMap(null, "", "", 37.5, 127.0, 0.0, 0.0);
		assertNull(started());
	}

	private File file(String strName) throws Exception {
		File objFile = new File(m_objDir, strName);
		// The content does not matter; the file only needs to exist.
		Files.write(objFile.toPath(), "hello".getBytes());
		return objFile;
	}

	private Intent started() {
		// Each call takes one intent from the shadow's queue.
		return shadowOf(m_objActivity).getNextStartedActivity();
	}

	/** A map button (action type 31) whose maps open in the app of strPackage ("" Google Maps). */
	private static FormWriter mapButton(FormWriter objForm, String strVar, int nScrIndex, String strPackage) {
		// Placing each button at 60 * nScrIndex keeps the two buttons from overlapping.
		return objForm.atom(Action.class, ActionAttrib.class, strVar, nScrIndex, 20, 60 * nScrIndex, 150, 48, ar -> {
			FormWriter.writeLand(ar, 0xFFD0D8E8);
			ar.writeString("Map").writeString("").writeInt(31).writeString("").writeInt(0).writeString("").writeInt(0);
			// The attributes are read back in this exact order, so every write must keep its
			// place.
			for (int i = 0; i < 8; i++) {
				ar.writeBoolean(false);
			}
			// strPackage sits at this place in the stream, which is what lets each button pick its
			// map app.
			ar.writeString("").writeBoolean(false).writeBoolean(false).writeString("").writeString("").writeString(strPackage).writeInt(-1);
			ar.writeInt(0).writeString("").writeString("").writeString("").writeString("").writeString("").writeString("").writeString("");
		}, null);
	}
}
