/*
 * Checks how ModelView lays a form onto the screen and routes touches. A form is scaled so its
 * width fills the screen, and it is put inside a ScrollPanel only when its scaled height does not
 * fit. Each atom's bounds are its form rectangle times that scale. The second test builds a form
 * whose first atom is a single e-book image and checks that a tap on a later button reaches that
 * button's script rather than the form's touch event.
 */
package com.bralador.pqandroid.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.topebookatom.EBookImageAttrib;
import com.bralador.pqbos.topebookatom.EBookSingleImage;
import com.bralador.pqbos.toplight.FormWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ModelViewTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	@Test
	@Config(qualifiers = "w411dp-h891dp-xxhdpi")
	public void aFormIsScaledToTheWidthOfTheScreenItOpensOn() throws Exception {
		File objForm = new FormWriter(360, 480, 0xFFF0F4F8).input("edtName", 1, 20, 90, 320, 44).writeTo(m_objFolder.newFile("FORM.QPM"));
		MapModelActivity objActivity = MapModelActivityTest.open(objForm);

		int nScreenWidth = objActivity.getResources().getDisplayMetrics().widthPixels;
		ModelView objView = objActivity.getModelView();
		assertEquals(nScreenWidth, objView.getWidth());
		// With 1233 pixels for 360 form units, the scale is about 3.43 pixels per unit.
		float fScale = nScreenWidth / 360f;
		View objInput = objActivity.getDocument().getAtomByVarName("edtName").getAtomView();
		Rect rcInput = new Rect(objInput.getLeft(), objInput.getTop(), objInput.getRight(), objInput.getBottom());
		// The input spans form units 20 to 340 across and 90 to 134 down, 320 by 44, with each
		// edge scaled and rounded.
		assertEquals(new Rect(Math.round(20 * fScale), Math.round(90 * fScale), Math.round(340 * fScale), Math.round(134 * fScale)), rcInput);
		// A 480-unit form scales to about 1644 pixels, which fits the screen, so no ScrollPanel
		// wraps it.
		assertFalse(objView.getParent() instanceof ScrollPanel);

		// 1200 units scale to about 4110 pixels, taller than the 2673-pixel screen, so this form
		// scrolls.
		objForm = new FormWriter(360, 1200, 0xFFF0F4F8).input("edtLast", 1, 20, 1100, 320, 44).writeTo(m_objFolder.newFile("TALL.QPM"));
		objView = MapModelActivityTest.open(objForm).getModelView();
		assertTrue(objView.getParent() instanceof ScrollPanel);
		// A delta of 1 allows for rounding.
		assertEquals(Math.round(1200 * fScale), objView.getHeight(), 1);
	}

	@Test
	public void aTouchReachesTheAtomsAfterASingleEBookImageThatIsNotStretchedToFit() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block objClick = w.function("3_53");
		// A click on btnOk, at screen index 3, appends "Clicked" to lblTitle, while IM44 appends
		// "Missed,". The label therefore reads "Clicked" alone only if the tap reached the button
		// and nothing else.
		objClick.run(objClick.set("FORM", "lblTitle", 203, objClick.op("&", objClick.get("FORM", "lblTitle", 203), objClick.str("Clicked"))));
		ScriptWriter.Block objTouch = w.function("IM44", "a", "x", "y");
		objTouch.run(objTouch.set("FORM", "lblTitle", 203, objTouch.op("&", objTouch.get("FORM", "lblTitle", 203), objTouch.str("Missed,"))));
		// The image atom comes first, at screen index 1, ahead of the atoms the touch must reach.
		FormWriter f = new FormWriter(360, 480, 0xFFFFFFFF).atom(EBookSingleImage.class, EBookImageAttrib.class, "imgPage", 1, 20, 20, 320, 100, ar -> {
			FormWriter.writeLand(ar, 0xFFFFFFFF);
			ar.writeNull().writeInt(0).writeInt(1).writeInt(0).writeInt(0).writeInt(0).writeInt(-1);	// no picture, stretch 1 (not 4)
		}, null).square("lblTitle", 2, 20, 140, 320, 48, "").action("btnOk", 3, 20, 300, 150, 48, "OK");
		MapModelActivity objActivity = MapModelActivityTest.open(f.script(w::writeTo).writeTo(m_objFolder.newFile("EBOOK.QPM")));
		int[] arAt = new int[2];
		// The button's window position; the tap lands 10 pixels inside its top left corner.
		objActivity.getDocument().getAtomByVarName("btnOk").getAtomView().getLocationInWindow(arAt);
		int nY = arAt[1] + GraphicLib.getStatusBarHeight(objActivity) + 10;	// the hit test counts the status bar in the raw y

		objActivity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, arAt[0] + 10, nY, 0));
		// An up event 50 later completes the tap as a click.
		objActivity.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, arAt[0] + 10, nY, 0));
		RobolectricHost.runMainLooper(1000);
		assertEquals("Clicked", objActivity.getDocument().getAtomByVarName("lblTitle").getValue());
	}
}
