/*
 * Renders a form holding a square, an oval, a rounded square and a line, then captures the screen
 * to a PNG and checks both the drawn texts and the pixels at the line. IM34 sets the oval's text
 * to the square's text plus " go" and the rounded square's text to "stop". Native graphics mode
 * and the fixed 360 x 640 xhdpi qualifiers keep pixel positions the same from run to run.
 */
package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.toplight.FormWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LookTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	@Test
	public void theShapesDrawTheirTitlesAsScriptsSetThemAndTheLineOnTheForm() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block load = w.function("IM34");
		load.run(load.set("FORM", "ovStart", 203, load.op("&", load.get("FORM", "sqTitle", 203), load.str(" go"))));
		load.run(load.set("FORM", "rsEnd", 279, load.str("stop")));
		FormWriter f = new FormWriter(360, 640, 0xFFFFFFFF).square("sqTitle", 1, 20, 20, 320, 40, "Ready");
		AtomForms.look(f, Oval.class, OvalAttrib.class, "ovStart", 2, 20, 80, 150, 50, "");
		AtomForms.look(f, RoundSquare.class, RoundSquareAttrib.class, "rsEnd", 3, 190, 80, 150, 50, "");
		AtomForms.look(f, VHLine.class, LookAttrib.class, "lnRule", 4, 20, 160, 320, 2, "");
		MapModelActivity act = MapModelActivityTest.open(f.script(w::writeTo).writeTo(m_objFolder.newFile("LOOK.QPM")));
		File filePng = m_objFolder.newFile("look.png");

		// showScreen writes the capture to filePng and returns the texts it found.
		List<String> alTexts = RobolectricHost.showScreen("png", filePng);

		assertEquals(Arrays.asList("Ready", "Ready go", "stop"), alTexts);
		// The form view is the square's parent. Its position in the window is added to the line's
		// rectangle, which is in form coordinates.
		View wndForm = (View) act.getDocument().getAtomByVarName("sqTitle").getAtomView().getParent();
		int[] arAt = new int[2];
		wndForm.getLocationInWindow(arAt);
		// getScaleRect turns the line's form rectangle into screen pixels.
		Rect rcLine = GraphicLib.getScaleRect(act.getDocument().getAtomByVarName("lnRule").getRect());
		Bitmap bmScreen = BitmapFactory.decodeFile(filePng.getPath());
		// At the line's centre the red channel is below 192, so something darker than the white
		// form is drawn there. Twelve pixels lower the pixel is plain white, so the line is
		// thinner than that.
		assertTrue(Color.red(bmScreen.getPixel(arAt[0] + rcLine.centerX(), arAt[1] + rcLine.centerY())) < 192);
		assertEquals(Color.WHITE, bmScreen.getPixel(arAt[0] + rcLine.centerX(), arAt[1] + rcLine.centerY() + 12));
	}
}
