/*
 * Tests the sliding panel atom in its bottom form and its side form, driven through the panel's
 * own calls or through flings sent to the activity. open and logPanelEvents build a form and a
 * script that logs the panel's events 76 and 77. settle and fling pump the main looper so that
 * slides finish before the asserts read state. Each test checks the panel's state, its translation
 * or the form's child count, and finally the order of events in the log.
 */
package com.bralador.pqbos.topsmartatom;

import static com.bralador.pqbos.script.ScriptWriter.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topsmartatom.control.SlidingViewofAtom;
import com.bralador.pqbos.topsmartatom.control.SlidingViewofAtomLR;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SlidingViewTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	/** A bottom panel 300 high, 40 of it showing when collapsed, dimming the form while open, holding "In panel". */
	private MapModelActivity open(boolean bVert, boolean bHorz) throws Exception {
		return MapModelActivityTest.open(new FormWriter(360, 640, 0xFFFFFFFF)
				.atom(SlidingView.class, SlidingViewAttrib.class, "sld", 1, 0, 340, 360, 300, ar -> {
					// One tab, written as ExpandViewTest writes them.
					ExpandViewTest.writeTabs(ar, 1);
					// The sliding attribute follows the scroll-view attribute, so the vertical and
					// horizontal flags are written first, in that order.
					ar.writeVersion("__ScrollViewAttrib", 1).writeBoolean(bVert).writeBoolean(bHorz);
					// Positional values matching the panel described above; their order must match
					// what the sliding attribute reads.
					ar.writeVersion("__SlidingViewAttrib", 1).writeInt(0).writeInt(40).writeInt(40).writeInt(0).writeBoolean(true).writeInt(0).writeInt(0);
				}, null)
				.square("lblForm", 2, 20, 20, 300, 40, "Form")
				.page(new FormWriter(360, 300, 0xFFFFFFFF).square("lblIn", 3, 10, 10, 300, 40, "In panel"))
				.script(logPanelEvents()::writeTo).writeTo(new File(m_objFolder.newFolder(), "SLIDING.QPM")));
	}

	/** A script logging the panel's events: 76 opened, 77 closed. */
	private static ScriptWriter logPanelEvents() {
		ScriptWriter w = new ScriptWriter();
		for (int nEvent : new int[] { 76, 77 }) {
			ScriptWriter.Block f = w.function("1_" + nEvent);
			f.let("log", f.op("&", f.var("log"), f.str(nEvent + ";")));
		}
		ScriptWriter.Block log = w.function("Log");
		log.ret(log.var("log"));
		return w;
	}

	/** The frames the screen draws while the panel slides (each frame moves the panel on). */
	private static void settle(View wndPanel) {
		// 50 rounds of 20 ms give one second of looper time; calling computeScroll on each round
		// advances the settling slide, which is not drawn here.
		for (int i = 0; i < 50; i++) {
			RobolectricHost.runMainLooper(20);
			wndPanel.computeScroll();
		}
	}

	@Test
	public void thePanelOpensOverADimmedFormAndClosesTellingTheScript() throws Exception {
		MapModelActivity objActivity = open(true, false);
		LightJDoc doc = objActivity.getDocument();
		SlidingViewofAtom wndPanel = (SlidingViewofAtom) doc.getAtomByVarName("sld").getAtomView();
		ViewGroup wndForm = objActivity.getModelView();
		// Counted before opening, so the extra child that is present only while the panel is open
		// can be detected.
		int nChildren = wndForm.getChildCount();
		assertEquals(PanelState.COLLAPSED, wndPanel.getPanelState());

		wndPanel.expand();
		settle(wndPanel);
		assertEquals(PanelState.EXPANDED, wndPanel.getPanelState());
		assertTrue(doc.getAtomByVarName("lblIn").getAtomView().getGlobalVisibleRect(new Rect()));
		// While the panel is open the form holds exactly one more child, and collapsing removes it
		// again.
		assertEquals(nChildren + 1, wndForm.getChildCount());

		wndPanel.collapse();
		settle(wndPanel);
		assertEquals(nChildren, wndForm.getChildCount());
		// One opened event and one closed event, in that order.
		assertEquals("76;77;", call(doc, "Log"));
	}

	@Test
	public void aPanelThatScrollsOnlySidewaysShowsItsPage() throws Exception {
		LightJDoc doc = open(false, true).getDocument();
		SlidingViewofAtom wndPanel = (SlidingViewofAtom) doc.getAtomByVarName("sld").getAtomView();
		View wndIn = doc.getAtomByVarName("lblIn").getAtomView();
		assertTrue(wndIn.isAttachedToWindow());
		// With only the horizontal flag, the horizontal scroller is the panel's direct child.
		assertTrue(wndPanel.getHorzScrollView().getParent() == wndPanel);
	}

	@Test
	public void aSidePanelOpensStepBySwipeTowardsItsInnerSideAndClosesBySwipesBack() throws Exception {
		MapModelActivity objActivity = MapModelActivityTest.open(new FormWriter(360, 640, 0xFFFFFFFF)
				.atom(SlidingView.class, SlidingViewAttrib.class, "sld", 1, 0, 0, 280, 640, ar -> {
					ExpandViewTest.writeTabs(ar, 1);
					ar.writeVersion("__ScrollViewAttrib", 1).writeBoolean(true).writeBoolean(false);
					// Side panel with 20 units showing when collapsed and no dimming flag.
					ar.writeVersion("__SlidingViewAttrib", 1).writeInt(1).writeInt(0).writeInt(20).writeInt(0).writeBoolean(false).writeInt(0).writeInt(0);
				}, null)
				.page(new FormWriter(280, 640, 0xFFFFFFFF).square("lblIn", 2, 10, 300, 200, 40, "In panel"))
				.script(logPanelEvents()::writeTo).writeTo(new File(m_objFolder.newFolder(), "SIDE.QPM")));
		LightJDoc doc = objActivity.getDocument();
		SlidingViewofAtomLR wndPanel = (SlidingViewofAtomLR) doc.getAtomByVarName("sld").getAtomView();
		float fWidth = 280 * GraphicLib.s_fScale;
		// Collapsed, the panel is pushed left by its full width less the 20 units left showing,
		// rounded to whole pixels as the int cast does; the 1-pixel tolerance absorbs rounding.
		assertEquals(-(fWidth - (int) (20 * GraphicLib.s_fScale)), wndPanel.getTranslationX(), 1f);
		assertTrue(doc.getAtomByVarName("lblIn").getAtomView().getParent() == wndPanel.getCurrentTabView());

		// Each rightward swipe moves the panel one step: the first anchors it, the second expands
		// it to a translation of 0.
		fling(objActivity, 10, fWidth * 0.9f);
		assertEquals(SlidingViewofAtomLR.PanelLRState.ANCHORED, wndPanel.getState());
		fling(objActivity, 10, fWidth * 0.9f);
		assertEquals(SlidingViewofAtomLR.PanelLRState.EXPANDED, wndPanel.getState());
		assertEquals(0f, wndPanel.getTranslationX(), 1f);
		// Two leftward swipes step it back from expanded to collapsed.
		fling(objActivity, fWidth * 0.9f, fWidth * 0.5f);
		fling(objActivity, fWidth * 0.9f, fWidth * 0.5f);
		assertEquals(SlidingViewofAtomLR.PanelLRState.COLLAPSED, wndPanel.getState());
		// Across all four swipes the opened and closed events each fire once.
		assertEquals("76;77;", call(doc, "Log"));
	}

	/** A fast swipe across the screen from x fFrom to x fTo, half way down. */
	private static void fling(MapModelActivity objActivity, float fFrom, float fTo) {
		// Half-way down the 640-high form, in pixels.
		float fY = 320 * GraphicLib.s_fScale;
		MotionEvent e1 = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fFrom, fY, 0);
		MotionEvent e2 = MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, fTo, fY, 0);
		// Gives a velocity of 50 times the distance; at a scale of 1 a swipe from 10 to 252 gives
		// 12100 pixels per second, fast enough to count as a fling.
		objActivity.onFling(e1, e2, (fTo - fFrom) * 50, 0);
		// Half a second lets the slide started by the fling finish.
		RobolectricHost.runMainLooper(500);
	}
}
