/*
 * Tests the HTML tag atom in two setups: one with a land attribute and a load handler IM34, and
 * one with a label attribute holding HTML text. Robolectric's WebView shadow records the last URL
 * or data loaded, so each check reads what the atom handed to its WebView.
 */
package com.bralador.pqbos.topwebatom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.bralador.pqandroid.model.gmap.MapModelActivityTest;
import com.bralador.pqbos.script.ScriptWriter;
import com.bralador.pqbos.topatom.LabelAttrib;
import com.bralador.pqbos.topatom.LandAttrib;
import com.bralador.pqbos.toplight.FormWriter;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CVariantX;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebHtmlTagTest {
	@Rule
	public TemporaryFolder m_objFolder = new TemporaryFolder();

	@Test
	public void theLoadHandlerPointsTheTagAtAFile() throws Exception {
		ScriptWriter w = new ScriptWriter();
		ScriptWriter.Block load = w.function("IM34");
		load.run(load.set("FORM", "webTag", 203, load.str("sdcard/page.html")));
		load.run(load.set("FORM", "lblUrl", 203, load.get("FORM", "webTag", 203)));
		LightJDoc doc = MapModelActivityTest.open(new FormWriter(360, 640, 0xFFFFFFFF)
				.atom(WebHtmlTag.class, LandAttrib.class, "webTag", 1, 10, 10, 300, 200, ar -> FormWriter.writeLand(ar, 0xFFFFFFFF), null)
				.square("lblUrl", 2, 10, 220, 300, 40, "").script(w::writeTo).writeTo(m_objFolder.newFile("TAG.QPM"))).getDocument();

		WebHtmlTag tag = (WebHtmlTag) doc.getAtomByVarName("webTag");
		assertEquals("file:///sdcard/page.html", doc.getAtomByVarName("lblUrl").getValue());
		assertEquals("file:///sdcard/page.html", shadowOf((WebView) tag.getAtomView()).getLastLoadedUrl());
	}

	@Test
	public void htmlTextShowsAsAPageAndAValueIsTakenAsItStands() throws Exception {
		LightJDoc doc = MapModelActivityTest.open(new FormWriter(360, 640, 0xFFFFFFFF)
				.atom(WebHtmlTag.class, LabelAttrib.class, "webTag", 1, 10, 10, 300, 200, ar -> {
					FormWriter.writeLand(ar, 0xFFFFFFFF);
					// The first string is the HTML text, which the atom loads through
					// loadDataWithBaseURL.
					ar.writeString("<b>Hello</b>").writeString("");
				}, null).writeTo(m_objFolder.newFile("TAG.QPM"))).getDocument();
		WebHtmlTag tag = (WebHtmlTag) doc.getAtomByVarName("webTag");
		CVariantX ret = new CVariantX();

		assertEquals("<b>Hello</b>", shadowOf((WebView) tag.getAtomView()).getLastLoadDataWithBaseURL().data);
		// Property 0 returns status 0 and the HTML text unchanged.
		assertEquals(0, tag.getProperty(0, new CVariantX[0], ret));
		assertEquals("<b>Hello</b>", ret.toStringX());

		tag.setValue("https://www.example.org/news.html");
		assertEquals("https://www.example.org/news.html", shadowOf((WebView) tag.getAtomView()).getLastLoadedUrl());
	}
}
