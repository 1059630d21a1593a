/*
 * Renders forms holding a scroll-view atom with Robolectric's native graphics and checks which
 * atoms of its 600-high page are on screen before and after scrolling. open writes the atom with
 * its vertical and horizontal flags, and seen relies on getGlobalVisibleRect returning false once
 * a view is clipped fully out of view. The second test checks the view nesting that each
 * combination of flags builds.
 */
package com.bralador.pqbos.topsmartatom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topsmartatom.control.ScrollViewofAtom;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScrollViewAtomTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	/** A scroll view 200 high whose page holds "Top" at 10 and "Deep" at 500, under a square "Title". */
	private LightJDoc open(boolean bVert, boolean bHorz) throws Exception {
		return MapModelActivityTest.open(new FormWriter(360, 640, 0xFFFFFFFF)
				.square("lblTitle", 1, 20, 10, 300, 40, "Title")
				.atom(ScrollViewAtom.class, ScrollViewAttrib.class, "scr", 2, 0, 100, 360, 200, ar -> {
					// One tab, written with the same helper that ExpandViewTest uses for its tabs.
					ExpandViewTest.writeTabs(ar, 1);
					ar.writeVersion("__ScrollViewAttrib", 1).writeBoolean(bVert).writeBoolean(bHorz);
				}, null)
				.page(new FormWriter(360, 600, 0xFFFFFFFF).square("lblTop", 3, 10, 10, 300, 40, "Top").square("lblDeep", 4, 10, 500, 300, 40, "Deep"))
				.writeTo(new File(m_objFolder.newFolder(), "SCROLL.QPM"))).getDocument();
	}

	private static boolean seen(LightJDoc doc, String strVar) {
		return doc.getAtomByVarName(strVar).getAtomView().getGlobalVisibleRect(new Rect());
	}

	@Test
	public void aPageTallerThanItsFrameShowsItsAtomsAndScrollsToTheRest() throws Exception {
		LightJDoc doc = open(true, false);
		// Draws the screen to a PNG and returns the texts found on it; "Top" at 10 lies inside the
		// frame's first 200 units.
		List<String> alTexts = RobolectricHost.showScreen("png", m_objFolder.newFile("scroll.png"));
		assertTrue(alTexts.toString(), alTexts.contains("Top"));
		assertTrue(seen(doc, "lblTop"));
		// "Deep" at 500 lies below the 200-unit frame, so before any scrolling it is clipped out.
		assertFalse(seen(doc, "lblDeep"));

		ScrollView wndScroll = ((ScrollViewofAtom) doc.getAtomByVarName("scr").getAtomView()).getverticalScrollView();
		// GraphicLib.s_fScale turns form units into pixels; ScrollView clamps 600 to its furthest
		// offset, 400 units, which brings 500 into view and moves 10 out.
		wndScroll.scrollTo(0, (int) (600 * GraphicLib.s_fScale));
		assertTrue(wndScroll.getScrollY() > 0);
		assertTrue(seen(doc, "lblDeep"));
		assertFalse(seen(doc, "lblTop"));
	}

	@Test
	public void eachScrollDirectionWrapsThePageInItsOwnScroller() throws Exception {
		ScrollViewofAtom wndBoth = (ScrollViewofAtom) open(true, true).getAtomByVarName("scr").getAtomView();
		// With both flags the vertical scroller sits inside the horizontal one.
		assertTrue(wndBoth.getverticalScrollView().getParent() == wndBoth.gethorizontalScrollView());
		View wndPage = ((ScrollViewAtom) open(false, true).getAtomByVarName("scr")).getTabLayout(1);
		assertTrue(wndPage.getParent() instanceof HorizontalScrollView);
		// With neither flag the page is placed in the atom's view directly, without a scroller.
		View wndFixed = ((ScrollViewAtom) open(false, false).getAtomByVarName("scr")).getTabLayout(1);
		assertTrue(wndFixed.getParent() instanceof ScrollViewofAtom);
	}
}
