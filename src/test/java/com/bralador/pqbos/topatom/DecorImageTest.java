/*
 * Checks a decorative image atom. The image helper writes one into a form with a file path,
 * rotation and flip, and each test reads back the Bitmap the view shows. describe turns a Bitmap
 * into text: its size, its top-left pixel and the Robolectric shadow's record of the matrix it was
 * made with. That lets turns and mirrors be compared as plain strings. The second test builds a
 * drop event by reflection and checks that the form function IM46 receives both atoms' names.
 */
package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipDescription;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.DragEvent;
import android.view.View;

import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.topatom.control.DecorImageofAtom;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

@RunWith(RobolectricTestRunner.class)
public class DecorImageTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	/** A DecorImage of the image file strPath, stretched, turned by nRotate and mirrored by nFlip. */
	static FormWriter image(FormWriter f, String strVar, int nScr, int nY, String strPath, int nRotate, int nFlip) {
		return f.atom(DecorImage.class, DecorImgAttrib.class, strVar, nScr, 10, nY, 100, 100, ar -> {
			ar.writeString("").writeInt(0).writeInt(0).writeBoolean(false).writeBoolean(false);
			ar.writeString(strPath).writeBoolean(false).writeInt(1).writeInt(0).writeInt(nRotate).writeInt(nFlip);
		}, null);
	}

	/** A red PNG of nWidth x nHeight. */
	private String png(String strName, int nWidth, int nHeight) throws Exception {
		// ARGB with full alpha, so a directly loaded copy reads back as ffff0000 in describe's
		// hex.
		BufferedImage img = new BufferedImage(nWidth, nHeight, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < nWidth; x++) {
			for (int y = 0; y < nHeight; y++) {
				img.setRGB(x, y, Color.RED);
			}
		}
		File objFile = m_objFolder.newFile(strName);
		ImageIO.write(img, "png", objFile);
		return objFile.getPath();
	}

	private static Bitmap shown(LightJDoc doc, String strVar) {
		return ((DecorImageofAtom) doc.getAtomByVarName(strVar).getAtomView()).getImage();
	}

	/** The size, the colour of the top-left corner and the turn or mirror the picture was made with. */
	private static String describe(Bitmap bmp) {
		// Null when the bitmap was loaded without a matrix; describe then adds no operations, as
		// the expected text for imgA shows.
		Matrix objMatrix = shadowOf(bmp).getCreatedFromMatrix();
		// In these tests a matrix-made bitmap reads 0 at the corner while a directly loaded one
		// reads ffff0000, as the expected strings show.
		return bmp.getWidth() + "x" + bmp.getHeight() + " " + Integer.toHexString(bmp.getPixel(0, 0))
				+ (objMatrix == null ? "" : " " + shadowOf(objMatrix).getPreOperations() + shadowOf(objMatrix).getPostOperations());
	}

	@Test
	public void anImageShowsItsFileOrOneOfTheFormsProjectAndScriptsChangeTurnAndMirrorIt() throws Exception {
		String strWide = png("WIDE.PNG", 40, 20);
		String strSquare = png("SQUARE.PNG", 30, 30);
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block change = w.function("Change", "strPath");
		change.run(change.set("FORM", "imgA", 265, change.var("strPath")));
		change.ret(change.get("FORM", "imgA", 265));
		ScriptWriter.Block turn = w.function("Turn", "nRotate", "nFlip");
		turn.run(turn.set("FORM", "imgA", 283, turn.var("nRotate")));
		turn.run(turn.set("FORM", "imgA", 284, turn.var("nFlip")));
		FormWriter f = new FormWriter(360, 640, 0xFFFFFFFF);
		image(f, "imgA", 1, 10, "WIDE.PNG", 0, 0);							// in the project: the folder of the form
		image(f, "imgB", 2, 120, strWide, 1, 0);
		image(f, "imgC", 3, 240, strWide, 0, 1);
		LightJDoc doc = MapModelActivityTest.open(f.script(w::writeTo).writeTo(m_objFolder.newFile("IMAGE.QPM"))).getDocument();
		CVariantX ret = new CVariantX();

		assertEquals("40x20 ffff0000", describe(shown(doc, "imgA")));
		// Rotation 1 turns the 40x20 picture into 20x40, recorded as a post-rotation of 90
		// degrees.
		assertEquals("20x40 0 [][rotate 90.0]", describe(shown(doc, "imgB")));
		// Flip 1 keeps the size and mirrors across, recorded as a pre-scale of -1 on x.
		assertEquals("40x20 0 [scale -1.0 1.0][]", describe(shown(doc, "imgC")));
		doc.CallFunction("Change", ScriptWriter.args(strSquare), ret);
		assertEquals(strSquare, ret.toStringX());
		assertEquals("30x30 ffff0000", describe(shown(doc, "imgA")));
		// Scripts pass different values from the small codes written by image(). The expected text
		// after each call is the only record of their effect: first a 90 degree turn, then a
		// mirror on y with no turn.
		doc.CallFunction("Turn", ScriptWriter.args(1138, 1119), ret);
		assertEquals("30x30 0 [][rotate 90.0]", describe(shown(doc, "imgA")));
		doc.CallFunction("Turn", ScriptWriter.args(1137, 1121), ret);
		assertEquals("30x30 0 [scale 1.0 -1.0][]", describe(shown(doc, "imgA")));
	}

	@Test
	public void anImageDroppedOnAnotherTellsTheFormBoth() throws Exception {
		String strWide = png("WIDE.PNG", 40, 20);
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block drop = w.function("IM46", "strFrom", "strTo");
		drop.let("dropped", drop.op("&", drop.var("strFrom"), drop.str(">"), drop.var("strTo")));
		ScriptWriter.Block dropped = w.function("Dropped");
		dropped.ret(dropped.var("dropped"));
		FormWriter f = new FormWriter(360, 640, 0xFFFFFFFF);
		image(f, "imgA", 1, 10, strWide, 0, 0);
		image(f, "imgB", 2, 120, strWide, 0, 0);
		LightJDoc doc = MapModelActivityTest.open(f.script(w::writeTo).writeTo(m_objFolder.newFile("IMAGE.QPM"))).getDocument();
		View wndSource = doc.getAtomByVarName("imgA").getAtomView();
		// The clip carries the source's variable name as plain text, the first name IM46 reports.
		ClipData objData = new ClipData("imgA", new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN }, new ClipData.Item("imgA"));

		// DragEvent has no public factory, so its hidden obtain is called by reflection, with the
		// source view passed as the local state.
		DragEvent objDrop = ReflectionHelpers.callStaticMethod(DragEvent.class, "obtain", ClassParameter.from(int.class, DragEvent.ACTION_DROP),
				ClassParameter.from(float.class, 5f), ClassParameter.from(float.class, 5f), ClassParameter.from(float.class, 0f),
				ClassParameter.from(float.class, 0f), ClassParameter.from(int.class, 0), ClassParameter.from(Object.class, wndSource),
				ClassParameter.from(ClipDescription.class, objData.getDescription()), ClassParameter.from(ClipData.class, objData),
				ClassParameter.from(ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.view.SurfaceControl"), null),
				ClassParameter.from(ReflectionHelpers.loadClass(getClass().getClassLoader(), "com.android.internal.view.IDragAndDropPermissions"), null),
				ClassParameter.from(boolean.class, false));
		// The event is sent straight to the target's view, so no real drag session is needed.
		doc.getAtomByVarName("imgB").getAtomView().dispatchDragEvent(objDrop);
		CVariantX ret = new CVariantX();
		doc.CallFunction("Dropped", null, ret);
		assertEquals("imgA>imgB", ret.toStringX());
	}
}
