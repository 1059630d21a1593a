/*
 * Drives a horizontal slider, a vertical slider and a range slider with synthetic touches and
 * checks the values they take. drag models the track as inset at both ends by a thumb radius equal
 * to a quarter of the shorter side. It sends down, move and up events at one point, so each drag
 * is a press at the target position. The tests expect values that match this geometry.
 */
package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SliderAtomTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	/** A drag along the track (across, or up when bVertical) ending at fraction fAt of it. */
	private static void drag(View wndSlider, float fAt, boolean bVertical) {
		// For a 300 x 40 slider, the radius is 10 and the length is 280, so fAt 0.75 lands at x
		// 220, y 20.
		float fRadius = Math.min(wndSlider.getWidth(), wndSlider.getHeight()) / 4f;
		float fLength = (bVertical ? wndSlider.getHeight() : wndSlider.getWidth()) - 2 * fRadius;
		float fPos = fRadius + fAt * fLength;
		float fX = bVertical ? wndSlider.getWidth() / 2f : fPos;
		// A vertical track grows upward, so the position is measured from the bottom. For 40 x 300
		// with fAt 1.2, the position is 346 and y is -46, above the view.
		float fY = bVertical ? wndSlider.getHeight() - fPos : wndSlider.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// All three events share down time t, so they form one gesture.
		wndSlider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fX, fY, 0));
		wndSlider.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, fX, fY, 0));
		wndSlider.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, fX, fY, 0));
	}

	@Test
	public void dragsMoveTheValuesWithinTheRangeAndRunTheClickScript() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block moved = w.function("1_53");
		moved.let("strSeen", moved.get("FORM", "sldVolume", 203));
		ScriptWriter.Block seen = w.function("Seen");
		seen.ret(seen.var("strSeen"));
		FormWriter f = new FormWriter(360, 640, 0xFFFFFFFF);
		AtomForms.slider(f, SliderAtom.class, SliderAttrib.class, "sldVolume", 1, 20, 40, 300, 40, 0, 200, 40);
		AtomForms.slider(f, VerticalSliderAtom.class, VerticalSliderAttrib.class, "sldLevel", 2, 20, 100, 40, 300, 0, 10, 0);
		MapModelActivity act = MapModelActivityTest.open(f.script(w::writeTo).writeTo(m_objFolder.newFile("SLIDER.QPM")));
		LightJDoc doc = act.getDocument();

		drag(doc.getAtomByVarName("sldVolume").getAtomView(), 0.75f, false);
		drag(doc.getAtomByVarName("sldLevel").getAtomView(), 1.2f, true);

		CVariantX ret = new CVariantX();
		doc.CallFunction("Seen", null, ret);
		// The expected 150 is three quarters of 200, allowed to be off by 0.5.
		assertEquals(150, TypeX.toDouble(ret.toStringX()), 0.5);
		// The drag at 1.2 reaches past the top of the track, and the value stops at "10".
		assertEquals("10", doc.getAtomByVarName("sldLevel").getValue());
	}

	@Test
	public void aRangeSetByScriptIsWhereTheNextDragStarts() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block set = w.function("Set");
		// Set writes both ends of the range at once as "70,90".
		set.run(set.set("FORM", "rngPrice", 203, set.str("70,90")));
		MapModelActivity act = MapModelActivityTest.open(AtomForms.rangeSlider(new FormWriter(360, 640, 0xFFFFFFFF), "rngPrice", 1, 20, 40, 300, 40, 0, 100, 20, 60)
				.script(w::writeTo).writeTo(m_objFolder.newFile("RANGE.QPM")));
		Atom rng = act.getDocument().getAtomByVarName("rngPrice");

		act.getDocument().CallFunction("Set", null, new CVariantX());
		// A drag at 0.8 on 0..100 aims at 80. The upper end moves there, and the lower end stays
		// at the scripted 70 instead of the form's 20.
		drag(rng.getAtomView(), 0.8f, false);

		String[] arValue = rng.getValue().split(",");
		assertEquals(70, TypeX.toDouble(arValue[0]), 0.5);
		assertEquals(80, TypeX.toDouble(arValue[1]), 0.5);
	}
}
