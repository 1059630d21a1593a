/*
 * Tests the QR and bar code atoms. Code drawn from text is checked by decoding the atom's image
 * with zxing, and scans are checked by passing a result straight to the scanner's callback. code
 * writes an atom of either type, with the bar format only for bar codes. open optionally grants
 * the camera before the activity starts, and logScans records the text that reaches the scan
 * handler. The third test grants the permission only after the activity has asked, then expects
 * scanning to work from that point.
 */
package com.bralador.pqbos.topsmartatom;

import static com.bralador.pqbos.script.ScriptWriter.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.topsmartatom.control.SmartCodeofAtom;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.android.BeepManager;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmartCodeAtomCoreTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	/** A QR (nType -1) or bar code atom of function kind nKind. */
	private static FormWriter code(FormWriter objForm, String strVar, int nScrIndex, int nY, int nHeight, int nKind, int nType, String strInput, String strOutput) {
		// A negative nType picks the QR classes; any other value picks the bar code classes and is
		// written as the bar format.
		return objForm.atom(nType < 0 ? QRCodeAtom.class : BarCodeAtom.class, nType < 0 ? QRCodeAttrib.class : BarCodeAttrib.class,
				strVar, nScrIndex, 20, nY, 300, nHeight, ar -> {
					FormWriter.writeLand(ar, 0xFFFFFFFF);
					// The tests use kind 1 for atoms that draw strInput, and kind 0 for scanners
					// whose text goes to the atom named by strOutput.
					ar.writeVersion("__SmartCodeAttrib", 1).writeInt(nKind).writeString(strInput).writeString(strOutput);
					if (nType >= 0) {
						ar.writeVersion("__BarCodeAttrib", 1).writeInt(nType);
					}
				}, null);
	}

	private MapModelActivity open(FormWriter objForm, ScriptWriter w, boolean bCamera) throws Exception {
		if (bCamera) {
			// Granted before the form opens, so the scanner builds its camera preview at once;
			// without it the preview is null, as the last test checks.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		}
		return MapModelActivityTest.open(objForm.script(w::writeTo).writeTo(m_objFolder.newFile("CODE.QPM")));
	}

	/** A script whose handler of scans (event 1506) of the atom of script index 2 logs the text. */
	private static ScriptWriter logScans() {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block scanned = w.function("2_1506", "p");
		scanned.let("log", scanned.op("&", scanned.var("log"), scanned.var("p"), scanned.str(";")));
		ScriptWriter.Block log = w.function("Log");
		log.ret(log.var("log"));
		return w;
	}

	/** The code drawn in the atom's view, read back with zxing; null when nothing is drawn. */
	private static Result read(LightJDoc doc, String strVar) throws Exception {
		Drawable objDrawable = ((SmartCodeofAtom) doc.getAtomByVarName(strVar).getAtomView()).getImageView().getDrawable();
		// A plain colour drawable is what the tests find when the atom has drawn no code.
		if (objDrawable instanceof ColorDrawable) {
			return null;
		}
		Bitmap objBitmap = ((BitmapDrawable) objDrawable).getBitmap();
		int[] arPixels = new int[objBitmap.getWidth() * objBitmap.getHeight()];
		objBitmap.getPixels(arPixels, 0, objBitmap.getWidth(), 0, 0, objBitmap.getWidth(), objBitmap.getHeight());
		// Passes the ARGB pixels to zxing as a luminance source; decoding throws when it finds no
		// code in the image.
		RGBLuminanceSource objSource = new RGBLuminanceSource(objBitmap.getWidth(), objBitmap.getHeight(), arPixels);
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(objSource)));
	}

	/** What the camera's decoder hands on when it has read a code: the scanner's callback with the result. */
	private static void scan(LightJDoc doc, String strVar, Result objResult) {
		SmartCodeofAtom wndCode = (SmartCodeofAtom) doc.getAtomByVarName(strVar).getAtomView();
		// the host plays no sound: its asset descriptors cannot be closed under the JDK's modules
		ReflectionHelpers.<BeepManager>getField(wndCode.getCaptureManager(), "beepManager").setBeepEnabled(false);
		// The scanner keeps its callback in a private field named "callback", which is read by
		// reflection so the test can call it as a decoder would.
		BarcodeCallback objCallback = ReflectionHelpers.getField(wndCode.getCameraPreiview().getBarcodeView(), "callback");
		// No source image is given; only the decoded text and format are used.
		objCallback.barcodeResult(new BarcodeResult(objResult, null));
		RobolectricHost.runMainLooper(100);
	}

	@Test
	public void aQRCodeIsDrawnFromTextAndAScanReachesTheOutputAtomAndTheScript() throws Exception {
		ScriptWriter w = logScans();
		ScriptWriter.Block set = w.function("Set", "t");
		set.run(set.set("FORM", "qrDraw", 203, set.var("t")));
		FormWriter objForm = code(new FormWriter(360, 640, 0xFFFFFFFF), "qrDraw", 1, 20, 200, 1, -1, "https://example.com/a?b=1", "");
		objForm = code(objForm, "qrScan", 2, 240, 200, 0, -1, "", "edtOut").input("edtOut", 3, 20, 460, 300, 40);
		LightJDoc doc = open(objForm, w, true).getDocument();
		assertEquals("https://example.com/a?b=1", read(doc, "qrDraw").getText());

		// Non-ASCII text, to check that it survives both the drawn QR code and the round trip
		// through the scanner.
		doc.CallFunction("Set", ScriptWriter.args("두번째-text"), new CVariantX());
		assertEquals("두번째-text", read(doc, "qrDraw").getText());
		assertEquals("두번째-text", doc.getAtomByVarName("qrDraw").getValue());

		// Scans the code just drawn, so the text goes from drawing, through decoding, to the
		// scanner's output atom and handler 2_1506.
		scan(doc, "qrScan", read(doc, "qrDraw"));
		assertEquals("두번째-text", doc.getAtomByVarName("edtOut").getValue());
		assertEquals("두번째-text", doc.getAtomByVarName("qrScan").getValue());
		assertEquals("두번째-text;", call(doc, "Log"));
	}

	@Test
	public void aBarCodeIsDrawnInItsFormatAndTextItCannotCarryDrawsNothing() throws Exception {
		// Format 0 draws CODE_128, which carries letters, digits and symbols such as "/" and "-".
		FormWriter objForm = code(new FormWriter(360, 640, 0xFFFFFFFF), "bar128", 1, 20, 100, 1, 0, "PQ-2024/17", "");
		LightJDoc doc = open(code(objForm, "barEan", 2, 140, 100, 1, 3, "12345ABC", ""), new ScriptWriter(), false).getDocument();

		Result objResult = read(doc, "bar128");
		assertEquals("PQ-2024/17", objResult.getText());
		assertEquals(BarcodeFormat.CODE_128, objResult.getBarcodeFormat());
		// The letters in "12345ABC" cannot be drawn in barEan's format, so nothing is drawn.
		assertNull(read(doc, "barEan"));
		doc.getAtomByVarName("barEan").setValue("590123412345");
		// Given 12 digits the atom adds the check digit: odd positions sum to 17, even positions
		// to 22 times 3 = 66, the total is 83, and (10 - 3) % 10 gives 7.
		assertEquals("5901234123457", read(doc, "barEan").getText());
		doc.getAtomByVarName("bar128").setValue("");
		// An empty value clears the drawn code.
		assertNull(read(doc, "bar128"));
	}

	@Test
	public void aScannerOpenedBeforeTheCameraIsAllowedScansOnceItIs() throws Exception {
		FormWriter objForm = code(new FormWriter(360, 640, 0xFFFFFFFF), "barScan", 2, 20, 200, 0, 0, "", "edtOut").input("edtOut", 3, 20, 240, 300, 40);
		MapModelActivity objActivity = open(objForm, logScans(), false);
		LightJDoc doc = objActivity.getDocument();
		assertNull(((SmartCodeofAtom) doc.getAtomByVarName("barScan").getAtomView()).getCameraPreiview());

		// Reads back the request the activity made when the scanner asked for the camera.
		ShadowActivity.PermissionsRequest objRequest = shadowOf(objActivity).getLastRequestedPermission();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// A fresh int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
		// requested permission is reported as granted.
		objActivity.onRequestPermissionsResult(objRequest.requestCode, objRequest.requestedPermissions,
				new int[objRequest.requestedPermissions.length]);
		// The scanner's script index 2 matches handler 2_1506, so the text reaches both edtOut and
		// the log.
		scan(doc, "barScan", new Result("4006381333931", null, null, BarcodeFormat.EAN_13));
		assertEquals("4006381333931", doc.getAtomByVarName("edtOut").getValue());
		assertEquals("4006381333931;", call(doc, "Log"));
	}
}
