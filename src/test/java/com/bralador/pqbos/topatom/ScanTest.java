/*
 * Checks the Scan atom, which holds an image taken from the camera, picked from the gallery, drawn
 * on a signature pad, or named by a file path set as its value. A tap on the scan starts
 * ImageViewActivity for a result. Robolectric only records that start, so `viewer` builds the
 * viewer by hand, and the viewer in turn starts the camera or the gallery. Results are fed back
 * innermost first: to the viewer, then through `giveBack` to the form. The tests then check the
 * value path, the decoded image bytes and what the script's input event did. `png` supplies small
 * one-colour images.
 */
package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.topatom.control.ScanofAtom;
import com.bralador.pqbos.topatom.control.signal.ImageViewActivity;
import com.bralador.pqbos.topatom.control.signature.SignatureView;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	@Test
	public void aPhotoTakenWithTheCameraBecomesTheScansImageAndRunsItsInputEvent() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block got = w.function("1_98");
		// The input event copies the scan's property 549 into lblState. The final assert shows
		// that this is the photo file's name.
		got.run(got.set("FORM", "lblState", 203, got.get("FORM", "scnPhoto", 549)));
		FormWriter f = new FormWriter(360, 640, 0xFFFFFFFF).square("lblState", 2, 20, 20, 300, 40, "");
		MapModelActivity act = MapModelActivityTest.open(AtomForms.scan(f, "scnPhoto", 1, 20, 80, 200, 150, 1)
				.script(w::writeTo).writeTo(m_objFolder.newFile("SCAN.QPM")));
		Scan scan = (Scan) act.getDocument().getAtomByVarName("scnPhoto");

		scan.getControl().performClick();
		// Item 0 of the choice dialog leads to a viewer opened with type 2, which starts the
		// camera. Item 1 in the next test leads to type 6 and the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ImageViewActivity viewer = viewer(act, 2);
		ShadowActivity.IntentForResult toCamera = shadowOf(viewer).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.intent.getAction());
		byte[] arPhoto = png(Color.RED);
		Uri uriOut = toCamera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// No camera runs, so the test itself writes the photo to the file the output Uri names, in
		// FileLib's temp folder under the Uri's last path segment.
		File filePhoto = new File(FileLib.getTempPath(), uriOut.getLastPathSegment());
		Files.write(filePhoto.toPath(), arPhoto);
		// The camera's result intent is empty, because the image arrives through the file and not
		// through the intent.
		shadowOf(viewer).receiveResult(toCamera.intent, Activity.RESULT_OK, new Intent());
		giveBack(act, viewer);

		assertEquals(filePhoto.getPath(), scan.getValue());
		Bitmap bm = BitmapFactory.decodeByteArray(scan.getImageValue(), 0, scan.getImageValue().length);
		// The width of 8 matches png's 8 by 6 bitmap. The tolerance of 8 on the red channel allows
		// for any loss in re-encoding.
		assertEquals(8, bm.getWidth());
		assertEquals(255, Color.red(bm.getPixel(4, 3)), 8);
		assertEquals(filePhoto.getName(), act.getDocument().getAtomByVarName("lblState").getValue());
	}

	@Test
	public void theChoiceTakesAPictureFromTheGalleryAndLaterDeletesIt() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block got = w.function("1_98");
		// nInputs counts input events. Count must return 2: one for the gallery pick and one for
		// the deletion.
		got.let("nInputs", got.op("+", got.var("nInputs"), got.num(1)));
		ScriptWriter.Block count = w.function("Count");
		count.ret(count.var("nInputs"));
		MapModelActivity act = MapModelActivityTest.open(AtomForms.scan(new FormWriter(360, 640, 0xFFFFFFFF), "scnPhoto", 1, 20, 80, 200, 150, 1)
				.script(w::writeTo).writeTo(m_objFolder.newFile("SCAN.QPM")));
		Scan scan = (Scan) act.getDocument().getAtomByVarName("scnPhoto");
		File fileChosen = m_objFolder.newFile("chosen.png");
		Files.write(fileChosen.toPath(), png(Color.BLUE));

		scan.getControl().performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ImageViewActivity viewer = viewer(act, 6);
		ShadowActivity.IntentForResult toGallery = shadowOf(viewer).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, toGallery.intent.getAction());
		shadowOf(viewer).receiveResult(toGallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(fileChosen)));
		giveBack(act, viewer);
		Bitmap bm = BitmapFactory.decodeByteArray(scan.getImageValue(), 0, scan.getImageValue().length);
		assertEquals(255, Color.blue(bm.getPixel(4, 3)), 8);

		scan.getControl().performClick();
		// The viewer must be built before the dialog is clicked, because the option dialog becomes
		// the latest one only once the viewer's setup has run. A scan that already holds an image
		// opens the viewer with type 1.
		viewer = viewer(act, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		giveBack(act, viewer);
		assertNull(scan.getImageValue());
		// After deletion the image is null, while the value is an empty string and not null.
		assertEquals("", scan.getValue());
		CVariantX ret = new CVariantX();
		act.getDocument().CallFunction("Count", null, ret);
		assertEquals(2, ret.toInt());
	}

	@Test
	public void aSignatureDrawnOnThePadIsSavedAsTheImage() throws Exception {
		MapModelActivity act = MapModelActivityTest.open(AtomForms.scan(new FormWriter(360, 640, 0xFFFFFFFF), "scnSign", 1, 20, 80, 300, 150, 5)
				.writeTo(m_objFolder.newFile("SIGN.QPM")));
		ScanofAtom wndScan = ((Scan) act.getDocument().getAtomByVarName("scnSign")).getControl();
		// find looks only at the control's direct children, so the pad and the toolbar must sit
		// directly inside it.
		SignatureView wndPad = find(wndScan, SignatureView.class);
		LinearLayout wndTools = find(wndScan, LinearLayout.class);

		// A first tap on the toolbar's second button leaves no image. The strokes come after it.
		wndTools.getChildAt(1).performClick();
		assertNull(wndScan.getImage());
		long t = SystemClock.uptimeMillis();
		// One stroke drawn from (20,60) through (150,62) to (280,64). The pixel checks below read
		// a point on this line and a point far above it.
		wndPad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 60, 0));
		wndPad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 62, 0));
		wndPad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 280, 64, 0));
		wndTools.getChildAt(1).performClick();
		// The second tap saves the drawing, and the looper runs so that any posted save work
		// finishes before the image is read.
		RobolectricHost.runMainLooper(100);

		Bitmap bm = BitmapFactory.decodeByteArray(wndScan.getImage(), 0, wndScan.getImage().length);
		// The saved bitmap is as wide as the pad, so touch coordinates map straight onto pixels,
		// as the checks at (150,62) and (150,5) need.
		assertEquals(wndPad.getWidth(), bm.getWidth());
		assertTrue(Color.red(bm.getPixel(150, 62)) < 64);
		assertEquals(Color.WHITE, bm.getPixel(150, 5));
		assertEquals(View.GONE, wndPad.getVisibility());
	}

	@Test
	public void aPngFileSetAsTheValueKeepsItsTransparency() throws Exception {
		MapModelActivity act = MapModelActivityTest.open(AtomForms.scan(new FormWriter(360, 640, 0xFFFFFFFF), "scnPhoto", 1, 20, 80, 200, 150, 1)
				.writeTo(m_objFolder.newFile("SCAN.QPM")));
		Scan scan = (Scan) act.getDocument().getAtomByVarName("scnPhoto");
		File filePng = m_objFolder.newFile("clear.png");
		Files.write(filePng.toPath(), png(Color.TRANSPARENT));

		scan.setValue(filePng.getPath());
		// Runs the looper so that work posted by setValue finishes before the image bytes are
		// read.
		RobolectricHost.runMainLooper(100);
		Bitmap bm = BitmapFactory.decodeByteArray(scan.getImageValue(), 0, scan.getImageValue().length);
		// An alpha of 0 shows that the transparent PNG was not flattened onto an opaque
		// background.
		assertEquals(0, Color.alpha(bm.getPixel(4, 3)));
	}

	/** The image viewer the form started for a result (request 14), opened as nOpenType. */
	private static ImageViewActivity viewer(MapModelActivity act, int nOpenType) {
		// peek leaves the start on the queue, so giveBack can later take the same entry with
		// getNext.
		ShadowActivity.IntentForResult toViewer = shadowOf(act).peekNextStartedActivityForResult();
		assertEquals(14, toViewer.requestCode);
		assertEquals(nOpenType, toViewer.intent.getIntExtra("OPEN_TYPE", 0));
		// Robolectric records started activities without launching them, so the viewer is built
		// from the recorded intent and run through setup.
		return Robolectric.buildActivity(ImageViewActivity.class, toViewer.intent).setup().get();
	}

	/** The viewer's result back to the form. */
	private static void giveBack(MapModelActivity act, ImageViewActivity viewer) {
		// Takes the form's started-for-result entry and hands it the viewer's result code and
		// intent. It must follow viewer, which only peeked at that entry.
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
		RobolectricHost.runMainLooper(100);
	}

	private static <T extends View> T find(ViewGroup wndParent, Class<T> cls) {
		// Returns the first direct child of the given class, or null if there is none. Nested
		// views are not searched.
		for (int i = 0; i < wndParent.getChildCount(); i++) {
			if (cls.isInstance(wndParent.getChildAt(i))) {
				return cls.cast(wndParent.getChildAt(i));
			}
		}
		return null;
	}

	private static byte[] png(int nColor) {
		// An 8 by 6 ARGB_8888 bitmap filled with one colour. PNG is lossless, so the quality of
		// 100 has no effect.
		Bitmap bm = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		bm.eraseColor(nColor);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
