/*
 * Checks an expand view atom whose top page is taller than its visible area and whose bottom page
 * is a fixed 60-unit panel. A square, lblBelow, is bound to move with it. Script actions 582 and
 * 583 and taps on the fixed panel expand and collapse the view. The tests then compare the atom's
 * layout height, lblBelow's top margin and the form height before and after. Handlers for events
 * 76 and 77 append to a log, so each test can check that one expand and one collapse each raised
 * their event exactly once.
 */
package com.bralador.pqbos.topsmartatom;

import static com.bralador.pqbos.script.ScriptWriter.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.topsmartatom.control.ExpandViewofAtom;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.data.BoundsStatus;
import com.bralador.pqcore.topapp.ArchiveWriter;
import com.bralador.pqcore.topapp.TabPageItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpandViewTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	/** TabViewAttrib after LandAttrib: nPages page items, no tab strip. */
	static void writeTabs(ArchiveWriter ar, int nPages) {
		FormWriter.writeLand(ar, 0xFFE8F0E8);
		// The page count comes before the page items and must match the pages added with page() in
		// open().
		ar.writeInt(nPages);
		for (int i = 0; i < nPages; i++) {
			ar.objectTag(TabPageItem.class).writeString("Page" + i).writeString("").writeInt(0xFF000000).writeInt(0xFFFFFFFF);
			ar.writeString("").writeInt(0).writeInt(12);
		}
		ar.writeVersion("__CAttrib", 102).writeInt(1).writeInt(100).writeInt(0).writeInt(10).writeBoolean(false);
	}

	/**
	 * A form with an expand view (y 100, height 200, the bottom 60 fixed) whose top page holds an
	 * atom down to 290 (so expanded it is 150 higher), and a square below it that moves along.
	 */
	private LightJDoc open(ScriptWriter w) throws Exception {
		return MapModelActivityTest.open(new FormWriter(360, 640, 0xFFFFFFFF)
				.atom(ExpandView.class, ExpandViewAttrib.class, "exp", 1, 0, 100, 360, 200, ar -> {
					writeTabs(ar, 2);
					// The 60 is the fixed bottom height, so the top area shows 200 - 60 = 140.
					// lblDeep ends at 250 + 40 = 290, and expanding therefore adds 290 - 140 =
					// 150.
					ar.writeVersion("__ExpandViewAttrib", 1).writeInt(0).writeInt(60).writeInt(1);
					// Binds lblBelow to the view, so its top margin shifts by the same growth.
					ar.objectTag(BoundsStatus.class).writeString("lblBelow").writeInt(1);
				}, null)
				.square("lblBelow", 2, 20, 320, 320, 40, "Below")
				.page(new FormWriter(360, 200, 0xFFFFFFFF).square("lblTop", 3, 10, 10, 300, 40, "Top").square("lblDeep", 4, 10, 250, 300, 40, "Deep"))
				.page(new FormWriter(360, 60, 0xFFFFFFFF).square("lblFixed", 5, 10, 10, 300, 40, "Fixed"))
				.script(w::writeTo).writeTo(m_objFolder.newFile("EXPAND.QPM"))).getDocument();
	}

	private static ScriptWriter logEvents() {
		ScriptWriter w = new ScriptWriter();
		for (int nEvent : new int[] { 76, 77 }) {
			// Each handler is named "1_" plus the event number and appends that number to the log.
			ScriptWriter.Block f = w.function("1_" + nEvent);
			f.let("log", f.op("&", f.var("log"), f.str(nEvent + ";")));
		}
		ScriptWriter.Block log = w.function("Log");
		log.ret(log.var("log"));
		return w;
	}

	private static int height(LightJDoc doc) {
		// Layout params are in scaled pixels, which is why the growth below is multiplied by
		// GraphicLib.s_fScale.
		return doc.getAtomByVarName("exp").getAtomView().getLayoutParams().height;
	}

	private static int top(LightJDoc doc, String strVar) {
		return ((RelativeLayout.LayoutParams) doc.getAtomByVarName(strVar).getAtomView().getLayoutParams()).topMargin;
	}

	@Test
	public void aScriptExpandsAndCollapsesTheViewMovingTheBoundAtomAndTheForm() throws Exception {
		ScriptWriter w = logEvents();
		for (int nAction : new int[] { 582, 583 }) {
			ScriptWriter.Block f = w.function("Do" + nAction);
			f.run(f.action("FORM", "exp", nAction));
		}
		LightJDoc doc = open(w);
		int nHeight = height(doc), nTop = top(doc, "lblBelow");
		// The cast truncates, the same value the layout is expected to get from the 150-unit
		// growth.
		int nGrowth = (int) (150 * GraphicLib.s_fScale);

		call(doc, "Do582");
		// Letting the main looper run lets the resize finish before the sizes are read.
		RobolectricHost.runMainLooper(100);
		assertEquals(nHeight + nGrowth, height(doc));
		assertEquals(nTop + nGrowth, top(doc, "lblBelow"));
		// The form height is in unscaled form units: 640 + 150 = 790.
		assertEquals(790, doc.getFrameAttrib().getFormHeight());
		// Expanding a view that is already expanded leaves its height unchanged and, as the final
		// log shows, raises no second event.
		call(doc, "Do582");
		assertEquals(nHeight + nGrowth, height(doc));

		call(doc, "Do583");
		RobolectricHost.runMainLooper(100);
		assertEquals(nHeight, height(doc));
		assertEquals(nTop, top(doc, "lblBelow"));
		// Collapsing restores the height, lblBelow's position and the 640-unit form.
		assertEquals(640, doc.getFrameAttrib().getFormHeight());
		assertEquals("76;77;", call(doc, "Log"));
	}

	@Test
	public void aTapOnTheFixedPanelTogglesTheViewAndATapElsewhereDoesNot() throws Exception {
		LightJDoc doc = open(logEvents());
		ExpandViewofAtom wndExpand = (ExpandViewofAtom) doc.getAtomByVarName("exp").getAtomView();
		View wndFixed = wndExpand.getTabLayout(1), wndTop = wndExpand.getTabLayout(0);

		// A tap on the top page does not toggle the view.
		tap(wndExpand, wndTop);
		assertFalse(wndExpand.isExpanded());
		tap(wndExpand, wndFixed);
		assertTrue(wndExpand.isExpanded());
		RobolectricHost.runMainLooper(100);
		// tap() reads the panel's bounds when it is called, so this tap hits the fixed panel where
		// the expansion moved it.
		tap(wndExpand, wndExpand.getTabLayout(1));
		assertFalse(wndExpand.isExpanded());
		assertEquals("76;77;", call(doc, "Log"));
	}

	private static void tap(View wndParent, View wndPanel) {
		// The centre of the panel in the parent's coordinates; the event goes to the parent so
		// that its own touch handling decides which panel was hit.
		float fX = (wndPanel.getLeft() + wndPanel.getRight()) / 2f, fY = (wndPanel.getTop() + wndPanel.getBottom()) / 2f;
		for (int nAction : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// A down and an up at the same point make a tap; each obtained event is recycled after
			// dispatch.
			MotionEvent objEvent = MotionEvent.obtain(0, 0, nAction, fX, fY, 0);
			wndParent.dispatchTouchEvent(objEvent);
			objEvent.recycle();
		}
	}
}
