/*
 * Tests a TabView atom whose pages are sub-forms added with FormWriter.page. tabs writes the tab
 * view with one TabPageItem per name. open builds the two-page form and adds a change handler that
 * logs every switch. The tests switch pages by tap and by script, rename a page, and read the log
 * through State. Each test runs the main looper for 500 ms before reading, so work queued by a
 * switch has run first.
 */
package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import com.bralador.pqandroid.RobolectricHost;
import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.topatom.control.TabViewofAtom;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.TabPageItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabViewTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	/** A TabView with a tab (100 x 30, on top) for each name; the form's pages (FormWriter.page) fill it in order. */
	static FormWriter tabs(FormWriter f, String strVar, int nScr, int nY, int nHeight, String... arNames) {
		return f.atom(TabView.class, TabViewAttrib.class, strVar, nScr, 10, nY, 340, nHeight, ar -> {
			FormWriter.writeLand(ar, 0xFFFFFFFF);
			// The page count is written before the items, and each item writes its name, "about "
			// plus the name, two colours, an empty string and two ints.
			ar.writeInt(arNames.length);
			for (String strName : arNames) {
				ar.objectTag(TabPageItem.class).writeString(strName).writeString("about " + strName).writeInt(0xFF000000).writeInt(0xFFD0E0FF);
				ar.writeString("").writeInt(0).writeInt(14);
			}
			// This versioned __CAttrib block holds the tab settings that follow the items.
			ar.writeVersion("__CAttrib", 135).writeInt(1).writeInt(100).writeInt(30).writeInt(10).writeBoolean(false);
			ar.writeInt(0).writeInt(0);								// page and sliding style
		}, null);
	}

	/** A tab view tabMain of two pages (Info with edtA, More with edtB) whose change handler keeps "old>new,forward;" in changes. */
	private LightJDoc open(ScriptWriter w) throws Exception {
		// 1_67 receives the old page, the new page and the direction, and appends
		// "old>new,forward;" to changes. State adds property 450 of tabMain after the log.
		ScriptWriter.Block changed = w.function("1_67", "nOld", "nNew", "nForward");
		changed.let("changes", changed.op("&", changed.var("changes"), changed.var("nOld"), changed.str(">"), changed.var("nNew"),
				changed.str(","), changed.var("nForward"), changed.str(";")));
		ScriptWriter.Block state = w.function("State");
		state.ret(state.op("&", state.var("changes"), state.get("FORM", "tabMain", 450)));
		FormWriter f = new FormWriter(360, 640, 0xFFFFFFFF);
		tabs(f, "tabMain", 1, 10, 400, "Info", "More");
		// The pages are 340 x 370, inside the 340 x 400 tab view, and are filled in the order they
		// are added.
		f.page(new FormWriter(340, 370, 0xFFFFFFF0).input("edtA", 2, 10, 10, 200, 40));
		f.page(new FormWriter(340, 370, 0xFFF0FFF0).input("edtB", 3, 10, 10, 200, 40));
		return MapModelActivityTest.open(f.script(w::writeTo).writeTo(m_objFolder.newFile("TABS.QPM"))).getDocument();
	}

	@Test
	public void aUserSwitchesToAPageAndTheChangeHandlerSeesBoth() throws Exception {
		LightJDoc doc = open(new ScriptWriter());
		TabView tabMain = (TabView) doc.getAtomByVarName("tabMain");
		TabViewofAtom wndTabs = tabMain.getControlView();
		CVariantX ret = new CVariantX();

		// Layouts are numbered from 1, but tab tags and the current tab count from 0. edtA is in
		// layout 1, and the second tab, More, has tag 1.
		assertSame(tabMain.getTabLayout(1), doc.getAtomByVarName("edtA").getAtomView().getParent());
		assertSame(tabMain.getTabLayout(2), doc.getAtomByVarName("edtB").getAtomView().getParent());
		assertEquals("More", ((TextView) wndTabs.findViewWithTag(1)).getText().toString());
		((View) wndTabs.findViewWithTag(1)).performClick();
		RobolectricHost.runMainLooper(500);
		doc.CallFunction("State", null, ret);
		// "0>1,1;1" means a switch from page 0 to page 1 going forward, with property 450 then
		// reading 1.
		assertEquals("0>1,1;1", ret.toStringX());
		assertEquals(1, wndTabs.getCurrentTab());
	}

	@Test
	public void scriptsSelectAndRenamePagesOnce() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block select = w.function("Select", "nPage");
		select.run(select.set("FORM", "tabMain", 450, select.var("nPage")));
		ScriptWriter.Block rename = w.function("Rename", "nPage", "strName");
		rename.run(rename.set("FORM", "tabMain", 447, rename.var("strName"), rename.var("nPage")));
		rename.ret(rename.op("&", rename.action("FORM", "tabMain", 447, rename.var("nPage")), rename.str("|"),
				rename.action("FORM", "tabMain", 448, rename.var("nPage"))));
		LightJDoc doc = open(w);
		TabView tabMain = (TabView) doc.getAtomByVarName("tabMain");
		CVariantX ret = new CVariantX();

		// Selecting 1, 0 and 1 logs three changes, and the move back to 0 logs forward as 0.
		doc.CallFunction("Select", ScriptWriter.args(1), ret);
		doc.CallFunction("Select", ScriptWriter.args(0), ret);
		doc.CallFunction("Select", ScriptWriter.args(1), ret);
		RobolectricHost.runMainLooper(500);
		doc.CallFunction("State", null, ret);
		assertEquals("0>1,1;1>0,0;0>1,1;1", ret.toStringX());
		// Rename sets property 447 of page 1 to "Extra" and then returns actions 447 and 448 for
		// that page. "Extra|about More" shows that only the name changed.
		doc.CallFunction("Rename", ScriptWriter.args(1, "Extra"), ret);
		RobolectricHost.runMainLooper(500);
		assertEquals("Extra|about More", ret.toStringX());
		assertEquals("Extra", ((TextView) tabMain.getControlView().findViewWithTag(1)).getText().toString());
		// The rename leaves edtB in layout 2 and keeps tab 1 current.
		assertSame(tabMain.getTabLayout(2), doc.getAtomByVarName("edtB").getAtomView().getParent());
		assertEquals(1, tabMain.getControlView().getCurrentTab());
	}
}
