/*
 * Checks the e-book multimedia cell, which combines a text part, an image part and a media part.
 * `cell` writes the atom and its parts (via `part`). Each test opens it, then either sets a JSON
 * value or simulates a gallery pick by feeding activity results back. It then checks the cell's
 * JSON value, the origin paths it resolves, copies of files in the project folder, and uploads
 * received by the local server from AppServerRule, or the toast shown when an upload fails.
 */
package com.bralador.pqbos.topebookatom.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bralador.apserver.AppServerRule;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqandroid.define.ApplicationInfo;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.topebookatom.EBookImage;
import com.bralador.pqbos.topebookatom.EBookImageAttrib;
import com.bralador.pqbos.topebookatom.EBookMedia;
import com.bralador.pqbos.topebookatom.EBookMediaAttrib;
import com.bralador.pqbos.topebookatom.EBookMultiMedia;
import com.bralador.pqbos.topebookatom.EBookMultiMediaAttrib;
import com.bralador.pqbos.topebookatom.EBookMultiMediaGalleryActivity;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.topebookatom.EBookTextAttrib;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqcore.topapp.ArchiveWriter;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class EBookMultiMediaofAtomTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();
	@Rule
	public AppServerRule m_objServer = new AppServerRule();

	@Test
	public void aCellShowsItsTextAndTakesTheVideoItsUserPicks() throws Exception {
		File objClip = m_objFolder.newFile("clip.mp4");
		// Small file content, compared byte for byte with the project copy further down.
		Files.write(objClip.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block load = w.function("IM34");
		// IM34 loads a JSON value of type "0" carrying TextData, and the cell shows that text.
		load.run(load.set("FORM", "mmCell", 203, load.str("{\"Type\":\"0\",\"TextData\":\"Once upon a time\"}")));
		MapModelActivity activity = MapModelActivityTest.open(cell(new FormWriter(360, 640, 0xFFFFFFFF), false, false)
				.script(w::writeTo).writeTo(m_objFolder.newFile("CELL.QPM")));
		EBookMultiMedia atom = (EBookMultiMedia) activity.getDocument().getAtomByVarName("mmCell");
		EBookMultiMediaofAtom cell = (EBookMultiMediaofAtom) atom.getAtomView();
		assertEquals("Once upon a time", cell.getInputText());

		cell.findViewById(R.id.multimedia_video_btn).performClick();
		// The video button starts the gallery with request 1005. The gallery is built from that
		// intent and starts its own picker. The picker's result, carrying the file Uri, goes back
		// to the gallery, and the gallery's result goes back to the form.
		ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1005, gallery.requestCode);
		ActivityController<EBookMultiMediaGalleryActivity> picker = Robolectric.buildActivity(EBookMultiMediaGalleryActivity.class, gallery.intent).setup();
		ShadowActivity.IntentForResult pick = shadowOf(picker.get()).getNextStartedActivityForResult();
		shadowOf(picker.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(objClip)));
		shadowOf(activity).receiveResult(gallery.intent, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());

		// The clip is copied into the project's video folder under its own name. The value records
		// it as a type "2" entry with a backslash "@path:" path.
		File objCopy = new File(FileLib.getProjectPath(ApplicationInfo.getProjectName()) + "/video/clip.mp4");
		assertArrayEquals(Files.readAllBytes(objClip.toPath()), Files.readAllBytes(objCopy.toPath()));
		assertEquals(objCopy.getPath(), cell.getOriginPath().get(0));
		assertEquals("{\"Type\":\"2\",\"MediaData\":[{\"Path\":\"@path:\\\\video\\\\clip.mp4\"}]}", atom.getValue());
	}

	@Test
	public void storedPathsNameTheProjectsFilesOrElseTheServersCopies() throws Exception {
		MapModelActivity activity = MapModelActivityTest.open(cell(new FormWriter(360, 640, 0xFFFFFFFF), true, false)
				.writeTo(m_objFolder.newFile("CELL.QPM")));
		// The server address matters only for paths that the project's files cannot supply, like
		// song.mp3 further down.
		activity.getDocument().getEnvironmentInfo().setServerAddress("http://127.0.0.1:9");
		EBookMultiMedia atom = (EBookMultiMedia) activity.getDocument().getAtomByVarName("mmCell");
		EBookMultiMediaofAtom cell = (EBookMultiMediaofAtom) atom.getAtomView();
		File objImages = new File(FileLib.getProjectPath(ApplicationInfo.getProjectName()) + "/image");
		// With bAutoFolder the paths "@path:\a.png" and "@path:\b.png" of a type "1" value resolve
		// to files in the project's image folder, so these files are created first.
		objImages.mkdirs();
		Files.write(new File(objImages, "a.png").toPath(), new byte[] {1});
		Files.write(new File(objImages, "b.png").toPath(), new byte[] {2});

		String strPictures = "{\"Type\":\"1\",\"MediaData\":[{\"Path\":\"@path:\\\\a.png\"},{\"Path\":\"@path:\\\\b.png\"}]}";
		atom.setValue(strPictures);
		assertEquals(Arrays.asList(new File(objImages, "a.png").getPath(), new File(objImages, "b.png").getPath()), cell.getOriginPath());
		// The value reads back exactly as it was set.
		assertEquals(strPictures, cell.getValue());

		atom.setValue("{\"Type\":\"3\",\"MediaData\":[{\"Path\":\"@path:\\\\song.mp3\"}]}");
		// song.mp3 is not in the project, so the type "3" path resolves to the server's download
		// URL, with Directory=audio and the file name.
		assertEquals("http://127.0.0.1:9/ups/Download.do?Directory=audio&FileName=song.mp3", cell.getOriginPath().get(0));
	}

	@Test
	public void aPickedPictureIsUploadedUnderTheNameItsValueKeeps() throws Exception {
		File objPicture = m_objFolder.newFile("a.png");
		Files.write(objPicture.toPath(), new byte[] {1, 2, 3});
		MapModelActivity activity = MapModelActivityTest.open(cell(new FormWriter(360, 640, 0xFFFFFFFF), true, true)
				.writeTo(m_objFolder.newFile("CELL.QPM")), env -> env.setServerAddress("http://127.0.0.1:" + m_objServer.m_objServer.getPort()));
		EBookMultiMedia atom = (EBookMultiMedia) activity.getDocument().getAtomByVarName("mmCell");

		atom.getAtomView().findViewById(R.id.multimedia_image_btn).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		// The extras match what the gallery returns: the cell's variable name, a scroll position
		// of -1 for a cell outside any scroll, the picked Uris, and their file names.
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("MULTIMEDIA_VAR", "mmCell")
				.putExtra("MULTIMEDIA_SCROLL_POS", -1).putParcelableArrayListExtra("EBOOKMULTIMEDIA_URI", new ArrayList<Uri>(Arrays.asList(Uri.fromFile(objPicture))))
				.putStringArrayListExtra("MULTIMEDIA_FILE_NAME", new ArrayList<String>(Arrays.asList("a.png"))));

		// Strips the "@path:\" prefix from the stored path. The name left is "a_", then 17 digits,
		// then ".png".
		String strName = new JSONObject(atom.getValue()).getJSONArray("MediaData").getJSONObject(0).getString("Path").substring("@path:\\".length());
		assertTrue(strName, strName.matches("a_\\d{17}\\.png"));
		File objUploaded = new File(m_objServer.getFilesDir(), "image/" + strName);
		// The upload runs off the test thread, so the test waits until the server's copy holds all
		// 3 bytes.
		RobolectricHost.waitFor(() -> objUploaded.length() == 3);
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(objUploaded.toPath()));
	}

	@Test
	public void anUploadTheServerDoesNotTakeIsToldToTheUser() throws Exception {
		MapModelActivity activity = MapModelActivityTest.open(cell(new FormWriter(360, 640, 0xFFFFFFFF), true, true)
				.writeTo(m_objFolder.newFile("CELL.QPM")), env -> env.setServerAddress("http://127.0.0.1:9"));
		pick(activity, m_objFolder.newFile("a.png"));
		// Waits for the toast, because the failure is reported only after the upload attempt
		// finishes.
		RobolectricHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Server communication failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPickedPictureKeepsTheNameItsUploadUsedWhenTheCellIsReadAgain() throws Exception {
		MapModelActivity activity = MapModelActivityTest.open(cell(new FormWriter(360, 640, 0xFFFFFFFF), true, true)
				.writeTo(m_objFolder.newFile("CELL.QPM")));
		pick(activity, m_objFolder.newFile("a.png"));
		EBookMultiMedia atom = (EBookMultiMedia) activity.getDocument().getAtomByVarName("mmCell");
		// Lets a little time pass between the pick and the second read. The atom and its view must
		// still hold the same value, name included.
		Thread.sleep(5);
		assertEquals(atom.getValue(), ((EBookMultiMediaofAtom) atom.getAtomView()).getValue());
	}

	/** Picks the file as the cell's picture, as the gallery gives it back. */
	private static void pick(MapModelActivity activity, File objFile) {
		activity.getDocument().getAtomByVarName("mmCell").getAtomView().findViewById(R.id.multimedia_image_btn).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("MULTIMEDIA_VAR", "mmCell")
				.putExtra("MULTIMEDIA_SCROLL_POS", -1).putParcelableArrayListExtra("EBOOKMULTIMEDIA_URI", new ArrayList<Uri>(Arrays.asList(Uri.fromFile(objFile))))
				.putStringArrayListExtra("MULTIMEDIA_FILE_NAME", new ArrayList<String>(Arrays.asList(objFile.getName()))));
	}

	/**
	 * A multimedia cell mmCell (script index 1) with its text, image and media parts; no thumbnail,
	 * no sub-text; files kept in a folder per type when bAutoFolder, uploaded when bAutoUpload.
	 */
	static FormWriter cell(FormWriter w, boolean bAutoFolder, boolean bAutoUpload) {
		// The cell gets script index 1 and a frame of 300 by 300 at (10,10).
		return w.atom(EBookMultiMedia.class, EBookMultiMediaAttrib.class, "mmCell", 1, 10, 10, 300, 300, ar -> {
			FormWriter.writeLand(ar, 0xFFFFFFFF);
			// The text part's fields. The image and media parts follow in order, since each `part`
			// call writes one nested atom after the other.
			part(ar, EBookText.class, EBookTextAttrib.class, a -> a.writeString("").writeString("").writeBoolean(false)
					.writeInt(-1).writeString("").writeString("").writeInt(0xFFFF0000));
			part(ar, EBookImage.class, EBookImageAttrib.class, a -> a.writeNull().writeInt(0).writeInt(1).writeInt(0)
					.writeInt(0).writeInt(0).writeInt(-1));
			part(ar, EBookMedia.class, EBookMediaAttrib.class, a -> a.writeString("").writeBoolean(false));
			// Flags and values for the cell itself, written after its three parts.
			ar.writeBoolean(false).writeBoolean(false).writeInt(0).writeDouble(0);	// not read-only, no sub-text
			ar.writeBoolean(false).writeDouble(0).writeDouble(0).writeInt(0).writeString("");	// no thumbnail
			ar.writeBoolean(bAutoFolder).writeBoolean(bAutoUpload).writeInt(-1);	// not in a scroll
		}, null);
	}

	/** A part of the cell: an atom of 300x260 with a LandAttrib of its own, then objRest, as FormWriter writes atoms. */
	private static void part(ArchiveWriter ar, Class<?> clsAtom, Class<?> clsAttrib, Consumer<ArchiveWriter> objRest) {
		// Each part is written the way FormWriter writes an atom: an object tag, CAtom version 102
		// with a 300 by 260 frame, then a CAttrib version 1 with its fields. A change in that
		// layout must be made here as well.
		ar.objectTag(clsAtom).writeVersion("__CAtom", 102).writeRect(10, 10, 300, 260);
		ar.objectTag(clsAttrib).writeVersion("__CAttrib", 1);
		ar.writeString("").writeString("").writeString("").writeString("").writeString("");
		ar.writeInt(0).writeString("").writeString("").writeInt(0).writeInt(0);
		ar.writeBoolean(false).writeBoolean(false).writeBoolean(false).writeBoolean(false);
		ar.writeInt(100).writeBoolean(false).writeInt(0).writeInt(0).writeInt(0).writeInt(-1);
		FormWriter.writeLand(ar, 0xFFFFFFFF);
		objRest.accept(ar);
		// Trailing fields that follow each part's own fields, closing the part.
		ar.writeInt(-1).writeInt(Integer.MAX_VALUE).writeInt(-1).writeInt(-1).writeInt(0).writeUInt16(0);
	}
}
