/*
 * Tests the picture atom under Robolectric in native graphics mode, so PNGs are really encoded and
 * their pixels can be read back. Pictures arrive from the picker activity, whose result the test
 * delivers by hand, from the file service of AppServerRule's server, and from bytes set directly.
 * Each test checks what the atom shows, the bytes it keeps and the script event it fires. form()
 * writes a 200x200 picture atom, and png() writes an 8x8 single-colour PNG.
 */
package com.bralador.pqbos.topwebatom.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Color;

import com.bralador.apserver.AppServerRule;
import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.topatom.control.signal.ImageViewActivity;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.topwebatom.PictureAtom;
import com.bralador.pqbos.topwebatom.PictureAttrib;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureofAtomTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();
	@Rule
	public AppServerRule m_objServer = new AppServerRule();

	@Test
	public void aPictureChosenFromAFileIsShownKeptAndReported() throws Exception {
		File objPng = png(m_objFolder.newFile("red.png"), Color.RED);
		ScriptWriter w = new ScriptWriter();
		// Event 98 of script index 1 writes "picked" into lblState, showing that the pick reached
		// the script.
		ScriptWriter.Block picked = w.function("1_98");
		picked.run(picked.set("FORM", "lblState", 203, picked.str("picked")));
		MapModelActivity activity = MapModelActivityTest.open(form(new FormWriter(360, 640, 0xFFFFFFFF), "picPhoto", 1, false)
				.square("lblState", 2, 10, 220, 200, 40, "")
				.script(w::writeTo).writeTo(m_objFolder.newFile("PICTURE.QPM")));
		PictureAtom picture = (PictureAtom) activity.getDocument().getAtomByVarName("picPhoto");

		picture.getAtomView().performClick();
		// Clicking an editable picture starts ImageViewActivity with request code 70.
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ImageViewActivity.class.getName(), picker.intent.getComponent().getClassName());
		assertEquals(70, picker.requestCode);
		// SCAN_VAR names the atom that receives the result, and IMAGE_FILE gives the chosen file's
		// path.
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
				.putExtra("SCAN_VAR", "picPhoto").putExtra("IMAGE_FILE", objPng.getPath()).putExtra("ORIGIN_NAME", "red.png"));
		// The image is shown asynchronously, so the test waits for the drawable before checking.
		RobolectricHost.waitFor(() -> picture.getControl().getImageView().getDrawable() != null);

		assertEquals(objPng.getPath(), picture.getValue());
		byte[] arKept = picture.getImageValue(-1);	// re-encoded as JPEG, or the file itself if asked before that ends
		int nKept = BitmapFactory.decodeByteArray(arKept, 0, arKept.length).getPixel(4, 4);
		// Colour bounds rather than exact equality, since the kept bytes may be a JPEG
		// re-encoding.
		assertTrue(Color.red(nKept) > 240 && Color.blue(nKept) < 16);
		assertNotNull(picture.getControl().getImageView().getDrawable());
		assertEquals("picked", activity.getDocument().getAtomByVarName("lblState").getValue());
	}

	@Test
	public void picturesGoUpToAndComeDownFromTheServersFileService() throws Exception {
		File objPng = png(m_objFolder.newFile("blue.png"), Color.BLUE);
		String strHost = "http://127.0.0.1:" + m_objServer.m_objServer.getPort();
		MapModelActivity activity = MapModelActivityTest.open(form(new FormWriter(360, 640, 0xFFFFFFFF), "picPhoto", 1, false)
				.writeTo(m_objFolder.newFile("PICTURE.QPM")), env -> env.setServerAddress(strHost));
		PictureAtom picture = (PictureAtom) activity.getDocument().getAtomByVarName("picPhoto");

		// Uploads through the control's HTTP file action and compares the file the server stored
		// byte for byte.
		assertTrue(picture.getControl().executeHttpFileAction(strHost + "/ups/UploadSimple.do?fileName=blue.png&Kind=1", "blue.png", objPng));
		assertArrayEquals(Files.readAllBytes(objPng.toPath()), Files.readAllBytes(new File(m_objServer.getFilesDir(), "blue.png").toPath()));

		// The value names the uploaded file with a "$1" suffix, and the wait lets the atom finish
		// loading it.
		picture.setValue("blue.png$1");
		RobolectricHost.waitFor(() -> picture.getControl().getImageView().getDrawable() != null);
		// The shown bitmap keeps the exact colour, while the kept image bytes are checked within
		// bounds.
		assertEquals(Color.BLUE, ((BitmapDrawable) picture.getControl().getImageView().getDrawable()).getBitmap().getPixel(4, 4));
		int nPixel = BitmapFactory.decodeByteArray(picture.getControl().getImage(), 0, picture.getControl().getImage().length).getPixel(4, 4);
		assertTrue(Color.blue(nPixel) > 240 && Color.red(nPixel) < 16);

		// A name the server does not hold ends with no drawable shown.
		picture.setValue("missing.png");
		RobolectricHost.waitFor(() -> picture.getControl().getImageView().getDrawable() == null);
		assertNull(picture.getControl().getImageView().getDrawable());
	}

	@Test
	public void aReadOnlyPictureOpensNoPickerAndADeletedOneShowsTheCameraAgain() throws Exception {
		File objPng = png(m_objFolder.newFile("red.png"), Color.RED);
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block picked = w.function("2_98");
		picked.run(picked.set("FORM", "lblState", 203, picked.str("changed")));
		// picRead is read-only at index 1 and picEdit is editable at index 2, so the handler 2_98
		// belongs to picEdit.
		MapModelActivity activity = MapModelActivityTest.open(form(form(new FormWriter(360, 640, 0xFFFFFFFF), "picRead", 1, true), "picEdit", 2, false)
				.square("lblState", 3, 220, 10, 120, 40, "")
				.script(w::writeTo).writeTo(m_objFolder.newFile("PICTURE.QPM")));
		PictureAtom picture = (PictureAtom) activity.getDocument().getAtomByVarName("picEdit");
		picture.setValue(Files.readAllBytes(objPng.toPath()));

		activity.getDocument().getAtomByVarName("picRead").getAtomView().performClick();
		// Clicking the read-only picture starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		picture.getAtomView().performClick();
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		// The picker receives a file holding exactly the bytes set on picEdit.
		assertArrayEquals(Files.readAllBytes(objPng.toPath()), Files.readAllBytes(new File(picker.intent.getStringExtra("FILE_PATH")).toPath()));
		// An IMAGE_FILE of "EMPTY_IMAGE" clears the picture: no bytes are kept, the camera icon
		// returns and the change event fires.
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_VAR", "picEdit").putExtra("IMAGE_FILE", "EMPTY_IMAGE"));

		assertNull(picture.getImageValue(-1));
		assertEquals(android.R.drawable.ic_menu_camera, shadowOf(picture.getControl().getImageView().getDrawable()).getCreatedFromResId());
		assertEquals("changed", activity.getDocument().getAtomByVarName("lblState").getValue());
	}

	/** A picture atom of 200x200 (PictureAttrib: input part, stretched, any source, no bound atoms). */
	static FormWriter form(FormWriter w, String strVar, int nScrIndex, boolean bReadOnly) {
		// Pictures are stacked at y = 10 + 210 * (index - 1), giving 10 and 220, so two 200-high
		// atoms do not overlap.
		return w.atom(PictureAtom.class, PictureAttrib.class, strVar, nScrIndex, 10, 10 + 210 * (nScrIndex - 1), 200, 200, ar -> {
			FormWriter.writeInputScnd(ar);
			ar.writeVersion("__CPictureAttrib", 1).writeInt(1).writeInt(0).writeBoolean(bReadOnly).writeInt(0);
		}, null);
	}

	static File png(File objFile, int nColor) throws Exception {
		// At 8x8, pixel (4,4) lies inside the image. PNG is lossless, so the quality argument is
		// ignored.
		Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(nColor);
		try (FileOutputStream out = new FileOutputStream(objFile)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return objFile;
	}
}
